/*
 * Holds one update offer from the version reply: a type, where AdPollingThread forwards only type
 * 1, plus a description, a download URL and a title. It is parcelled as type, des, url, title, the
 * order UpdateResponesCreator reads. AdTracker reuses one instance, so the fields keep values from
 * the previous reply.
 */
package com.evteria.sundry;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateRespones implements Parcelable {
	int type = 0;
	String des = "";
	String url = "";
	String title = "";

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.des);
		dest.writeString(this.url);
		dest.writeString(this.title);
	}
	
	public final int getType() {
		return this.type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setDes(String des) {
		this.des = des;
	}

	public final String getDes() {
		return this.des;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return this.title;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator CREATOR = new UpdateResponesCreator();
}
