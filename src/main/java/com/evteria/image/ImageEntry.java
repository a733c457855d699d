/*
 * One image slot by index, holding either a URL to load or a decoded bitmap, with next linking
 * entries into a chain.
 */
package com.evteria.image;

import android.graphics.Bitmap;

public final class ImageEntry {
	public String url = null;
	public Bitmap bitmap = null;
	public int index = 0;
	public ImageEntry next = null;
	public ImageEntry(String url, int index){
		this.url = url;
		this.index = index;
	}
	
	public ImageEntry(Bitmap bitmap, int index){
		this.bitmap = bitmap;
		this.index = index;
	}
}
