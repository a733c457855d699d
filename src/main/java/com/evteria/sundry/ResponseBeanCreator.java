/*
 * Rebuilds a ResponseBean from a Parcel in the order writeToParcel wrote it, decrypting aid and
 * appAdId with RequestParams.appId.
 */
package com.evteria.sundry;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evteria.crypto.DesCipher;
import com.evteria.entity.RequestParams;

final class ResponseBeanCreator implements Parcelable.Creator {

	private static ResponseBean readFromParcel(Parcel in) {
		ResponseBean responseBean = new ResponseBean();

		try {
			responseBean.aid = DesCipher.decryptFromHex(in.readString(),
					RequestParams.appId);
			responseBean.appAdId = DesCipher.decryptFromHex(in.readString(),
					RequestParams.appId);
		} catch (Exception e) {
			Log.d("TAG", "TAG 2 error");
			e.printStackTrace();
		}

		responseBean.picUrl = in.readString();
		responseBean.message = in.readString();
		responseBean.message2 = in.readString();
		responseBean.integral = in.readString();
		responseBean.secondaryText = in.readString();
		responseBean.type = in.readInt();
		responseBean.time = in.readLong();
		responseBean.website = in.readString();
		responseBean.clickEvent = in.readInt();
		responseBean.note = in.readString();
		// createByteArray returns null when a null picture was written.
		responseBean.picture = in.createByteArray();
		return responseBean;
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public final Object[] newArray(int size) {
		// Parcel uses this to build typed arrays when reading several beans.
		return new ResponseBean[size];
	}
}
