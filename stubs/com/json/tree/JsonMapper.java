// Stand-in for the JSON tree library's object mapper (Gson under another name), handing on to Gson.
package com.json.tree;

import com.google.gson.Gson;

public class JsonMapper {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromElement(JsonNode node, Class<T> type) {
        return gson.fromJson(node == null ? null : node.element, type);
    }
}
