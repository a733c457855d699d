/*
 * Logs web page load progress, which WebChromeClient reports from 0 to 100. Once progress reaches
 * 40, it dismisses the static progress dialog in AdDialog, and each later callback at or above 40
 * dismisses it again.
 */
package com.evteria.view;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient{
    private AdDialog dialog;
    ProgressChromeClient(AdDialog adDialog) {
        this.dialog = adDialog;
    }
    public final void onProgressChanged(WebView view, int newProgress)
    {
        Log.e("WEB", Integer.toString(newProgress));
        if (newProgress >= 40)
        {

            AdDialog.progressDialog.dismiss();
        }
    }
}
