package com.drasara.yoyomobile.service;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Answer of a VolleyService request; requestType is the method the request was sent with.
 */
public interface IResult {
    void notifySuccess(String requestType, JSONObject response);

    void notifyError(String requestType, VolleyError error);
}
