package com.ixnonia.update;

final class VersionDialogRunnable implements Runnable {
	private UpdateChecker updater;
	private boolean fetched;
	private boolean showIfLatest;

	VersionDialogRunnable(UpdateChecker updater, boolean fetched, boolean showIfLatest) {
		this.updater = updater;
		this.fetched = fetched;
		this.showIfLatest = showIfLatest;
	}

	public final void run() {
		updater.showVersionDialog(fetched, showIfLatest);
	}
}
