/*
 * Holds one Volley ImageLoader and its bitmap cache and loads URLs into NetImageView. init builds
 * a request queue and the VolleyBitmapLruCache and joins them into the ImageLoader, so init must
 * run before setNetBitmap.
 */
package com.lib.shiguotao.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.view.NetImageView;

public class ImageManager {
    private static ImageManager instance;
    private ImageLoader imageLoader;
    /**
     * The same cache instance the ImageLoader reads, open to callers.
     */
    public  VolleyBitmapLruCache volleyBitmapLru;
    private ImageManager() {

    }

    public ImageLoader getImageLoad() {
        return imageLoader;
    }

    public void init(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        volleyBitmapLru = new VolleyBitmapLruCache(context);
        imageLoader = new ImageLoader(queue, volleyBitmapLru);
    }

    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null view is ignored. An OutOfMemoryError empties the whole cache to free memory; any
     * other error is only logged, and the view keeps what it had.
     */
    public  void setNetBitmap(int drawable, String imageUrl,  NetImageView ivBitmap) {
        if (ivBitmap != null) {
            try {
                // Trims the cache to its own max size before each new load.
                volleyBitmapLru.trimToSize(volleyBitmapLru.maxSize());
                // 0 means no placeholder image. It is set first, so it shows while the load runs.
                if (drawable != 0) {
                    ivBitmap.setDefaultImageResId(drawable);
                }
                ivBitmap.setImageUrl(imageUrl, imageLoader);
            } catch (OutOfMemoryError e) {
                LogUtils.showErrorMessage(e);
                if (volleyBitmapLru != null)
                    volleyBitmapLru.evictAll();
            } catch (Throwable e) {
                LogUtils.showErrorMessage(e);
            }
        }

    }

}
