package com.evteria.sundry;

public abstract interface AdListener {
	public abstract void onFailedToReceiveAd();
	
	public abstract void onReceiveAd();
}
