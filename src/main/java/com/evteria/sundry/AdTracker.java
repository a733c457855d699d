/*
 * Holds the ad server endpoints and JSON field names, and wraps each server call. fetchAd fills
 * one reused ResponseBean from the reveal reply, and fetchUpdate fills one reused UpdateRespones
 * from the version reply. The report methods post download and install events, and the click
 * methods start new threads so callers are not blocked. Every call sends the shared RequestParams
 * in params. Because the returned beans are the tracker's own fields, each fetch overwrites what
 * the previous one returned.
 */
package com.evteria.sundry;

import android.content.Context;
import android.util.Log;

import com.evteria.crypto.HttpHelper;
import com.evteria.entity.RequestParams;
import com.evteria.view.AdDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdTracker {
	private final String logTag;
	private final String revealUrl;
	private final String clickUrl;
	private final String downUrl;
	private final String installUrl;
	private String wallMutualUrl;
	private String wallMyUrl;
	private final String integralCheckUrl;
	private final String integralDeductUrl;
	private final String initUrl;
	private final String versionUrl;
	private final String picUrlKey;
	private final String messageKey;
	private final String message2Key;
	private final String integralKey;
	private final String appAdIdKey;
	private final String timeKey;
	private final String websiteKey;
	private final String typeKey;
	private final String clickEventKey;
	private final String aidKey;
	private final String titleKey;
	private final String urlKey;
	private final String desKey;
	private String response;
	private String lastTag;
	private JSONObject json;

	private Context context;
	private static final String[] keywords = { "acme", "adview", "soft", "_",
		"3g" };

	/**
	 * Package-visible so the click threads send the same parameters, read at the moment they run.
	 */
	RequestParams params;

	private ResponseBean responseBean;
	private UpdateRespones updateRespones;

	public AdTracker(Context context) {
		this.logTag = "HttpEngine";

		this.revealUrl = "http://adserver.example/SmartphoneServer/reveal.shtml";
		this.clickUrl = "http://adserver.example/SmartphoneServer/click.shtml";

		this.downUrl = "http://adserver.example/SmartphoneServer/down.shtml";

		this.installUrl = "http://adserver.example/SmartphoneServer/install.shtml";
		this.wallMutualUrl = "http://adserver.example/SmartphoneServer/wall/mutualList.shtml";
		this.wallMyUrl = "http://adserver.example/SmartphoneServer/wall/myList.shtml";
		this.integralCheckUrl = "http://adserver.example/SmartphoneServer/integral/check.shtml";
		this.integralDeductUrl = "http://adserver.example/SmartphoneServer/integral/deduct.shtml";

		this.initUrl = "http://adserver.example/SmartphoneServer/init.shtml";
		this.versionUrl = "http://adserver.example/SmartphoneServer/version.shtml";

		this.picUrlKey = "picurl";
		this.messageKey = "message";
		this.message2Key = "message2";
		this.integralKey = "integral";
		this.appAdIdKey = "appAdId";
		this.timeKey = "time";
		this.websiteKey = "website";
		this.typeKey = "type";
		this.clickEventKey = "clickEvent";
		this.aidKey = "aid";

		this.titleKey = "title";
		this.urlKey = "url";
		this.desKey = "des";

		this.lastTag = "";
		this.context = context;
		this.params = new RequestParams(context, this);
		this.responseBean = new ResponseBean();
		this.updateRespones = new UpdateRespones();
	}

	/**
	 * Joins keywords 0, 3 and 2 with AdDialog.tagParts entries 4 and 7, then passes the whole
	 * string through HttpHelper.toUpper.
	 */
	public static String getAppTag() {
		StringBuffer sb = new StringBuffer();

		sb.append(keywords[0]).append(keywords[3]).append(keywords[2])
				.append(AdDialog.tagParts[4]).append(AdDialog.tagParts[7]);
		
		return HttpHelper.toUpper(sb.toString());
	}

	public final void refreshParams() {
		// Threads started earlier read engine.params when they run, so they may pick up either the
		// old or the new object.
		this.params = new RequestParams(context, this);
	}

	/**
	 * 上报下载
	 */
	public final void reportDownload(String aid, String appAdId) {
		Log.d("Adid", "send getIntegral  2");
		// Each endpoint gets its own request code: 1 reveal, 2 download, 3 install, 4 init, 6
		// version.
		HttpHelper.postRequestWithArgs(downUrl, 2, params, aid, appAdId);
	}

	// 抓取广告
	public final ResponseBean fetchAd() {
		// The local is set only after every required field has parsed, so any failure returns null
		// rather than a half-filled bean.
		ResponseBean responseBean = null;
		try {
			response = HttpHelper.postRequest(this.revealUrl, 1, params, null);
			json = new JSONObject(response);

			// picurl, message, time, website, type and clickEvent are required. A missing key, or
			// a time, type or clickEvent that is not a number, throws and gives null. The optional
			// keys default to empty strings.
			this.responseBean.setPicUrl(json.getString(picUrlKey));
			// The image is loaded synchronously, so a slow image download delays the whole fetch.
			this.responseBean.loadPicture(this.responseBean.getPicUrl());
			this.responseBean.setMessage(json.getString(messageKey));
			if (json.has(message2Key)) {
				this.responseBean.setMessage2(json.getString(message2Key));
			} else {
				this.responseBean.setMessage2("");
			}
			if (json.has(appAdIdKey)) {
				this.responseBean.setAppAdId(json.getString(appAdIdKey));
			} else {
				this.responseBean.setAppAdId("");
			}
			if (json.has(integralKey)) {
				this.responseBean.setIntegral(json.getString(integralKey));
			} else {
				this.responseBean.setIntegral("");
			}
			// Numbers arrive as strings; for example, "30000" becomes 30000 ms, the poller's next
			// wait.
			this.responseBean.setTime(Long.parseLong(json.getString(timeKey)));
			this.responseBean.setWebsite(json.getString(websiteKey));
			this.responseBean.setType(Integer.parseInt(json.getString(typeKey)));
			this.responseBean.setClickEvent(Integer.parseInt(json
					.getString(clickEventKey)));
			if (json.has(aidKey)) {
				this.responseBean.setAid(json.getString(aidKey));
			} else {
				this.responseBean.setAid("");
			}
			responseBean = this.responseBean;
		} catch (Exception e) {
			// If the post itself threw, response still holds the previous call's body.
			Log.e(this.logTag, "Error in httprequest" + response);
		}
		return responseBean;
	}

	/**
	 * 上报安装
	 */
	public final void reportInstall(String aid, String appAdId) {
		Log.d("Adid", "send getIntegral  3");
		HttpHelper.postRequestWithArgs(installUrl, 3, params, aid, appAdId);
	}

	/**
	 * 上报点击
	 */
	public final void startClickReport() {
		new ClickUploadThread(this).start();
	}
	
	/**
	 * 执行点击状态上报
	 */
	public final void startClickStat() {
		new ClickStatThread(this).start();
	}

	public final String getLastTag() {
		return lastTag;
	}

	public final UpdateRespones fetchUpdate() {
		// The post sits outside the try, so only JSON errors below turn into null; the poller
		// catches anything else.
		response = HttpHelper.postRequestWithArgs(versionUrl, 6, params, "", "");

		try {
			json = new JSONObject(response);

			// Every pass reads the same four keys. A reply without type returns null. An empty
			// object skips the loop and returns the bean with whatever the last call left in it.
			for (int i = 0; i < json.length(); i++) {
				if (!json.has(typeKey)) {
					return null;
				}
				this.updateRespones
						.setType(Integer.parseInt(json.getString(typeKey)));
				this.updateRespones.setDes(json.getString(desKey));
				this.updateRespones.setUrl(json.getString(urlKey));
				this.updateRespones.setTitle(json.getString(titleKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("TAG", "error");
			return null;
		}
		return this.updateRespones;
	}

	// Tells the ad server at init.shtml that the SDK started, off the UI thread.
	public final void init() {
		new InitThread(this).start();
	}

	public final String fetchInit() {
		// Posts synchronously with request code 4 and returns the raw reply unparsed.
		return HttpHelper.postRequestWithArgs(initUrl, 4, params, "", "");
	}
}
