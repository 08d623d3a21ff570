/*
 * Stand-in for the Facebook SDK's Graph response (sign-in service). Not the vendor's code.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    /* The stand-in's Graph requests are answered from the token and never fail. */
    public FacebookException getError() {
        return null;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return "GraphResponse " + object;
    }
}
