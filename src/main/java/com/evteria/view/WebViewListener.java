/*
 * WebView client for the ad dialog. Each page start posts code 10 with "webclick" set to "success"
 * to the given handler, and AdHandler turns that message into a click report. Each link navigation
 * goes back through the dialog's loadUrl instead of the WebView's default loading.
 */
package com.evteria.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewListener extends WebViewClient {
    private AdDialog dialog;
    private final int flag;
    private final Handler handler;

    WebViewListener(AdDialog dialog, Handler handler) {
        this.dialog = dialog;
        this.flag  = 0;
        this.handler = handler;
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("View", "onPageStarted");
        // flag is final and set to 0, so this check passes and every page start posts a report.
        if (flag == 0) {
            Message msg = handler.obtainMessage(10);
            Bundle b = new Bundle();
            b.putString("webclick","success");
            msg.setData(b);
            handler.sendMessage(msg);
            Log.d("View", "onPageStarted");
        }
        super.onPageStarted(view, url, favicon);
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        dialog.loadUrl(url);
        // Returning true tells the WebView the URL is handled here, so it does not load the URL
        // itself.
        return true;
    }
}
