package com.peldebex.worktracker.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache {
    public LruCache<String, Bitmap> cache;
    public static BitmapCache instance;

    /**
     * Constructor for the {@link BitmapCache} to limit
     * the use of memory when a new bitmap needs to be
     * stored
     */
    public BitmapCache() {
        // Example: a 256 MB heap gives 262144 KB, so the cache gets 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); //in KB

        final int availableMemory = maxMemory / 8;

        cache = new LruCache(availableMemory) {
            @Override
            protected final int sizeOf(final Object key, final Object obj) {
                // Size in KB, the same unit as availableMemory; a bitmap under 1024 bytes counts
                // as 0.
                return ((Bitmap) obj).getByteCount() / 1024;
            }
        };
    }

}
