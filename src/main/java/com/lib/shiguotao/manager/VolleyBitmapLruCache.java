/*
 * Lets Volley's ImageLoader keep decoded bitmaps keyed by URL in an LruCache. Once the byte total
 * passes the limit, the least recently used entries are evicted.
 */
package com.lib.shiguotao.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's bitmap cache, sized in bytes as an eighth of the app's memory class.
 */
public class VolleyBitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public VolleyBitmapLruCache(Context context) {
        // Example: a memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8388608 bytes.
        super(((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Each entry weighs its pixel bytes, so the limit counts bytes, not bitmaps.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
