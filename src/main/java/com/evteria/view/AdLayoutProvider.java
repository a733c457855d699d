/*
 * Supplies the AdLayout for one ad type, plus a refresh hook that runs before a web provider
 * replaces it.
 */
package com.evteria.view;

import android.content.Context;

public interface AdLayoutProvider {

    AdLayout createLayout(Context context);

    void refresh();
}
