/*
 * Holds process-wide state. On start it stores itself in a static field for getInstance and
 * registers a ConnectivityReceiver, and setConnectivityListener routes that receiver's broadcasts
 * to one screen. It also lazily builds a single Volley request queue, plus an image loader on that
 * queue with a small in-memory bitmap cache. isNetworkAvailable offers a direct connectivity
 * check.
 */
package com.drasara.yoyomobile;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drasara.yoyomobile.CommonUtils.ConnectivityReceiver;

/**
 * The application object: it registers the connectivity receiver and keeps the one Volley request
 * queue of the app's requests, with the image loader of the banner pagers on it.
 */
public class YoyoApplication extends Application {

    private static YoyoApplication mInstance;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        mInstance = this;
        // The receiver is registered on the application, so it lasts as long as the process rather
        // than any one screen.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized YoyoApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and reused, so every request and the image loader
        // share one queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps, with
                // the least recently used evicted first.
                private final LruCache<String, Bitmap> mCache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
