/*
 * A TimerTask that calls ReadBookActivity.autoScroll on each run, on the Timer's own thread.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import java.util.TimerTask;

final class ReadBookAutoScrollTask extends TimerTask{
	private ReadBookActivity activity;

	ReadBookAutoScrollTask(ReadBookActivity activity){
		super();
		this.activity = activity;
	}
	
	public void run() {
		activity.autoScroll();
	}
}
