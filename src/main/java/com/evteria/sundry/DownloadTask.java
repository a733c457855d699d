/*
 * Downloads the APK off the thread that ran DownloadThread. It first checks external storage and
 * makes sure the folder and file exist, then downloads. On success, DownloadHandler gets message
 * 1, and the caller's handler gets message 4 with the package name read from the APK, the file
 * path and the source. Any exception sends message 2 to DownloadHandler instead.
 */
package com.evteria.sundry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

final class DownloadTask implements Runnable {
	private DownloadThread thread;
	private Message msg;

	DownloadTask(DownloadThread downloadThread) {
		this.thread = downloadThread;
		// Obtained in the constructor, so thread.handler must already exist; DownloadThread
		// creates it when its fields are initialised.
		this.msg = this.thread.handler.obtainMessage();
	}

	@Override
	public final void run() {
		msg.what = 1;
		try {
			// 判断sdcard是否已挂载
			final String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				throw new Exception("no permission");
			}

			if (!thread.downloadDir.exists()) {
				thread.downloadDir.mkdirs();
			}
			if (!thread.apkFile.exists()) {
				thread.apkFile.createNewFile();
			}
			long downloadSize = thread.downloadFile(thread.url, thread.apkFile);
			// A zero-byte download sends no message at all, so the notification stays at its last
			// progress text.
			if (downloadSize > 0) {
				thread.handler.sendMessage(msg);
				
				Message installMsg = thread.callback.obtainMessage(4);
				
				final Context context = thread.context;
				final String filePath = thread.apkFile.getPath();
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath,
						PackageManager.GET_ACTIVITIES);          
				String packageName = "";
				// getPackageArchiveInfo returns null for a file it cannot parse, and the package
				// name then stays empty.
				if (packageInfo != null)  
					packageName = packageInfo.applicationInfo.packageName;

				Bundle data = new Bundle();
				data.putString("packageNameStr", packageName);
				data.putString("filePath", thread.apkFile.getPath());
				data.putString("source", thread.source);
				installMsg.setData(data);
				thread.callback.sendMessage(installMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("test", e.toString());
			msg.what = 2;
			thread.handler.sendMessage(msg);
		}
	}
}
