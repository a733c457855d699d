package com.evteria.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private AdView adView;

    DismissClickListener(AdView adView) {
        this.adView = adView;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
