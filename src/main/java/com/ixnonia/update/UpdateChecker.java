/*
 * Checks a remote JSON list for a newer app version, offers it in a dialog, then shows download
 * progress in a notification and starts the install. showUpdateDialog starts a VersionCheckThread;
 * onVersionFetched posts a VersionDialogRunnable to the handler, and showVersionDialog compares
 * the fetched version code with the installed one. Accepting the dialog starts an
 * ApkDownloadThread, which calls updateNotification for progress and onDownloadFinished, which
 * posts an InstallRunnable that calls installApk. The package-private context and apkFileName are
 * shared with those helpers.
 */
package com.ixnonia.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateChecker {

	/**
	 * Tied to the Looper of the thread that builds the UpdateChecker, so work posted from
	 * background threads runs there; constructing it needs a thread with a Looper.
	 */
	private Handler handler = new Handler();

	private NotificationManager notificationManager;

	private String packageName;

	private int remoteVersionCode = 0;

	private String remoteVersionName = "";

	/**
	 * Set by fetchVersionInfo; the download URL, the saved file and the install intent are all
	 * built from it.
	 */
	String apkFileName = "";

	/**
	 * A fixed id, so each progress update replaces the same notification and cancelNotification
	 * removes it.
	 */
	private int notificationId = 19780903;

	Context context;

	public UpdateChecker(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Versions are looked up for the package named in this string resource, not for
		// context.getPackageName().
		packageName = context.getResources().getText(R.string.package_info).toString();
	}

	private int getVersionCode(Context context) {
		// Stays -1 if that package is not installed.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			Log.e("Update", e.getMessage());
		}

		return versionCode;
	}

	/**
	 * Joins the body line by line, adding "\n" after each, so non-empty results end in a newline;
	 * with no entity it returns "". It allows 3 s to connect and 5 s between reads.
	 */
	private static String httpGet(String url) throws IOException {

		StringBuilder contentHtml = new StringBuilder();

		HttpClient httpClient = new DefaultHttpClient();
		HttpParams param = httpClient.getParams();

		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(param, 3000);
		HttpConnectionParams.setSoTimeout(param, 5000);

		HttpGet get = new HttpGet(url);

		HttpResponse response = httpClient.execute(get);
		HttpEntity entity = response.getEntity();

		if (null != entity) {

			try (BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024)) {

				String line = null;
				while ((line = reader.readLine()) != null) {
					contentHtml.append(line + "\n");
				}
			}

		}
		return contentHtml.toString();
	}

	private String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			Log.e("Update", e.getMessage());
		}
		return versionName;
	}

	final boolean fetchVersionInfo() {
		boolean result = false;
		try {
			String json = httpGet("https://apk.update.example/json/" + packageName);
			JSONArray array = new JSONArray(json);
			// Only the first element is used; an empty array still counts as success and leaves
			// the fields unchanged.
			if (array.length() > 0)
				{
				JSONObject object = array.getJSONObject(0);
				try
					{
					// verCode arrives as a string, e.g. "12" becomes 12; a missing field or a
					// non-numeric code resets code and name and returns false, while apkFileName
					// keeps its earlier value.
					remoteVersionCode = Integer.parseInt(object.getString("verCode"));
					remoteVersionName = object.getString("verName");
					apkFileName = object.getString("apkname");
					}
				catch (Exception e)
					{
					remoteVersionCode = -1;
					remoteVersionName = "";
					return result;
					}
				}
			result = true;
		} catch (Exception e) {
			// Network and JSON parse errors are logged, and the result stays false.
			Log.e("Update", e.toString());
		}
		return result;
	}

	public final void checkForUpdate() {
		// Passes true, so the user gets a dialog even when already up to date.
		showUpdateDialog(true);
	}
	public final void updateNotification(int percent) {
		Log.d("notifcationBar", "percent = " + percent);
		// 定义Notication
		Notification notification = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());
		// 设置notification为进行中
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// 定义下载进度view
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
		// 设置notification标题
		contentView.setTextViewText(R.id.notificationTitle, "更新下载：" + context.getResources().getText(R.string.app_name).toString());

		Intent intent = null;
		// At 100 or more, tapping opens the saved file with the package-archive type; below that,
		// e.g. 42 shows "42%" with the bar at 42 of 100, and tapping reopens the context's own
		// activity class, with SINGLE_TOP reusing it if it is on top.
		if (percent >= 100) {
			contentView.setTextViewText(R.id.notificationPercent, "下载完成，点击安装。");
			contentView.setViewVisibility(R.id.notificationProgress, View.INVISIBLE);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkFileName)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			contentView.setTextViewText(R.id.notificationPercent, percent + "%");
			contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
			intent = new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		notification.contentView = contentView;

		// Request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		// 为PendingIntent关联
		notification.contentIntent = contentIntent;
		notificationManager.notify(notificationId, notification);
	}

	// The version is fetched off the UI thread; the dialog shows back on it.
	public final void showUpdateDialog(boolean showIfLatest) {
		new VersionCheckThread(this, showIfLatest).start();
	}

	final void onVersionFetched(boolean showIfLatest) {
		handler.post(new VersionDialogRunnable(this, showIfLatest));
	}

	final void showVersionDialog(boolean showIfLatest) {
		// The activity may have closed while the version was fetched.
		if (!((Activity) context).isFinishing()) {
			int versionCode = getVersionCode(context);
			// For example, remote 5 against installed 4 offers the update; if they are equal, a
			// dialog appears only when showIfLatest is set.
			if (remoteVersionCode > versionCode) {
				String versionName = getVersionName(context);
				StringBuffer sb = new StringBuffer();
				sb.append("当前版本：").append(versionName).append("\n").append("发现新版本：").append(remoteVersionName).append("\n").append("是否更新?");

				new AlertDialog.Builder(context).setTitle("软件更新").setMessage(sb.toString()).setPositiveButton("更新", new UpdateClickListener(this)).setNegativeButton("暂不更新", new LaterClickListener(this)).create()
						.show();
			} else if (showIfLatest) {
				String versionName = getVersionName(context);
				StringBuffer sb = new StringBuffer();
				sb.append("当前版本:").append(versionName).append(",\n已是最新版,无需更新!");

				new AlertDialog.Builder(context).setTitle("软件更新").setMessage(sb.toString()).setPositiveButton("确定", new OkClickListener(this)).create().show();
			}
		}
	}

	final void onDownloadFinished() {
		// Called from the download thread, so the install is moved onto the handler's thread.
		handler.post(new InstallRunnable(this));
	}

	final void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The same path that ApkDownloadThread writes to.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkFileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public final void cancelNotification() {
		notificationManager.cancel(notificationId);
	}
}
