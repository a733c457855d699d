/*
 * Runs one background loop that asks AdTracker for an ad and posts each result to a Handler:
 * message 1 carries the ad in a Bundle under "responseBean", and message 2 means no ad. Between
 * rounds it sleeps. After the first ad it also asks once for an update and posts message 6 when
 * the update's type is 1. The engine and handler are static and shared by the single instance that
 * getInstance hands out. Other threads steer the loop through setAdEnabled, wakeUp and cancel.
 */
package com.evteria.sundry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class AdPollingThread extends Thread {
	private static AdTracker engine;
	private static Handler handler;
	private long delay;
	private ResponseBean response;
	private UpdateRespones updateResponse;
	private boolean checkUpdate;
	private volatile boolean stopped;
	private boolean forceRequest;
	private volatile Boolean adEnabled;
	private static AdPollingThread instance = null;
	/**
	 * handler接收广告与更新的结果，engine负责生成Response对象
	 **/
	private AdPollingThread(AdTracker engine, Handler handler) {
		this.forceRequest = false;
		this.checkUpdate = true;
		this.stopped = false;
		AdPollingThread.engine = engine;
		AdPollingThread.handler = handler;
		this.adEnabled = true;
	}

	public static synchronized AdPollingThread getInstance(
			AdTracker engine, Handler handler) {
		if (instance == null) {
			instance = new AdPollingThread(engine, handler);
		} else {
			AdPollingThread.handler = handler;
			AdPollingThread.engine = engine;
		}
		return instance;
	}

	// 使线程睡眠
	private static void pause(long millis) {
		// An interrupt, as sent by wakeUp, ends the sleep early and is only logged, so the loop
		// goes straight on to its next round.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Log.e("Http", "Sleep Exception");
			e.printStackTrace();
		}
	}

	public final void cancel() {
		// The flag is read only at the top of the loop, so the thread ends after the current
		// request or pause finishes.
		this.stopped = true;
	}

	// Ends a pause early, so that a focus change polls at once.
	public final void wakeUp() {
		interrupt();
	}

	public final void setAdEnabled(Boolean enabled) {
		Log.d("AdClient", "getAd==" + enabled);
		this.adEnabled = enabled;
	}

	@Override
	public final void run() {
		while (!stopped) {
			Log.i("Http", "Boolean is :" + adEnabled);
			// forceRequest starts false and this class never changes it, so here the ad flag alone
			// decides whether to wait.
			if ((!adEnabled) && (!forceRequest)) {
				// 未启用广告时，等待后再检查
				pause(8000);
			} else {
				try {
					Log.i("Http", "Requesting");
					response = engine.fetchAd();
				} catch (Exception e) {
					Log.e("Http", "Http get response excepiton" + e.toString());
					response = null;
				}

				if (response != null) {
					Message message = handler.obtainMessage(1);
					Bundle responseData = new Bundle();
					responseData.putParcelable("responseBean", response);
					message.setData(responseData);
					handler.sendMessage(message);
					Log.i("Http", "Handler send 1");
					// The server-given time becomes the wait before the next request; for example,
					// a time of 30000 sleeps 30 seconds.
					delay = response.getTime();
					response = null;

					if (checkUpdate) {
						try {
							Log.i("TAG", "====6===Requesting update====6");
							updateResponse = engine.fetchUpdate();
						} catch (Exception e) {
							Log.e("Http",
									"Http update get response excepiton"
											+ e.toString());
							updateResponse = null;
						}

						if (updateResponse != null) {
							if (updateResponse.getType() == 1) {
								Message updateMessage = handler.obtainMessage(6);
								Bundle updateData = new Bundle();
								updateData.putParcelable("updateBean",
										updateResponse);
								updateMessage.setData(updateData);
								handler.sendMessage(updateMessage);
								Log.i("Http", "Handler send 6");
							}
							updateResponse = null;
						}
						// This is set after the first successful ad whatever the update result, so
						// the update check runs only once for the life of the thread.
						checkUpdate = false;
					}
					pause(delay);
				} else {
					handler.sendEmptyMessage(2);
					Log.e("Http", "Handler send 2");
					// Parameters are rebuilt after a failure so the retry, 8 seconds later, sends
					// a fresh RequestParams.
					engine.refreshParams();
					pause(8000);
				}
			}
		}
	}
}
