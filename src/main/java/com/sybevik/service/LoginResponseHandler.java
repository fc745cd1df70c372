/*
 * Handles the login response requested from PushSybevikMessageReceiver.onBind. For request code
 * 1281, it parses the JSON with Gson into a UserLoginEntity and stores the user id and token in
 * static fields of SybeVikApplication. It then sends a second request that saves the push channel
 * ID for that user. The receiver reference supplies the Context that the follow-up request needs.
 */
package com.sybevik.service;

import com.google.gson.Gson;
import com.sybevik.SybeVikApplication;
import com.sybevik.entity.UserLoginEntity;
import com.sybevik.util.HttpRequest;
import com.sybevik.net.ApkDownloader;
import com.sybevik.net.ResponseHandler;

final class LoginResponseHandler implements ResponseHandler {

    final PushSybevikMessageReceiver receiver;
    
    LoginResponseHandler(final PushSybevikMessageReceiver receiver){
        this.receiver = receiver;
    }
    
    @Override
    public final int handleResponse(String result, int requestCode) {
        // Only responses tagged with the login request code are processed; any other code falls
        // through to return 0.
        if (requestCode == 1281)
        {
            UserLoginEntity userLoginEntity = new Gson().fromJson(result,
                    UserLoginEntity.class);

            SybeVikApplication.userId = userLoginEntity.data.id;
            SybeVikApplication.token = userLoginEntity.data.token;
            
            // The save is skipped when no channel ID has been stored. The request sends the user
            // id, the channel ID and phoneType 1 under code 1792, and ChannelSaveResponseHandler
            // handles its response.
            if(!SybeVikApplication.channelId.isEmpty()){
                HttpRequest request = new HttpRequest("https://203.0.113.10/sybevik/user/saveChannelId.shtml", true, 1792, (byte) 0);
                request.addParam("id", String.valueOf(SybeVikApplication.userId));
                request.addParam("channelId", SybeVikApplication.channelId);
                request.addParam("phoneType", "1");
                ApkDownloader.startRequest(request, this.receiver.context.getApplicationContext(), new ChannelSaveResponseHandler(this.receiver));
            }
        }  
        
        return 0;
    }

}
