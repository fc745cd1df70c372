package com.sybevik.net;

/**
 * 响应回调 NetworkTask 当网络处理完成的时候回调的接口，此接口会在线程中调用
 */
public interface ResponseHandler {
	/**
	 * 处理响应返回
	 * 
	 * @param response
	 *            返回信息，未处理
	 * @param requestCode
	 *            标记
	 * @return 结果码
	 */
	public int handleResponse(String response, int requestCode);
}
