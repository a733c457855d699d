/*
 * Listener for the up-to-date dialog's confirm button; onClick is empty, so pressing it just
 * closes the dialog.
 */
package com.ixnonia.update;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	private UpdateChecker updater;

	OkClickListener(UpdateChecker updater) {
		this.updater = updater;

	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
