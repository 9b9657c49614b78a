// Stand-in for Gson's JsonSyntaxException under its ProGuard name com.google.b.p: the unchecked
// exception e.a(String, ...) throws when the real Gson cannot parse its input.
package com.google.b;

import com.google.gson.JsonParseException;

public class p extends JsonParseException {
    public p(Throwable cause) {
        super(cause);
    }
}
