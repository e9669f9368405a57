// Plain stand-in for the Umeng push/share SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** A push message; the open target fields come from the "body" object of the message JSON. */
public class UMessage {
    public String title;
    public String url;
    public String activity;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title", null);
        url = body.optString("url", null);
        activity = body.optString("activity", null);
        custom = body.optString("custom", null);
    }
}
