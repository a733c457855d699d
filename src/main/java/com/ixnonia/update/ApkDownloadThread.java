/*
 * Downloads the file at the given URL with a plain GET into the root of external storage, under
 * the UpdateChecker's apkFileName. After each chunk it reports percent progress to that
 * UpdateChecker's notification. On success it calls onDownloadFinished; on a bad URL or any I/O
 * error it cancels the notification and stops.
 */
package com.ixnonia.update;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadThread extends Thread {
	private UpdateChecker owner;
	private String url;

	ApkDownloadThread(UpdateChecker updater, String url) {
		this.owner = updater;
		this.url = url;
	}

	public final void run() {
		URL url;
		try {
			url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();
			File file = Environment.getExternalStorageDirectory();
			File saveFile = new File(file, owner.apkFileName);
			try (FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
					InputStream inputStream = conn.getInputStream()) {

				int total = conn.getContentLength();
				int offset = 0;
				byte[] buffer = new byte[10240];
				int length = 0;
				// read returns -1 at the end of the stream, which ends the loop; the 10240-byte
				// buffer limits each step.
				while ((length = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, length);
					offset += length;// 前后两次之间增加的长度
					Log.d("downlaod", "total " + total + ",download to " + offset);
					// -1 when the server sends no length
					owner.updateNotification(total > 0 ? (int) (offset * 100L / total) : 0);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			owner.cancelNotification();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			owner.cancelNotification();
			return;
		}

		// Reached only after both streams closed with no exception.
		Log.d("Update", "down function calling...");
		owner.onDownloadFinished();

	}
}
