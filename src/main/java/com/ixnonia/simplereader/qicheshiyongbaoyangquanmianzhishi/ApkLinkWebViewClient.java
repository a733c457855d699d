/*
 * Sends URLs containing ".apk" to the system as ACTION_VIEW intents and loads all other URLs in
 * the same WebView. It also shows Tab4Activity's progress bar at 0 when a non-apk page starts, and
 * hides the bar when a page finishes.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ApkLinkWebViewClient extends WebViewClient{
	private Tab4Activity activity;

	ApkLinkWebViewClient(Tab4Activity act){
		this.activity = act;
	}
	
	public final void onPageFinished(WebView view, String url){
		activity.progressBar.setVisibility(View.INVISIBLE);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon){
		if (!url.contains(".apk")){
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(0);
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url){
		if (url.contains(".apk")){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}else{
			view.loadUrl(url);
		}
	
		// Returning true in both branches stops the WebView's default navigation, so the non-apk
		// branch has to load the URL itself.
		return true;
	}
}
