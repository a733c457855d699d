/*
 * Carries one ad from AdTracker to whoever receives it through a Handler. AdTracker fills it from
 * JSON. loadPicture takes the image from a cache file under StoragePaths.cacheDir when one exists;
 * otherwise it downloads the image over HTTP and caches it if external storage is mounted. As a
 * Parcelable it writes its fields in a fixed order that ResponseBeanCreator reads back, with aid
 * and appAdId encrypted using RequestParams.appId as key.
 */
package com.evteria.sundry;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evteria.crypto.DesCipher;
import com.evteria.crypto.MediaUtil;
import com.evteria.crypto.StoragePaths;
import com.evteria.entity.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResponseBean implements Parcelable {
	/**
	 * Package-visible so ResponseBeanCreator can assign the fields directly.
	 */
	String aid = "";
	String picUrl;
	String message = "";
	String message2 = "";
	String integral = "";
	String appAdId = "";
	String secondaryText;
	int type;
	/**
	 * Milliseconds AdPollingThread waits before its next request.
	 */
	long time;
	String website;
	int clickEvent;
	String note;
	byte[] picture;

	public final String getMessage2() {
		return this.message2;
	}

	public final void setClickEvent(int clickEvent)			{
		this.clickEvent = clickEvent;
	}

	public final void setTime(long time)					{
		this.time = time;
	}

	public final void setMessage2(String message2)			{
		this.message2 = message2;
	}

	public final String getIntegral() {
		return this.integral;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setIntegral(String integral) {
		this.integral = integral;
	}

	public final String getAppAdId() {
		return this.appAdId;
	}

	public final void setAppAdId(String appAdId) {
		this.appAdId = appAdId;
	}

	public final byte[] getPicture() {
		return this.picture;
	}

	public final void loadPicture(final String url) {
		// the bean is used again for each ad: none keeps the picture of the one before
		this.picture = null;
		// The cache file is named by MediaUtil.getFileName of the URL, so the same URL finds the
		// same cached file.
		final String fileName = MediaUtil.getFileName(url);
		File file = new File(StoragePaths.cacheDir + fileName);
		if (file.exists()) {
		    Log.i("Test", "Get pic data from exist file");
			this.picture = MediaUtil.readFileBytes(file);
		    Log.i("Test", "Get pic data from exist file finish");
		} else {
		    Log.i("Test", "Get pic data from url");
			try {
				URL targetURL = new URL(url);
				final HttpURLConnection connect = (HttpURLConnection) targetURL
						.openConnection();
				connect.connect();
				// Reads one byte at a time into memory; an empty body leaves picture null.
				try (InputStream is = connect.getInputStream()) {
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					while (true) {
						int d = is.read();
						if (d == -1)
							break;
						b.write(d);
					}
					
					byte[] bytes = b.toByteArray();
					if (b.size() > 0) {
						this.picture = bytes;
					}
					b.close();
				} finally {
					connect.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Only a non-empty image is cached, and only when external storage is mounted.
				if (picture != null && picture.length > 0) {
					File cacheDirFile = new File(StoragePaths.cacheDir);
					if (!cacheDirFile.exists()) {
					    Log.i("Test", "Make dir");
						cacheDirFile.mkdirs();
					}
					MediaUtil.saveFile(picture, fileName);
				}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ids travel encrypted, as ResponseBeanCreator reads them.
		dest.writeString(DesCipher.encryptToHex(this.aid, RequestParams.appId));
		dest.writeString(DesCipher.encryptToHex(this.appAdId, RequestParams.appId));
		// These writes must keep exactly this order to match readFromParcel; a new field goes in
		// at the same position on both sides.
		dest.writeString(this.picUrl);
		dest.writeString(this.message);
		dest.writeString(this.message2);
		dest.writeString(this.integral);
		dest.writeString(this.secondaryText);
		dest.writeInt(this.type);
		dest.writeLong(this.time);
		dest.writeString(this.website);
		dest.writeInt(this.clickEvent);
		dest.writeString(this.note);
		dest.writeByteArray(this.picture);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final int getClickEvent() {
		return this.clickEvent;
	}

	public final void setWebsite(String website) {
		this.website = website;
	}

	public final String getWebsite() {
		return this.website;
	}

	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public final long getTime() {
		return this.time;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getPicUrl() {
		return this.picUrl;
	}

	public final void setAid(String aid) {
		this.aid = aid;
	}

	public final String getMessage() {
		return this.message;
	}

	public final int getType() {
		return this.type;
	}

	public final String getAid() {
		return this.aid;
	}
	
	/**
	 * Android looks up this static CREATOR field by name when unparcelling.
	 */
	public static final Parcelable.Creator CREATOR = new ResponseBeanCreator();
}
