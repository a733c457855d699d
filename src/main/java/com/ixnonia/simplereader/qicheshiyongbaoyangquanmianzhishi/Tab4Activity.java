/*
 * Loads the recommend_url page into the layout's WebView, with its own WebView and chrome clients.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The recommendations page in a WebView, with a progress bar while it loads.
 */
public class Tab4Activity extends Activity {

	ProgressBar progressBar;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		setContentView( R.layout.tab4 );

		// Found before the clients are attached and loading starts, since both clients are handed
		// this activity.
		progressBar = (ProgressBar) findViewById( R.id.progressBar );

		final WebView webView = (WebView) findViewById( R.id.webView );
		webView.setWebViewClient( new ApkLinkWebViewClient( this ) );
		webView.setWebChromeClient( new ProgressWebChromeClient( this ) );
		webView.loadUrl( getString( R.string.recommend_url ) );

	}

}
