package com.evteria.view;

import android.content.Context;
import android.webkit.WebView;

import com.evteria.sundry.ResponseBean;

/**
 * A web ad: the page at the ad's picture address, in a WebView.
 */
public class WebAdLayout extends AdLayout {

	private final WebView webView;

	public WebAdLayout(Context context) {
		super(context);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	@Override
	public final void setResponseBean(ResponseBean toSet) {
		// The field is set before loading, so a null bean throws at getPicUrl with the field
		// already null.
		this.responseBean = toSet;
		webView.loadUrl(toSet.getPicUrl());
	}
}
