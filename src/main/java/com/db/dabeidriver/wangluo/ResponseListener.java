package com.db.dabeidriver.wangluo;

import com.android.volley.Response;

/**
 * 网络请求的回调：onResponse(String) 成功，onErrorResponse(VolleyError) 失败
 */
public interface ResponseListener extends Response.Listener<String>, Response.ErrorListener {
}
