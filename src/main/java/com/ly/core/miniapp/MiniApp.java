/*
 * Opens a mini game in MiniAppActivity, either directly from a MiniAppInfo or by first fetching
 * that info from a server by appId. The fetch posts device_id and appId as JSON asynchronously. On
 * HTTP 200 and a successful JsonModel, six fields from data fill a MiniAppInfo, and the second
 * overload starts the activity with them as extras. Every failure path ends in the same "failed to
 * open mini game" toast.
 */
package com.ly.core.miniapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.core.System;
import com.ly.utils.HttpClient;
import com.ly.utils.HttpResponse;
import com.ly.utils.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniApp {
    static MiniApp mInstance = null;

    /**
     * Lazily creates the singleton and runs init once. The init method is empty.
     */
    public static MiniApp getInstance() {
        if (mInstance == null) {
            mInstance = new MiniApp();
            mInstance.init();
        }

        return mInstance;
    }

    public void init() {

    }

    /**
     * The appId is sent to the server as-is. The result arrives later in the callback, so this
     * method returns before the game opens.
     */
    public void openMiniApp(final Context context, final String appId) {
        String post_data = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", System.getDeviceId());
            jsonObject.put("appId", appId);

            post_data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // post_data stays empty only when building the JSON threw.
        if (TextUtils.isEmpty(post_data)) {
            Toast.makeText(context, "打开小游戏失败", Toast.LENGTH_SHORT).show();
            return;
        }

        HttpClient client = new HttpClient();
        client.postAsync("https://games.example/api/h5/getinfo", post_data, new HttpClient.HttpCallback() {
            @Override
            public void onRequestFinish(HttpResponse response) {
                // A non-200 code, an unsuccessful model, or a missing key all fall through to the
                // toast, because getString throws and the Throwable catch swallows it. Only the
                // success path returns before the toast.
                if (response.getCode() == 200) {
                    try {
                        String result = response.getBody();
                        JsonModel jsonModel = JsonModel.parseJson(result);
                        if (jsonModel.isSuccess()) {
                            JSONObject data = jsonModel.getData();

                            MiniAppInfo miniAppInfo = new MiniAppInfo();
                            miniAppInfo.appId = data.getString("appId");
                            miniAppInfo.appName = data.getString("appName");
                            miniAppInfo.version = data.getString("version");
                            miniAppInfo.iconUrl = data.getString("iconUrl");
                            miniAppInfo.url = data.getString("url");
                            miniAppInfo.down_url = data.getString("down_url");

                            openMiniApp(context, miniAppInfo);
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                Toast.makeText(context, "打开小游戏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies all six fields into string extras under the same keys. NEW_DOCUMENT together with
     * MULTIPLE_TASK makes every launch open a new task, even for an appId that is already open.
     */
    public void openMiniApp(final Context context, final MiniAppInfo miniAppInfo) {
        Intent intent = new Intent(context, MiniAppActivity.class);

        intent.putExtra("appId", miniAppInfo.appId);
        intent.putExtra("appName", miniAppInfo.appName);
        intent.putExtra("version", miniAppInfo.version);
        intent.putExtra("iconUrl", miniAppInfo.iconUrl);
        intent.putExtra("url", miniAppInfo.url);
        intent.putExtra("down_url", miniAppInfo.down_url);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }
}
