// Stand-in for the JSON tree library's parser (a JsonParser under another name), handing on to Gson.
package com.json.tree;

import com.google.gson.JsonParser;

public class JsonTreeParser {

    public static JsonNode parse(String json) {
        return new JsonNode(JsonParser.parseString(json));
    }
}
