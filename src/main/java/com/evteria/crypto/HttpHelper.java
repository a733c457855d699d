/*
 * Sends form-encoded HTTP POST requests and returns the response body as a string. Each call
 * builds a fresh client with a 5-second socket timeout, fills the POST body from a RequestParams
 * object according to an integer type code, executes it and shuts the client down in a finally
 * block. postRequest drives RequestParams through its add steps, while postRequestWithArgs uses
 * its build methods. Both are static synchronized, so they share the class lock and never run at
 * the same time. Exceptions thrown while building or sending are logged and the caller gets an
 * empty string.
 */
package com.evteria.crypto;

import android.util.Log;

import com.evteria.entity.RequestParams;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {
	
	/**
	 * Per-call state for postRequest, assigned at the start of each call and set back to null in
	 * its finally block.
	 */
	private static HttpClient client;
	private static HttpPost post;
	private static HttpParams params;
	
	/**
	 * Separate per-call state for postRequestWithArgs, handled the same way as the fields above.
	 */
	private static HttpClient downloadClient;
	private static HttpPost downloadPost;
	private static HttpParams downloadParams;
	
	private static String nStr = "";
	/**
	 * Holds the last type-4 response from postRequestWithArgs that was not "success"; a later
	 * success does not clear it.
	 */
	private static String errSign = "";
	
	public static String toUpper(String str){
		return str.toUpperCase();
	}
	
	// One request at a time: the client and post below are shared by every caller.
	public static synchronized String postRequest(String url,int type,RequestParams req,String msg){
		String res = "";
		params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, 5000);
		client = new DefaultHttpClient(params);
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		post = new HttpPost(url);
		post.addHeader("zhidian","zhidianSDK");
		try{
			// Codes 1, 2 and 4 add base params, one type-specific group, then the signature as the
			// last step; 3 sets the message with no signature, 5 sends req's params as they are, 6
			// sets content then signs, and any other code sends the POST with no body.
			switch(type){
			case 1:
				req.addBaseParams();
				req.addQueryParams();
				req.addSignature();
				post.setEntity(new UrlEncodedFormEntity(req.getParams(),HTTP.UTF_8));	
				break;
			case 2:
				req.addBaseParams();
				req.addReportParams();
				req.addSignature();
				post.setEntity(new UrlEncodedFormEntity(req.getParams(),HTTP.UTF_8));
				break;
			case 3:
				req.addBaseParams();
				req.addMessageParams();
				req.setMessage(msg);
				post.setEntity(new UrlEncodedFormEntity(req.getParams(),HTTP.UTF_8));
				break;
			case 4:
				req.addBaseParams();
				req.addStatusParams();
				req.addSignature();
				post.setEntity(new UrlEncodedFormEntity(req.getParams(),HTTP.UTF_8));
				break;
			case 5:
				post.setEntity(new UrlEncodedFormEntity(req.getParams(),HTTP.UTF_8));
				break;
			case 6:
				req.setContent(msg);
				req.addSignature();
				post.setEntity(new UrlEncodedFormEntity(req.getParams(),HTTP.UTF_8));
				break;
			}
			
			HttpResponse httpRes = client.execute(post);
			
			 res = EntityUtils.toString(httpRes.getEntity(),HTTP.UTF_8);
			 
			
		}catch(Exception e){
			Log.d("Http", "1");
			Log.e("Http", "Error in httprequest"+e.toString());
		}finally{
			// A new client is made for every call, so its connection manager is shut down here to
			// release the connection whether or not the request succeeded.
			client.getConnectionManager().shutdown();
			client = null;
			post = null;
			params = null;	
		}
		// Type 5 discards the response body, so callers get an empty string for it even when the
		// request succeeded.
		if(type==5){
			return "";
		}
		return res;
	}
	public static synchronized String postRequestWithArgs(String url,int type,RequestParams req,String arg1,String arg2){
		downloadParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(downloadParams, 5000);
		downloadClient = new DefaultHttpClient(downloadParams);
		downloadClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		downloadPost = new HttpPost(url);
		downloadPost.addHeader("zhidian","zhidianSDK");
		String s = "";
		try{
			// Codes 2 and 3 build the same body from arg1 and arg2, which no other code reads;
			// code 5 or any unlisted code leaves the POST without a body.
			switch(type){
			case 0:
				downloadPost.setEntity(new UrlEncodedFormEntity(req.buildInitParams(),HTTP.UTF_8));
				break;
			case 1:
				downloadPost.setEntity(new UrlEncodedFormEntity(req.buildRefreshParams(),HTTP.UTF_8));
				break;
			case 2:
				downloadPost.setEntity(new UrlEncodedFormEntity(req.buildParams(arg1,arg2),HTTP.UTF_8));
				break;
			case 3:
				downloadPost.setEntity(new UrlEncodedFormEntity(req.buildParams(arg1,arg2),HTTP.UTF_8));
				break;
			case 4:
				downloadPost.setEntity(new UrlEncodedFormEntity(req.buildReportParams(),HTTP.UTF_8));
				break;
			case 6:
				downloadPost.setEntity(new UrlEncodedFormEntity(req.buildLogParams(),HTTP.UTF_8));
				break;
			}
			HttpResponse httpRes = downloadClient.execute(downloadPost);
			s = EntityUtils.toString(httpRes.getEntity(),HTTP.UTF_8);
			// Only the type-4 report checks the body, comparing it with the literal "success".
			if(type == 4){
				if(!s.equals("success")){
					errSign = s;
				}
			}
		}catch(Exception e){
			Log.d("Http", "2");
			Log.e("Http", "Error in httprequest1"+e.toString());
		}finally{
			downloadClient.getConnectionManager().shutdown();
			downloadClient = null;
			downloadPost = null;
			downloadParams = null;
		}
		return s;
	}
}
