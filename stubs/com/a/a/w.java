// Stand-in for the obfuscated Gson JsonObject (com.google.gson.JsonObject), the name most callers use.
package com.a.a;

import com.google.gson.JsonObject;

public class w extends l {

    w(JsonObject object) {
        super(object);
    }
}
