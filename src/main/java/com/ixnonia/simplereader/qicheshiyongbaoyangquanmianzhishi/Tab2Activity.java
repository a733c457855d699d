/*
 * Lists the chapter titles from assets and opens the reader at the one tapped. Back is taken over
 * so that a first press only warns.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Timer;

/**
 * The book's chapters; the first Back warns, a second one within two seconds leaves the app.
 */
public class Tab2Activity extends ListActivity {

	/**
	 * Static, so it is shared by every instance. It is set by the first Back press.
	 */
	static boolean exitPressed = false;

	/**
	 * True while no reset timer is pending. It keeps repeated presses from scheduling a second
	 * timer.
	 */
	static boolean exitTimerDone = true;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		setListAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_list_item_1, ReadBookActivity.chapterTitles( getAssets() ) ) );

	}

	@Override
	protected void onListItemClick( ListView list, View view, int position, long id ) {

		// The position is the zero-based chapter index, so position 0 opens chapter1.txt.
		startActivity( new Intent( this, ReadBookActivity.class ).putExtra( "chapter", position ) );

	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		if( keyCode != KeyEvent.KEYCODE_BACK ) {
			return super.onKeyDown( keyCode, event );
		}
		if( exitPressed ) {
			finish();
		} else {
			exitPressed = true;
			Toast.makeText( this, "再按一次退出", Toast.LENGTH_SHORT ).show();
			if( exitTimerDone ) {
				exitTimerDone = false;
				// The daemon timer runs Tab2ResetTask 2000 ms after the first press.
				new Timer( true ).schedule( new Tab2ResetTask( this ), 2000 );
			}
		}
		// Back is always consumed, so the default handling never finishes the activity.
		return true;

	}

}
