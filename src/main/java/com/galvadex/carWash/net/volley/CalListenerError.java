/*
 * An error listener that prints the Volley failure's stack trace and logs it at error level. It
 * reports nothing back to the code that made the request.
 */
package com.galvadex.carWash.net.volley;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class  CalListenerError implements Response.ErrorListener {
    private static final String TAG = "CalErrorListener";

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.e(TAG, error.getMessage(), error);
    }

}
