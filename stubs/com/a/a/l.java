// Stand-in for the obfuscated Gson JsonObject (com.google.gson.JsonObject), handing on to Gson.
// The callers declare the object got by u.l() both as l and as w (its subclass).
package com.a.a;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class l extends u {

    l(JsonObject object) {
        super(object);
    }

    /** get(String): the member, or null if absent */
    public u a(String name) {
        JsonElement member = ((JsonObject) element).get(name);
        return member == null ? null : new u(member);
    }

    /** getAsJsonArray(String): the member array, or null if absent */
    public r b(String name) {
        JsonArray array = ((JsonObject) element).getAsJsonArray(name);
        return array == null ? null : new r(array);
    }
}
