// Stand-in for the support library's LruCache, over the framework's android.util.LruCache: get, put,
// remove and sizeOf (each entry counts 1 unless overridden) are the framework's.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
