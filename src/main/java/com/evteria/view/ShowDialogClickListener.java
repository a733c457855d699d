/*
 * Handles a click on a web ad by opening the ad dialog through the static AdView.showDialog, which
 * reads the current bean's website.
 */
package com.evteria.view;

import android.util.Log;
import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener
{
    private AdView adView;
    
    ShowDialogClickListener(AdView adView)
    {
        this.adView = adView;
    }
    
    public final void onClick(View view)
    {
        Log.d("View", "==onPageStarted00==");
        AdView.showDialog(adView.context);
    }
    
}
