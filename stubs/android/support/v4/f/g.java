// Stand-in for the support library's LruCache under its ProGuard name android.support.v4.f.g, over
// the framework's android.util.LruCache: a(K) get, a(K, V) put, c(V) sizeOf without its key.
package android.support.v4.f;

import android.util.LruCache;

public class g<K, V> extends LruCache<K, V> {

    public g(int maxSize) {
        super(maxSize);
    }

    /** get. */
    public final V a(K key) {
        return get(key);
    }

    /** put. */
    public final V a(K key, V value) {
        return put(key, value);
    }

    @Override
    protected final int sizeOf(K key, V value) {
        return c(value);
    }

    /** sizeOf, without its key: each entry counts 1 unless overridden. */
    protected int c(V value) {
        return 1;
    }
}
