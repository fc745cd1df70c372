/*
 * Accepts any response and discards it. The body and request code are ignored, the activity
 * reference is only stored, and 0 is always returned.
 */
package com.sybevik.activity;

import com.sybevik.net.ResponseHandler;

final class NoOpResponseCallback implements ResponseHandler
{

	final ActivityLoginOrRegister activity;

	NoOpResponseCallback(ActivityLoginOrRegister activity)
	{
		this.activity = activity;
	}

	@Override
	public final int handleResponse(String responseBody, int requestCode)
	{
		return 0;
	}

}
