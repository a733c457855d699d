/*
 * Callback pair for reporting whether an ad request succeeded or failed.
 */
package com.evteria.sundry;

public interface AdListener {
	void onFailedToReceiveAd();
	
	void onReceiveAd();
}
