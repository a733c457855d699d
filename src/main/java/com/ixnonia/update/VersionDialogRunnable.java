/*
 * Wraps showVersionDialog, with its flag, in a Runnable so that it can be posted.
 */
package com.ixnonia.update;

final class VersionDialogRunnable implements Runnable {
	private UpdateChecker updater;
	private boolean showIfLatest;

	VersionDialogRunnable(UpdateChecker updater, boolean showIfLatest) {
		this.updater = updater;
		this.showIfLatest = showIfLatest;
	}

	public final void run() {
		updater.showVersionDialog(showIfLatest);
	}
}
