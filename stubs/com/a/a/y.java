// Stand-in for the obfuscated Gson JsonParser (com.google.gson.JsonParser), handing on to Gson.
package com.a.a;

import com.google.gson.JsonParser;

public class y {

    /** parse(String); callers use it both on an instance and statically */
    public static u a(String json) {
        return new u(JsonParser.parseString(json));
    }
}
