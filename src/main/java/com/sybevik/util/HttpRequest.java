/*
 * Holds the parts of one HTTP request for a sender to read: URL, POST flag, the caller's request
 * code, form parameters, headers, file parts, a multipart flag and a completed flag. Parameters
 * and headers stay null until their first add, while the file list always exists; the getters
 * return the live lists. getUrl passes the stored URL through toServer on every call.
 */
package com.sybevik.util;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class HttpRequest {

	private String url;
	private boolean post;
	private ArrayList<BasicNameValuePair> params;
	private int requestCode;
	//此标记用于表示某个请求某一时刻的状态
	private boolean completed;
	private ArrayList<BasicNameValuePair> headers;
	//是否以multipart方式上传文件
	private boolean multipart;
	private ArrayList<BasicNameValuePair> files = new ArrayList<BasicNameValuePair>();

	public HttpRequest(String url, boolean post, int requestCode) {
		this.url = url;
		this.post = post;
		this.params = null;
		this.requestCode = requestCode;
		this.completed = false;
	}

	/**
	 * The byte argument is ignored.
	 */
	public HttpRequest(String url, boolean post, int requestCode, byte reserved) {
		this(url, post, requestCode);
	}


	public final String getUrl() {
		return toServer(this.url);
	}

	/**
	 * 服务器地址：系统属性 sybevik.server (host:port) 设置时，代码中的服务器地址改为该地址（路径开头的双斜杠合为一个；本机的替代服务器用 http）
	 */
	public static String toServer(String url) {
		// Without the system property, or for a null URL, the URL comes back unchanged.
		String server = System.getProperty("sybevik.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://203\\.0\\.113\\.(10|1|33)(?=[/:?]|$)", "http://" + server)
				.replaceFirst("^(http://[^/]+)//+", "$1/");
	}

	public final void setMultipart() {
		this.multipart = true;
	}

	public final boolean isMultipart() {
		return this.multipart;
	}

	public final void addFile(String fileName, String path) {
		this.files.add(new BasicNameValuePair(fileName, path));
	}

	public final ArrayList<BasicNameValuePair> getFiles() {
		return this.files;
	}


	/**
	 * Keys may repeat, since each call appends another pair.
	 */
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

	public final boolean isPost() {
		return this.post;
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
