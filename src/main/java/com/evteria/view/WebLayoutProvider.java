/*
 * Builds one WebAdLayout on the first request and returns that same instance afterwards; refresh
 * does nothing.
 */
package com.evteria.view;

import android.content.Context;

public final class WebLayoutProvider implements AdLayoutProvider {
    private WebAdLayout webLayout;
    private Context context;


    public AdLayout createLayout(Context context) {
        this.context = context;
        if (webLayout == null) {
            webLayout = new WebAdLayout(context);
        }
        return webLayout;
    }

    public void refresh() {
    }
}
