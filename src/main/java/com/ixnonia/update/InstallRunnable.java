/*
 * Calls installApk when it runs; onDownloadFinished posts it to the handler so the install starts
 * on that handler's thread.
 */
package com.ixnonia.update;

final class InstallRunnable implements Runnable {
	private UpdateChecker updater;

	InstallRunnable(UpdateChecker updater) {
		this.updater = updater;
	}

	public final void run() {
		updater.installApk();
	}
}
