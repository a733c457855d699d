/*
 * Builds one AdLayoutWithLogoMessage on the first request and returns that same instance
 * afterwards; a context given to later calls is stored but builds nothing. refresh does nothing.
 */
package com.evteria.view;

import android.content.Context;

public final class LogoLayoutProvider implements AdLayoutProvider {
    private AdLayoutWithLogoMessage layout = null;
    private Context context;

    @Override
    public AdLayout createLayout(Context context) {
        this.context = context;
        if (layout == null) {
            layout = new AdLayoutWithLogoMessage(context);
        }

        return this.layout;
    }

    @Override
    public void refresh() {
    }
}
