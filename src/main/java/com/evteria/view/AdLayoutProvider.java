package com.evteria.view;

import android.content.Context;

public interface AdLayoutProvider {

    public abstract AdLayout createLayout(Context context);

    public abstract void refresh();
}
