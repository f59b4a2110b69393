/*
 * Builds the device and app fields sent with a request and parses a reply shaped as code, msg and
 * data into an object. isSuccess is true only when code is 0. parseJson never throws on bad text:
 * malformed input leaves code at -1 and msg and data null.
 */
package com.ly.utils;

import com.ly.core.System;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonModel {
    // -1 until a reply is parsed, so a reply that is not JSON is not a success
    private int code = -1;
    private String msg;
    private JSONObject data;

    /**
     * JSONObject.put with a null value removes the key, so an identifier that System returns as
     * null is left out of the request.
     */
    public static JSONObject genRequestJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_id", System.getDeviceId());
        jsonObject.put("imei", System.getImei());
        jsonObject.put("imsi", System.getImsi());
        jsonObject.put("model", System.getModel());
        jsonObject.put("os_ver", System.getOSVersion());
        jsonObject.put("pac_name", System.getPackageName());
        jsonObject.put("ver", System.getVersionName());
        jsonObject.put("app_id", System.getAppid());
        jsonObject.put("project_id", System.getProjectId());
        jsonObject.put("channel_id", System.getChannelId());
        return jsonObject;
    }

    public static JsonModel parseJson(String jsonString) {
        JsonModel jsonModel = new JsonModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // optInt coerces numeric strings, so a reply with code "0" counts as success; a
            // missing code stays -1 and a data value that is not an object becomes null.
            jsonModel.code = jsonObj.optInt("code", -1);
            jsonModel.msg = jsonObj.optString("msg", "");
            jsonModel.data = jsonObj.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonModel;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}
