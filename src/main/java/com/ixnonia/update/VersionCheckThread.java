/*
 * Fetches version info on its own thread. Only when the fetch succeeds does it call
 * onVersionFetched, passing the flag on.
 */
package com.ixnonia.update;

final class VersionCheckThread extends Thread {
	private UpdateChecker owner;
	private boolean showIfLatest;

	VersionCheckThread(UpdateChecker updater, boolean showIfLatest) {
		this.owner = updater;
		this.showIfLatest = showIfLatest;
	}

	public final void run() {
		if (owner.fetchVersionInfo()) {
			owner.onVersionFetched(showIfLatest);
		}
	}
}
