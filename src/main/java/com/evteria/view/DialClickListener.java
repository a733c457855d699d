/*
 * Opens the dialer prefilled with the number held in the current bean's website field and reports
 * the click; it does nothing when there is no current bean.
 */
package com.evteria.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialClickListener implements View.OnClickListener {
    private AdView adView;
    DialClickListener(AdView adView){
        this.adView = adView;
    }

    public final void onClick(View view) {
        if (adView.currentBean != null) {
            Uri uri = Uri.parse("tel:" + adView.currentBean.getWebsite());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            adView.context.startActivity(intent);
            adView.adTracker.startClickReport();
        }
    }
}
