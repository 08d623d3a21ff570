/*
 * Builds one JsonObjectRequest per getDataVolley call and adds it to the queue held by the
 * YoyoApplication instance. Volley later calls either notifySuccess or notifyError on the stored
 * IResult, passing back the same requestType, so one listener can tell its answers apart.
 */
package com.drasara.yoyomobile.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drasara.yoyomobile.YoyoApplication;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one JSON request through Volley and hands its answer to the IResult given at
 * construction.
 */
public class VolleyService {

    IResult mResultCallback;

    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
    }

    public void getDataVolley(final String requestType, String url, final Map<String, String> headers) {
        // Only "POST", in any letter case, selects POST; every other string falls back to GET,
        // e.g. "post" gives POST and "PUT" gives GET.
        int method = requestType.equalsIgnoreCase("POST") ? Request.Method.POST : Request.Method.GET;

        // A null request body means no JSON body is sent, even for POST.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mResultCallback.notifySuccess(requestType, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mResultCallback.notifyError(requestType, error);
                    }
                }) {
            // Volley takes the headers from this override, so the caller's map is sent exactly as
            // given.
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };

        // Adding the request to the queue only schedules it; the callbacks arrive later, never
        // before this method returns.
        YoyoApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
