/*
 * Watches package install and removal broadcasts and forwards newly installed package names to a
 * Handler as message 5. A removal stores its name under key "0" in the "Removed" preferences and
 * sets runFlag. A reinstall delivers the removal first, so the following install matches the
 * stored name and is not reported. Every install then clears the stored name.
 */
package com.evteria.sundry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evteria.view.AdView;

public class MyBroadCast extends BroadcastReceiver {
	private Handler handler = null;
	private static String packageName = "";
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private AdView adView;
	private boolean runFlag = false;

	public MyBroadCast(Context context, AdView adView, Handler handler) {
		this.adView = adView;
		this.handler = handler;
		prefs = context.getSharedPreferences("Removed", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    Log.d("Test", "MyBroadCast.receive==");
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			packageName = intent.getDataString();
			// The data string has the form "package:" plus the name, and dropping its 8 characters
			// leaves the bare package name.
			packageName = packageName.substring(8);

			// 在重新安装的时候，package-removed会比paskage-added先接收到broadcast
			String removedPackage = "";
			// runFlag belongs to this receiver object, so the stored name is consulted only when
			// this same receiver saw the removal.
			if (runFlag) {
				removedPackage = prefs.getString("0", "");
				runFlag = false;
			}
			if(!removedPackage.equals(packageName)){
				if (handler != null) {
					
					Message msg = handler.obtainMessage(5);
					Bundle data = new Bundle();
					data.putString("packageNameStr", packageName);
					msg.setData(data);
					handler.sendMessage(msg);
				} else {
				    Log.d("Test", "MyBroadCast.receive= handler is null");
				}
			}
			prefsEditor.clear();
			prefsEditor.commit();
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			packageName = intent.getDataString();
			packageName = packageName.substring(8);
			prefsEditor.clear();
			prefsEditor.putString("0", packageName);
			prefsEditor.commit();
			runFlag = true;
		}
	}
}
