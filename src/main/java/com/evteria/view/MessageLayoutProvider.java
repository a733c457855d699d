/*
 * Builds one AdLayoutWithOnlyMessage on the first request and returns that same instance
 * afterwards; a context given to later calls is stored but builds nothing. refresh does nothing.
 */
package com.evteria.view;

import android.content.Context;

public final class  MessageLayoutProvider implements AdLayoutProvider
{
    private AdLayoutWithOnlyMessage layout = null;
    private Context context;
    
    
    public AdLayout createLayout(Context context)
    {
        this.context = context;
        
        if(layout == null)
            layout = new AdLayoutWithOnlyMessage(context);
        return layout;
    }

    
    public void refresh()
    {
        
    }
    
}
