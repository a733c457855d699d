package com.evteria.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {
    private AdView adView;
    DialClickListener(AdView adView){
        this.adView = adView;
    }

    public final void onClick(View paramView) {
        if (adView.currentBean != null) {
            Uri localUri = Uri.parse("tel:" + adView.currentBean.getWebsite());
            Intent localIntent = new Intent("android.intent.action.DIAL", localUri);
            adView.context.startActivity(localIntent);
            adView.adTracker.startClickReport();
        }
    }
}
