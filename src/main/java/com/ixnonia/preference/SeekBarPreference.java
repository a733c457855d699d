/*
 * A dialog preference holding an int chosen on a SeekBar, built in code with a message line, a
 * value line and the bar. The constructor reads the message, suffix, default and maximum from
 * android-namespace attributes. onCreateDialogView builds the views and loads the stored value,
 * and onBindDialogView applies the max and progress again. Each progress change updates the value
 * line, stores the value at once if the preference persists, and notifies the change listener, so
 * nothing waits for the dialog's buttons.
 */
package com.ixnonia.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Starting value for the bar, set from storage or from the default in onSetInitialValue and in
     * onCreateDialogView.
     */
    private int progress = 0;

    private SeekBar seekBar;
    private TextView messageView;
    private TextView valueView;
    private String dialogMessage;
    private String suffix;
    private int defaultValue;
    private int maxValue;
    private Context context;

    public SeekBarPreference(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        this.context = context;

        dialogMessage = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
        // The android text attribute serves as the suffix shown after the number.
        suffix = attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        defaultValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
        // Without an android:max attribute the bar runs from 0 to 100, and without
        // android:defaultValue the fallback is 0.
        maxValue = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);

    }

    @Override
    protected void onBindDialogView(View view) {

        super.onBindDialogView(view);

        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);

    }

    @Override
    protected View onCreateDialogView() {

        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);

        messageView = new TextView(context);

        if (dialogMessage != null) {
            messageView.setText(dialogMessage);
        }

        layout.addView(messageView);

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.addView(valueView, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (shouldPersist()) {

         // When the preference does not persist, progress keeps the value onSetInitialValue gave
         // it.
         progress = getPersistedInt(defaultValue);

        }
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);

        return layout;

    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {

        String t = String.valueOf(value); // Display message under slider bar
        // A value of 42 with the suffix "%" shows "42%"; with no suffix it shows just "42".
        valueView.setText(suffix == null ? t : t.concat(suffix));

        if (shouldPersist()) {

         persistInt(value);

        }
        callChangeListener(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public void onStopTrackingTouch(SeekBar seek) {}

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {

        super.onSetInitialValue(restore, defaultValue);
        if (restore) {

         // On restore, the fallback is the XML default read in the constructor, not the
         // defaultValue argument; a preference that does not persist starts at 0.
         progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;

        } else {

         // A null or non-Integer default throws here.
         progress = (Integer) defaultValue;
        }
    }
}
