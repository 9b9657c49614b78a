// Stand-in for Gson under its ProGuard name com.google.b.e: hands every call on to the real
// com.google.gson.Gson (final, so wrapped), which also serves the app's com.google.gson.Gson uses.
package com.google.b;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class e {
    private final Gson gson = new Gson();

    /** toJson(Object). */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** toJson(Object, Type). */
    public String a(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }

    /** fromJson(String, Class); malformed input throws p. */
    public <T> T a(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException ex) {
            throw new p(ex);
        }
    }

    /** fromJson(String, Type); malformed input throws p. */
    public <T> T a(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonParseException ex) {
            throw new p(ex);
        }
    }
}
