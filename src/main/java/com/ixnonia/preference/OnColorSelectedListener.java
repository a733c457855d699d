/*
 * Receives the ARGB int that the picker hands over when its center is tapped.
 */
package com.ixnonia.preference;

public interface OnColorSelectedListener {

	void onColorSelected( int color );
	
}
