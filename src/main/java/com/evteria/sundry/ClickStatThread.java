/*
 * Sends one click-statistics post with request code 6 and the device token on its own thread; a
 * failure is only printed.
 */
package com.evteria.sundry;

import com.evteria.crypto.HttpHelper;
import com.evteria.entity.RequestParams;

final class ClickStatThread extends Thread {
	private AdTracker engine;
	
	ClickStatThread(AdTracker httpEngine) {
		super();
		this.engine = httpEngine;
	}

	@Override
	public final void run() {
		try {
			HttpHelper.postRequest("http://adserver.example/SmartphoneServer/click.shtml",
					6, engine.params, RequestParams.getDeviceToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
