/*
 * Turns the reply to a brand's model-list request into a list of CarModel and posts it to the
 * input activity's handler with what 257, the type BrandItemClickListener requested.
 */
package com.sybevik.activity;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.entity.CarModel;
import com.sybevik.net.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class ModelListCallback implements ResponseHandler {
	ModelListCallback(BrandItemClickListener parent) {
		this.parent = parent;
	}

	final BrandItemClickListener parent;

	@Override
	public int handleResponse(String response, int type) {
		String code = "";
		try {
			JSONObject obj = new JSONObject(response);
			code = obj.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A reply that is not JSON, or whose code is not "0", sends the handler no message.
		if (code.equals("0")) {
			switch (type) {
			case 257:
				// The rows are gathered here; InputUsedCarInfoHandler puts them in the shown lists.
				ArrayList<CarModel> models = new ArrayList<CarModel>();
				Gson gson = new Gson();
				JsonArray array = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
				// A missing or empty data array still posts a message, carrying an empty list.
				if (array != null && array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						models.add(gson.fromJson(array.get(i), CarModel.class));
					}
				}
				Message msg = new Message();
				msg.what = type;
				msg.obj = models;
				parent.activity.handler.sendMessage(msg);
				break;
			}
		}
		return 0;
	}
}
