/*
 * Handles the response to the channel-ID save request by returning 0 for any result and request
 * code.
 */
package com.sybevik.service;

import com.sybevik.net.ResponseHandler;

final class ChannelSaveResponseHandler implements ResponseHandler {

    final PushSybevikMessageReceiver receiver;
    
    ChannelSaveResponseHandler(final PushSybevikMessageReceiver receiver){
        this.receiver = receiver;
    }
    
    @Override
    public final int handleResponse(String result, int requestCode) {
        return 0;
    }

}
