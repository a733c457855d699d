package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

final class ReadBookScrollStep implements Runnable {
	private ReadBookActivity activity;

	ReadBookScrollStep(ReadBookActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Runs on the UI thread: one auto-scroll step, unless the chapter's end is in sight.
	 */
	public void run() {
		// At or past the bottom the step is skipped, but the timer keeps running.
		if(activity.textView.getScrollY() < activity.bottom()){
			activity.textView.scrollStep();
		}
	}
}
