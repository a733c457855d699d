/*
 * Posts one stored feedback entry's JSON to the feedback server, then writes the outcome into that
 * entry's record in the "feedback" preferences. The outcome is Fail unless the server answers HTTP
 * 200. The store update is a read-modify-write done under one lock that all instances share.
 */
package com.dramenia.resend;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dramenia.model.EntryState;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one feedback entry to the feedback server again, then stores it in its record as sent, or
 * as failed so that it is tried again next time.
 */
final class ResendTask implements Runnable {

	/**
	 * Static, so every task shares it: without it, two tasks for entries of the same record could
	 * both read the array, and the later commit would drop the other's change.
	 */
	private static final Object storeLock = new Object();

	private JSONObject json;

	private Context context;

	ResendTask(JSONObject json, Context context) {
		this.json = json;
		this.context = context;
	}

	@Override
	public void run() {
		// Taken before sending, because the entry is found again in the stored record by its whole
		// JSON text, state included.
		String stored = json.toString();
		// Stays Fail on an IOException and on any status other than 200.
		EntryState state = EntryState.Fail;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://feedback.example/feedback").openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(stored.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				state = EntryState.Sent;
			}
		} catch (IOException e) {
			Log.w("ResendTask", "feedback not sent: " + e);
		}

		synchronized (storeLock) {
			SharedPreferences sp = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
			String id = json.optString("feedback_id");
			try {
				JSONArray ja = new JSONArray(sp.getString(id, "[]"));
				for (int i = 0; i < ja.length(); i++) {
					// Only the first identical entry is rewritten. If none matches because the
					// record changed in the meantime, nothing is written.
					if (ja.getJSONObject(i).toString().equals(stored)) {
						ja.put(i, json.put("state", state));
						sp.edit().putString(id, ja.toString()).commit();
						break;
					}
				}
			} catch (JSONException e) {
				Log.w("ResendTask", "record " + id + " not updated: " + e);
			}
		}
	}
}
