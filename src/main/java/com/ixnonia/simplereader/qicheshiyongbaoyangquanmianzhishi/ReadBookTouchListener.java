package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.view.MotionEvent;
import android.view.View;

final class ReadBookTouchListener implements View.OnTouchListener {
	private ReadBookActivity activity;

	ReadBookTouchListener(ReadBookActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Every touch on the text view goes to the activity's GestureDetector, and is always taken.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		// The non-short-circuit | makes the detector see every event, and true is returned
		// whatever it answers.
		return activity.detector.onTouchEvent(event) | true;
	}
}
