/*
 * Sends one click post with request code 3 and the session id on its own thread; a failure is only
 * printed, with no retry.
 */
package com.evteria.sundry;

import com.evteria.crypto.HttpHelper;
import com.evteria.entity.RequestParams;

final class ClickUploadThread extends Thread {
	private AdTracker engine;
	
	ClickUploadThread(AdTracker httpEngine) {
		super();
		this.engine = httpEngine;
	}

	@Override
	public final void run() {
		try {
			HttpHelper.postRequest("http://adserver.example/SmartphoneServer/click.shtml",
					3, engine.params, RequestParams.getSessionId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
