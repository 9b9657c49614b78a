// Stand-in for Gson's TypeToken under its ProGuard name com.google.b.c.a_2: an anonymous subclass
// captures its type argument, which field b_3 (getType()) holds for com.google.b.e.
package com.google.b.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {
    public final Type b_3;

    protected a_2() {
        b_3 = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
