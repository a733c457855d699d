package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Reading settings: text and background colour, text size and auto-scroll speed.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		// ReadBookActivity reads textColor, backgroundColor, textSize and scrollSpeed from these
		// on resume.
		addPreferencesFromResource( R.xml.settings );

	}

}
