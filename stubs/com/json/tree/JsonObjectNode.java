// Stand-in for the JSON tree library's object node (a JsonObject under another name), handing on to Gson.
package com.json.tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonObjectNode extends JsonNode {

    JsonObjectNode(JsonObject object) {
        super(object);
    }

    /** getAsJsonArray(String): the member array, or null if absent */
    public JsonArrayNode getArray(String name) {
        JsonArray array = ((JsonObject) element).getAsJsonArray(name);
        return array == null ? null : new JsonArrayNode(array);
    }
}
