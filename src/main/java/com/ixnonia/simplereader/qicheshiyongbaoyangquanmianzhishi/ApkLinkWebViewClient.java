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
	
	public final void onPageFinished(WebView paramWebView, String paramString){
		activity.progressBar.setVisibility(View.INVISIBLE);
	}

	public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap){
		// Links containing ".apk" are handed to another app in shouldOverrideUrlLoading, so the
		// progress bar is not shown for them.
		if (!paramString.contains(".apk")){
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(0);
		}
	}

	public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString){
		// Any URL containing ".apk" anywhere, not just at the end, is opened through an
		// ACTION_VIEW intent instead of in this WebView.
		if (paramString.contains(".apk")){
			Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
			activity.startActivity(localIntent);
		}else{
			paramWebView.loadUrl(paramString);
		}
	
		// Returning true means this client handles every URL itself, either by loading it here or
		// by starting the intent.
		return true;
	}
}
