/*
 * On the update button, shows a toast and starts an ApkDownloadThread whose URL is the same base
 * used for the version JSON plus apkFileName, so fetchVersionInfo must have set that name first.
 */
package com.ixnonia.update;

import android.content.DialogInterface;
import android.widget.Toast;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	private UpdateChecker updater;

	UpdateClickListener(UpdateChecker updater) {
		this.updater = updater;

	}

	public final void onClick(DialogInterface dialog, int which) {

		Toast.makeText(updater.context, "正在下载,请稍候...", Toast.LENGTH_SHORT).show();
		new ApkDownloadThread(updater, "https://apk.update.example/json/" + updater.apkFileName).start();
	}
}
