/*
 * Holds one process-wide RequestQueue in a static field: init builds and starts it once, later
 * calls do nothing, and getRequestQueue returns null until init has run.
 */
package com.galvadex.carWash.net.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局唯一的 Volley 请求队列，在 Application 初始化时 init。
 * 队列直接用 HurlStack（HttpURLConnection）组装，不经过 Volley.newRequestQueue
 * （它还引用已从 Android 移除的 Apache HttpClient 旧网络栈）。
 */
public class VolleyRequestQueue {

    private static final String CACHE_DIR = "volley";

    private static RequestQueue mRequestQueue;

    private VolleyRequestQueue() {
    }

    public static void init(Context context) {
        if (mRequestQueue == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
            // The cache lives in a volley folder under the app cache directory; start launches the
            // cache and network dispatcher threads.
            mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
