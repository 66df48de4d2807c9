/*
 * Keeps bitmaps in access order. Once the size exceeds MyAppActivity.maxCacheSize, the least
 * recently used entry is moved to softCache as a soft reference.
 */
package com.lanvetra;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    BitmapLruCache(int capacity) {
        // true selects access order, so each get moves that entry last.
        super(capacity, 0.75f, true);
    }

    // 当size达到容量上限
    @Override
    protected final boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        if (size() > MyAppActivity.maxCacheSize) {
            MyAppActivity.softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
            // 移入软引用缓存后从此表移除
            return true;
        }
        return false;
    }
}
