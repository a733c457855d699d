/*
 * Handles the update dialog's "yes" button. It starts a DownloadThread for the update URL with the
 * shared handler, keeps the thread in adView.downloadTask, then closes the dialog.
 */
package com.evteria.view;

import android.content.DialogInterface;

import com.evteria.sundry.DownloadThread;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private AdView adView;

    UpdateConfirmListener(AdView adView) {
        this.adView = adView;
    }

    public final void onClick(DialogInterface dialog, int which) {
        adView.downloadTask = new DownloadThread(AdView.handler, adView.context, adView.updateInfo.getUrl(), "1");
        adView.downloadTask.start();
        dialog.cancel();
    }
}
