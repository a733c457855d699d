/*
 * Listener for the dialog's "later" button; onClick does nothing, so the button only lets the
 * dialog close.
 */
package com.ixnonia.update;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener {
	private UpdateChecker updater;

	LaterClickListener(UpdateChecker updater) {
		this.updater = updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
