/*
 * Sends one form-encoded POST through Volley, with a single listener receiving both the string
 * response and any error.
 */
package com.db.dabeidriver.wangluo;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HTTPUtils {

    /**
     * POST 表单请求
     * @param timeoutSeconds 超时时间（秒）
     * @param maxRetries 失败重试次数
     */
    public static void post(Context context, String url, final Map<String, String> params,
                            ResponseListener listener, int timeoutSeconds, int maxRetries) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the request's form body.
                return params;
            }
        };
        // Volley wants milliseconds: timeoutSeconds 10 gives 10000 ms. maxRetries 1 allows one
        // retry after the first failure, and the default backoff multiplier lengthens the timeout
        // for each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutSeconds * 1000, maxRetries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call builds a new request queue on the application context, so queues are never
        // shared between calls and do not hold the caller's context.
        Volley.newRequestQueue(context.getApplicationContext()).add(request);
    }
}
