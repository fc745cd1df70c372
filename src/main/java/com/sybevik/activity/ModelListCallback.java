package com.sybevik.activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevik.entity.CarModel;
import com.sybevik.net.ResponseHandler;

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
		if (code.equals("0")) {
			switch (type) {
			case 257:
				parent.activity.otherModelNames.clear();
				parent.activity.models.clear();
				Gson gson = new Gson();
				JsonArray array = JsonParser.parseString(response).getAsJsonObject().getAsJsonArray("data");
				if (array != null && array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						CarModel model = gson.fromJson(array.get(i), CarModel.class);
						parent.activity.models.add(model);
						parent.activity.otherModelNames.add(model.value);
					}

					parent.activity.otherModelNames.add("其他");
				}
				break;
			}
		}
		return 0;
	}
}
