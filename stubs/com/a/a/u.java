// Stand-in for the obfuscated Gson JsonElement (com.google.gson.JsonElement), handing on to Gson.
package com.a.a;

import com.google.gson.JsonElement;

public class u {

    final JsonElement element;

    u(JsonElement element) {
        this.element = element;
    }

    /** getAsJsonObject() */
    public w l() {
        return new w(element.getAsJsonObject());
    }
}
