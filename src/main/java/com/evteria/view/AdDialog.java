package com.evteria.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows an ad's target page in a WebView, with a progress dialog until the page is under way.
 */
public final class AdDialog extends Dialog {

	/**
	 * Static: each new dialog replaces it, and show opens whichever was made last.
	 */
	static ProgressDialog progressDialog;

	// Hidden fragments of the app tag that AdTracker.getAppTag reads; nothing here fills them.
	public static final String[] tagParts = new String[8];

	private final WebView webView;

	public AdDialog(Context context, Handler handler, String url, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewListener(this, handler));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		setContentView(webView);
		setScreenSize(width, height);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		// Loading starts while the dialog is built, before show.
		loadUrl(url);
	}

	// The page takes most of the screen.
	public void setScreenSize(int width, int height) {
		// 90% of the width and 80% of the height, e.g. 480 by 800 gives 432 by 640.
		getWindow().setLayout(width * 9 / 10, height * 8 / 10);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void show() {
		super.show();
		progressDialog.show();
	}
}
