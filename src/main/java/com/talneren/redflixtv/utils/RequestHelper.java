/*
 * Keeps one static request queue shared by every helper object; building a helper creates a new
 * queue only when none exists or the application context has changed.
 */
package com.talneren.redflixtv.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Sends requests on the app's one Volley queue.
 */
public class RequestHelper {

    private static RequestQueue queue;
    private static Context queueContext;

    public RequestHelper(Context context) {
        // The application context outlives any activity, so the queue does not hold on to an
        // activity.
        Context appContext = context.getApplicationContext();
        synchronized (RequestHelper.class) {
            if (queue == null || queueContext != appContext) {
                queue = Volley.newRequestQueue(appContext);
                queueContext = appContext;
            }
        }
    }

    /**
     * Returns a new helper on each call, all sharing the same queue.
     */
    public static RequestHelper getInstance(Context context) {
        return new RequestHelper(context);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
