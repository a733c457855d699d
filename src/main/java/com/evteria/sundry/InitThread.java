/*
 * Runs the tracker's fetchInit on its own thread.
 */
package com.evteria.sundry;

final class InitThread extends Thread {
	private AdTracker engine;
	
	InitThread(AdTracker httpEngine) {
		super();
		this.engine = httpEngine;
	}

	@Override
	public final void run() {
		engine.fetchInit();
	}
}
