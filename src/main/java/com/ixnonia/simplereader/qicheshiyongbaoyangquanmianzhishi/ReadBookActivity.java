package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixnonia.update.AssetReader;

/**
 * Shows one chapter of the book: the one in the "chapter" extra, or without it the chapter and
 * place where reading was left.
 */
public class ReadBookActivity extends Activity {

	CustomTxtView textView;

	int screenHeight;

	GestureDetector detector;

	private int chapter;

	private int chapterCount;

	private SharedPreferences prefs;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		setContentView( R.layout.readbook );

		textView = (CustomTxtView) findViewById( R.id.textView );
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		prefs = PreferenceManager.getDefaultSharedPreferences( this );
		// Read once; split drops trailing empty strings, so a final newline in chapters.txt adds
		// no chapter.
		chapterCount = chapterTitles( getAssets() ).length;

		detector = new GestureDetector( this, new GestureDetector.SimpleOnGestureListener() );
		detector.setOnDoubleTapListener( new ReadBookGestureListener( this ) );
		// Every touch goes through detector; only double taps have a listener.
		textView.setOnTouchListener( new ReadBookTouchListener( this ) );

		// An explicit chapter is shown once, here; without it onResume shows the stored place
		// every time it runs.
		if( getIntent().hasExtra( "chapter" ) ) {
			// Zero-based: chapter 0 is the file chapter1.txt.
			chapter = getIntent().getIntExtra( "chapter", 0 );
			showChapter( 0 );
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Settings changed while the reader was away show when it comes back.
		textView.setTextColor( prefs.getInt( "textColor", Color.BLACK ) );
		textView.setBackgroundColor( prefs.getInt( "backgroundColor", Color.WHITE ) );
		textView.setTextSize( prefs.getInt( "textSize", 18 ) );
		textView.speed = prefs.getInt( "scrollSpeed", 2 );

		// Continue reading: chapter 1 from its top until a place has been stored.
		if( !getIntent().hasExtra( "chapter" ) ) {
			chapter = prefs.getInt( "chapter", 0 );
			// The chapter text must be set before the stored character offset can be scrolled to.
			showChapter( 0 );
			textView.scrollToPosition( prefs.getInt( "offset", 0 ) );
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Auto-scrolling stops when the reader leaves; message 3 cancels the timer.
		if( textView.autoScrolling ) {
			textView.autoScrolling = false;
			textView.scrollHandler.sendEmptyMessage( 3 );
		}
		// Without a layout no character offset can be worked out, so the place stored before is
		// kept.
		if( textView.getLayout() != null ) {
			// commit writes before the activity goes, so the Continue reading tab finds this
			// place.
			prefs.edit().putInt( "chapter", chapter ).putInt( "offset", textView.getCharOffset() ).commit();
		}

	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {

		menu.add( 0, 1, 0, "设置" );
		return true;

	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		// Every menu item opens the settings; only one is added.
		startActivity( new Intent( this, SettingsActivity.class ) );
		return true;

	}

	// The book's chapter titles, one a line in assets/chapters.txt.
	static String[] chapterTitles( AssetManager assets ) {

		// A file with \r\n line ends keeps \r at the end of each title.
		return AssetReader.readAsset( assets, "chapters.txt", "UTF-8" ).split( "\n" );

	}

	/**
	 * Moves by step chapters (0 shows the current one again) and shows it from its top.
	 */
	void showChapter( int step ) {

		// Not clamped; scrollPageUp and scrollPageDown only offer a move while chapter stays
		// within 0 to chapterCount - 1.
		chapter += step;
		textView.setText( AssetReader.readAsset( getAssets(), "chapter" + ( chapter + 1 ) + ".txt", "UTF-8" ) );
		textView.scrollTo( 0, 0 );

	}

	void showToast( String text ) {

		Toast.makeText( this, text, Toast.LENGTH_SHORT ).show();

	}

	void scrollPageUp() {

		if( textView.getScrollY() > 0 ) {
			// Clamped at 0; only at the very top of a chapter after the first does it ask to go
			// back.
			textView.scrollTo( 0, Math.max( 0, textView.getScrollY() - page() ) );
		} else if( chapter > 0 ) {
			ask( "已到本章开头，返回上一章？", new ReadBookPrevClickListener( this ) );
		}

	}

	void scrollPageDown() {

		// e.g. a layout 3000 px high, paddings 10 and 10 and a view 800 px high give 2220.
		final int bottom = bottom();
		if( textView.getScrollY() < bottom ) {
			textView.scrollTo( 0, Math.min( bottom, textView.getScrollY() + page() ) );
		} else if( chapter < chapterCount - 1 ) {
			ask( "已到本章末尾，进入下一章？", new ReadBookNextClickListener( this ) );
		}

	}

	/**
	 * Runs on the auto-scroll timer's thread, so the step is posted to the view.
	 */
	void autoScroll() {

		textView.post( new ReadBookScrollStep( this ) );

	}

	// One screen less a line, so the last line read stays in sight.
	private int page() {

		// e.g. a view 800 px high with 40 px lines scrolls 760 px.
		return textView.getHeight() - textView.getLineHeight();

	}

	// The scroll position at which the chapter's last line is at the bottom of the view.
	int bottom() {

		// getLayout() is null before the first layout pass, and this then throws
		// NullPointerException.
		return textView.getLayout().getHeight() + textView.getTotalPaddingTop() + textView.getTotalPaddingBottom() - textView.getHeight();

	}

	private void ask( String message, DialogInterface.OnClickListener yes ) {

		// A reader inside a tab opens its dialog on the tab host's window.
		new AlertDialog.Builder( getParent() == null ? this : getParent() ).setMessage( message ).setPositiveButton( "确定", yes ).setNegativeButton( "取消", null ).show();

	}

}
