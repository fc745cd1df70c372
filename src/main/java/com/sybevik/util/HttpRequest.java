package com.sybevik.util;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class HttpRequest {

	private String url;
	private boolean enabled;
	private ArrayList<BasicNameValuePair> params;
	private int requestCode;
	//此标记用于表示某个请求某一时刻的状态
	private boolean completed;
	private ArrayList<BasicNameValuePair> headers;

	private HttpRequest(String url, boolean zip, int requestCode) {
		this.url = url;
		this.enabled = zip;
		this.params = null;
		this.requestCode = requestCode;
		this.completed = false;
	}

	public HttpRequest(String url, boolean zip, int requestCode, byte reserved) {
		this(url, zip, requestCode);
	}


	public final String getUrl() {
		return this.url;
	}


	public final void addParam(String key, String value) {
		if (this.params == null) {
			this.params = new ArrayList<BasicNameValuePair>();
		}
		this.params.add(new BasicNameValuePair(key, value));
	}
	
	public final void addHeader(String key, String value) {
		if (this.headers == null) {
			this.headers = new ArrayList<BasicNameValuePair>();
		}
		this.headers.add(new BasicNameValuePair(key, value));
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final ArrayList<BasicNameValuePair> getParams() {
		return this.params;
	}

	public final int getRequestCode() {
		return this.requestCode;
	}

	public final boolean isCompleted() {
		return this.completed;
	}

	public final void markCompleted() {
		this.completed = true;
	}


	public final ArrayList<BasicNameValuePair> getHeaders() {
		return this.headers;
	}
}
