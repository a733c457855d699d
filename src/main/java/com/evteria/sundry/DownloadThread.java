/*
 * Starts an APK download that shows its progress in a status bar notification. run, on this
 * thread, sets the file paths, the notification and its PendingIntent and posts 0%, then hands the
 * work to a DownloadTask on another thread. downloadFile streams the URL into the file and
 * refreshes the same notification roughly every ten percent. The fields are package-visible
 * because DownloadTask and DownloadHandler read and replace them, and run must set them before
 * DownloadTask uses them.
 */
package com.evteria.sundry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.evteria.crypto.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
	Context context;
	String url;
	String fileName;
	File downloadDir = null;
	File apkFile = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	// Tapping the notification while the file downloads opens nothing.
	private Intent intent = new Intent();
	PendingIntent pendingIntent = null;
	Handler callback;
	Handler handler = new DownloadHandler(this);
	String source;

	public DownloadThread(Handler handler, Context context, String url, String source) {
		this.callback = handler;
		this.url = url;
		// The file name is the last path segment; for example, ".../files/game.apk" gives
		// "game.apk". Because split drops trailing empty strings, a URL ending in "/" gives the
		// segment before the slash.
		int length = url.split("/").length;
		this.fileName = url.split("/")[(length - 1)];
		this.context = context;
		this.source = source;
	}

	public final long downloadFile(String filePath, File file) throws Exception {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(filePath);

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);

			int fileLength = conn.getContentLength();
			long total = 0;
			int per = 0;
			// Only 404 is checked here; other error codes make getInputStream throw.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			// Opening with false truncates any earlier copy, so a retry does not append to it.
			fos = new FileOutputStream(file, false);
			byte buf[] = new byte[4096];

			int num = -1;
			while ((num = is.read(buf)) > 0) {
				fos.write(buf, 0, num);
				total += num;
				// fileLength is -1 when the server sends no length
				if (fileLength > 0 && (per == 0 || ((int) (total * 100 / fileLength) - 10) > per)) {
					per = per + 10;
					notification.setLatestEventInfo(this.context, "正在下载",
							(int) (total * 100 / fileLength) + "%",
							this.pendingIntent);
					this.notificationManager.notify(0, this.notification);
				}
			}
			// DownloadTask treats a count above zero as success.
			return total;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		
	}

	@Override
	public final void run() {
		Log.i("Test", "DownloadThread run");
		downloadDir = new File(StoragePaths.downloadDir);
		apkFile = new File(StoragePaths.downloadDir + fileName);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Log.i("Test", "updatePendingIntent end");
		notification.icon = context.getApplicationInfo().icon;
		notification.tickerText = "开始下载";
		notification.setLatestEventInfo(context, fileName, "0%", pendingIntent);
		notificationManager.notify(0, notification);

		new Thread(new DownloadTask(this)).start();
	}
}
