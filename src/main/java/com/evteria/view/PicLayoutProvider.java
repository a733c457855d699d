/*
 * Builds one AdLayoutWithOnlyPic on the first request and returns it afterwards. refresh restarts
 * that layout's GIF, and AdHandler calls it before a web ad replaces this provider.
 */
package com.evteria.view;

import android.content.Context;

public final class PicLayoutProvider implements AdLayoutProvider
{
    
    private AdLayoutWithOnlyPic layout = null;
    private Context context;
    
    public AdLayout createLayout(Context context)
    {
        
        this.context = context;
        if (layout == null)
        {
            layout = new AdLayoutWithOnlyPic(context);
        }
        return layout;
    }
    
    public void refresh()
    {
        // With no layout yet, one is built from the context stored by the last createLayout call.
        if (layout == null)
            layout = new AdLayoutWithOnlyPic(context);
        layout.resetView();
    }
    
    
    
}
