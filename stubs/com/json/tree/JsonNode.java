// Stand-in for the JSON tree library's node type (a JsonElement under another name), handing on to Gson.
package com.json.tree;

import com.google.gson.JsonElement;

public class JsonNode {

    final JsonElement element;

    JsonNode(JsonElement element) {
        this.element = element;
    }

    /** getAsJsonObject() */
    public JsonObjectNode asObject() {
        return new JsonObjectNode(element.getAsJsonObject());
    }
}
