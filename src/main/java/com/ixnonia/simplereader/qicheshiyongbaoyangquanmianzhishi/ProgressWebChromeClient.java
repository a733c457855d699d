/*
 * Mirrors WebView load progress onto Tab4Activity's progress bar, working with
 * ApkLinkWebViewClient, which shows the bar when a page starts.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient{
	private Tab4Activity activity;

	ProgressWebChromeClient(Tab4Activity activity){
		super();
		this.activity = activity;
	}

	/**
	 * At 100 this uses GONE, unlike ApkLinkWebViewClient's INVISIBLE, so the hidden bar also gives
	 * up its layout space.
	 */
	public final void onProgressChanged(WebView view, int newProgress){
		// The bar is hidden once loading reaches 100.
		if (newProgress==100)
			activity.progressBar.setVisibility(View.GONE);
		activity.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
