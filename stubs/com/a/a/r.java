// Stand-in for the obfuscated Gson JsonArray (com.google.gson.JsonArray), handing on to Gson.
package com.a.a;

import com.google.gson.JsonArray;

public class r extends u {

    r(JsonArray array) {
        super(array);
    }

    /** size() */
    public int a() {
        return ((JsonArray) element).size();
    }

    /** get(int) */
    public u a(int index) {
        return new u(((JsonArray) element).get(index));
    }
}
