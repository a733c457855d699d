package com.evteria.entity;

import android.content.Context;
import android.os.Build;

import com.evteria.crypto.ParamDecoder;
import com.evteria.sundry.AdTracker;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The form fields of the ad protocol's requests. The ids that the ad server hands out (the ad's aid
 * as session id, its appAdId as device token) go back encrypted with the app id, which is the DES
 * key of the protocol.
 */
public final class RequestParams {

	/**
	 * Static and public: every new RequestParams overwrites it, and it is both the encryption key
	 * and the last part of the signed text.
	 */
	public static String appId = "";

	/**
	 * Static like deviceToken, so shared by every instance; empty until set.
	 */
	private static String sessionId = "";

	private static String deviceToken = "";

	private final Context context;

	private final AdTracker tracker;

	private final AdSdk.SdkConfig config;

	/**
	 * Insertion order matters: the signature joins the values in this order and getParams sends
	 * the fields in it.
	 */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public RequestParams(Context context, AdTracker tracker) {
		this.context = context;
		this.tracker = tracker;
		config = AdSdk.getInstance(context).getSdkConfig();
		appId = config.getAppId();
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String id) {
		sessionId = id;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	public static void setDeviceToken(String token) {
		deviceToken = token;
	}

	// Who asks: every request starts with these.
	public synchronized void addBaseParams() {
		// Clearing here drops every field of the previous build, so each build starts with these
		// four.
		fields.clear();
		fields.put("appid", appId);
		fields.put("package", context.getPackageName());
		fields.put("model", Build.MODEL);
		fields.put("os", Build.VERSION.RELEASE);
	}

	// Asking for an ad: the last ad's tag and the banner's size.
	public synchronized void addQueryParams() {
		fields.put("lasttag", tracker.getLastTag());
		fields.put("width", config.getWidth());
		fields.put("height", config.getHeight());
	}

	// Reporting on the ad shown: its ids.
	public synchronized void addReportParams() {
		fields.put("aid", ParamDecoder.encrypt(appId, sessionId));
		fields.put("appadid", ParamDecoder.encrypt(appId, deviceToken));
	}

	public synchronized void addMessageParams() {
		fields.put("action", "click");
	}

	public synchronized void setMessage(String aid) {
		fields.put("aid", ParamDecoder.encrypt(appId, aid));
	}

	public synchronized void setContent(String appAdId) {
		fields.put("appadid", ParamDecoder.encrypt(appId, appAdId));
	}

	// The app's state: its version.
	public synchronized void addStatusParams() {
		try {
			fields.put("version", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
		} catch (Exception e) {
			// A failed lookup sends an empty version rather than failing the request.
			fields.put("version", "");
		}
	}

	// An MD5 of the other fields' values and the app id.
	public synchronized void addSignature() {
		// Removed first so an earlier sign never goes into its own digest.
		fields.remove("sign");
		StringBuilder values = new StringBuilder();
		for (String value : fields.values()) {
			values.append(value);
		}
		try {
			// Values are joined with no separator, then the app id; e.g. values "a" and "b" with
			// app id "k" digest "abk". getBytes uses the platform charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(values.append(appId).toString().getBytes());
			// %032x keeps the leading zeros that BigInteger drops, so the sign is always 32 hex
			// digits.
			fields.put("sign", String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized List<NameValuePair> getParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			list.add(new BasicNameValuePair(field.getKey(), field.getValue()));
		}
		return list;
	}

	/**
	 * Each build clears the fields first and signs last; signing must stay last so the sign covers
	 * every field.
	 */
	public synchronized List<NameValuePair> buildInitParams() {
		addBaseParams();
		addSignature();
		return getParams();
	}

	public synchronized List<NameValuePair> buildRefreshParams() {
		addBaseParams();
		addQueryParams();
		addSignature();
		return getParams();
	}

	/**
	 * aid and appAdId are encrypted here from the arguments, not from the static ids.
	 */
	public synchronized List<NameValuePair> buildParams(String aid, String appAdId) {
		addBaseParams();
		setMessage(aid);
		setContent(appAdId);
		addSignature();
		return getParams();
	}

	public synchronized List<NameValuePair> buildReportParams() {
		addBaseParams();
		addStatusParams();
		addSignature();
		return getParams();
	}

	/**
	 * Sends the same fields as a report.
	 */
	public synchronized List<NameValuePair> buildLogParams() {
		return buildReportParams();
	}
}
