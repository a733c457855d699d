/*
 * Turns DownloadTask results into notification updates. On message 1 it points the notification at
 * the downloaded APK, so a tap opens the package installer. On message 2 it shows a failure text.
 * Both reuse notification id 0, which replaces the progress entry.
 */
package com.evteria.sundry;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {
	private DownloadThread thread;

	DownloadHandler(DownloadThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Uri uri = Uri.fromFile(thread.apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			thread.pendingIntent = PendingIntent.getActivity(thread.context, 0,
					intent, 0);

			thread.notification.defaults = Notification.DEFAULT_SOUND;
			thread.notification.setLatestEventInfo(thread.context,
					thread.fileName, "下载完成,点击安装。", thread.pendingIntent);
			thread.notificationManager.notify(0, thread.notification);
			break;
		case 2:
			thread.notification.setLatestEventInfo(thread.context,
					thread.fileName, "下载失败。", thread.pendingIntent);
			thread.notificationManager.notify(0, thread.notification);
		}
	}
}
