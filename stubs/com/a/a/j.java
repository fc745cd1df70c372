// Stand-in for the obfuscated Gson class Gson (com.google.gson.Gson), handing on to Gson.
package com.a.a;

import com.google.gson.Gson;

public class j {

    private final Gson gson = new Gson();

    /** fromJson(String, Class) */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** fromJson(JsonElement, Class) */
    public <T> T a(u json, Class<T> type) {
        return gson.fromJson(json == null ? null : json.element, type);
    }
}
