/*
 * Handles the update dialog's "no" button by cancelling the dialog without starting a download.
 */
package com.evteria.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private AdView adView;

    DismissClickListener(AdView adView) {
        this.adView = adView;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
