/*
 * A dialog preference that shows a ColorPickerView and stores the chosen color as an int under its
 * key. onPrepareDialogBuilder reads the stored color to seed the picker and places the picker in
 * the dialog. A tap on the picker's center reaches onDialogClosed(true) through
 * ColorPickerCallback, which writes the picker's current color back and notifies the change
 * listener.
 */
package com.ixnonia.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ColorPickerPreference extends DialogPreference {

	/**
	 * Color read from storage when the dialog is built; it seeds the picker's center circle and
	 * the middle of its bar.
	 */
	private int initialColor;

	public ColorPickerPreference( Context context, AttributeSet attrs ) {
		
		super( context, attrs );
	
	}

	public ColorPickerPreference( Context context, AttributeSet attrs, int defStyle ) {

		super( context, attrs, defStyle);

	}
 
	private ColorPickerView colorPicker;
	
	/**
	 * Package-private so the callback can write it; onDialogClosed overwrites it with the picker's
	 * color in any case.
	 */
	int selectedColor;
 	
	 @Override
	 protected void onDialogClosed( boolean positiveResult ) {

		 // Only a positive close saves. colorPicker is set in onPrepareDialogBuilder, so the
		 // dialog must have been built first.
		 if( positiveResult ) {

            selectedColor = colorPicker.getColor();

			SharedPreferences.Editor preferenceEditor = getEditor();
			preferenceEditor.putInt( getKey(), selectedColor );
			// The value is committed before the change listener is asked, so the listener's answer
			// does not stop the save.
			preferenceEditor.commit();

            callChangeListener( selectedColor );

		 }

	 }
 
 // Attach the ColorPickerView to our dialog view.
 @Override
 protected void onPrepareDialogBuilder( AlertDialog.Builder builder ) {
	  
	     super.onPrepareDialogBuilder( builder );

	     ColorPickerCallback callback = new ColorPickerCallback( this );
  
	     SharedPreferences share = getPreferenceManager().getSharedPreferences();
         // With nothing stored under the key, the picker starts at light gray.
         initialColor = share.getInt( getKey(), Color.LTGRAY );

         LinearLayout layout = new LinearLayout( getContext() );
         layout.setPadding( 20, 20, 20, 20 );
         layout.setOrientation( LinearLayout.VERTICAL );
         colorPicker = new ColorPickerView(getContext(), callback, initialColor );

         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
         params.gravity = Gravity.CENTER;
         colorPicker.setLayoutParams( params );

         layout.addView( colorPicker );

         layout.setId( android.R.id.widget_frame );

         builder.setView( layout );

	}

}
