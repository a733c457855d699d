/*
 * A dialog click handler that dismisses the dialog first and then calls
 * ReadBookActivity.showChapter with -1, mirroring the next listener's 1.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import android.content.DialogInterface;

final class ReadBookPrevClickListener implements DialogInterface.OnClickListener {
	private ReadBookActivity activity;

	ReadBookPrevClickListener(ReadBookActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		activity.showChapter(-1);
	}

}
