/*
 * Finds stored feedback records that contain failed entries and queues each failed entry to be
 * sent again. It reads every value in the "feedback" preferences, keeps those that contain "fail"
 * and parse as a JSON array into a FeedbackRecord, then walks each record's entries. Each Fail
 * entry is first marked Resending in the stored array and then handed to a ResendTask on a shared
 * pool. If anything was queued, one "postFeedbackFinished" broadcast follows.
 */
package com.dramenia.resend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.text.TextUtils;
import com.dramenia.model.EntryState;
import com.dramenia.model.FeedbackEntry;
import com.dramenia.model.FeedbackRecord;
import com.dramenia.model.SendState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public final class FailedFeedbackResender extends Thread {
	/**
	 * Static, so it is shared by every resender: at most three ResendTasks run at once and further
	 * ones wait in its queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	private Context context;
	public FailedFeedbackResender(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		List<FeedbackRecord> failedRecords = new ArrayList<FeedbackRecord>();
		SharedPreferences sp = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);

		// 从sharedpreference里面加载所有有缓存的反馈记录
		Iterator<String> keyIterator = sp.getAll().keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			String value = sp.getString(key, null);

			// 如果命中包含fail状态字样，说明有fail状态的反馈历史，解析整个record放进一个failedRecords列表里备用
			if ((!TextUtils.isEmpty(value)) && value.indexOf("fail") != -1) {
				try {
					JSONArray ja = new JSONArray(value);
					FeedbackRecord fr = new FeedbackRecord(ja);
					failedRecords.add(fr);
				} catch (Exception e) {
				}
			}
		}

		// 对failedRecords列表里面的FeedbackRecord的每个FeedbackEntry进行重发传输
		boolean needSendFinishBroadCast = false;
		for (FeedbackRecord fr : failedRecords) {
			if (fr.state == SendState.Normal || fr.state == SendState.PureSending) {
				continue;
			}
			// Starts at -1 so that the first increment gives 0, keeping entryIndex equal to fe's
			// position in fr.entries and in the stored array.
			int entryIndex = -1;
			for (FeedbackEntry fe : fr.entries) {
				entryIndex++;
				if (fe.state == EntryState.Fail) {
					// 把sp里的此entry项标注为重发中
					String value = sp.getString(fr.id, null);
					try {
						JSONArray ja = new JSONArray(value);
						// Overwrites the entry's slot with its JSON, now carrying the Resending
						// state; commit() writes synchronously, so the stored copy changes before
						// the task is queued.
						ja.put(entryIndex, fe.json.put("state", EntryState.Resending));
						sp.edit().putString(fr.id, ja.toString()).commit();
					} catch (JSONException e) {
						// If the stored value no longer parses, this entry is neither marked nor
						// resent.
						continue;
					}

					ResendTask task = new ResendTask(fe.json, context);
					threadPool.submit(task);
					needSendFinishBroadCast = true;
				}
			}
		}

		// Sent right after the tasks are submitted, without waiting for any of them to finish.
		if (needSendFinishBroadCast) {
			Intent i = new Intent().setAction("postFeedbackFinished");
			context.sendBroadcast(i);
		}
	}
}
