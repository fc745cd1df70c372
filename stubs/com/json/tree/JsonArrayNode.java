// Stand-in for the JSON tree library's array node (a JsonArray under another name), handing on to Gson.
package com.json.tree;

import com.google.gson.JsonArray;

public class JsonArrayNode extends JsonNode {

    JsonArrayNode(JsonArray array) {
        super(array);
    }

    public int size() {
        return ((JsonArray) element).size();
    }

    public JsonNode get(int index) {
        return new JsonNode(((JsonArray) element).get(index));
    }
}
