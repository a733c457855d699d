/*
 * Bridges a tap on the picker's center to the preference: it stores the color, runs the positive
 * close path to save it, then dismisses the dialog.
 */
package com.ixnonia.preference;

final class ColorPickerCallback implements OnColorSelectedListener {

	private ColorPickerPreference preference;

	ColorPickerCallback( ColorPickerPreference preference ) {
		
		  this.preference = preference;
		
	}
	
    @Override
	public final void onColorSelected( int color ) {
		
		  preference.selectedColor =  color;
		  
		  preference.onDialogClosed( true );
	      
		  preference.getDialog().dismiss();
	    
	}

}
