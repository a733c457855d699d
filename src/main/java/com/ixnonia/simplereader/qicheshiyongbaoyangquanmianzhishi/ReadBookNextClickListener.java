/*
 * A dialog click handler that dismisses the dialog and then passes 1 to
 * ReadBookActivity.showChapter; the prev listener passes -1 instead.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.content.DialogInterface;

final class ReadBookNextClickListener implements DialogInterface.OnClickListener {
	private ReadBookActivity activity;

	ReadBookNextClickListener(ReadBookActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		activity.showChapter(1);
	}

}
