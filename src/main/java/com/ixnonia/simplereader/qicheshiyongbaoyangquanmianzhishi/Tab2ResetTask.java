/*
 * When the timer fires, resets two static flags on Tab2Activity: exitPressed goes back to false
 * and exitTimerDone becomes true.
 */
package com.ixnonia.simplereader.qicheshiyongbaoyangquanmianzhishi;

import java.util.TimerTask;

final class Tab2ResetTask extends TimerTask {
	private Tab2Activity activity;

	Tab2ResetTask(Tab2Activity activity){
		super();
		this.activity = activity;
	}

	public final void run(){
		Tab2Activity.exitPressed = false;
		Tab2Activity.exitTimerDone = true;
	}
}
