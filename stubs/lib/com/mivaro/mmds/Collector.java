/*
 * Stand-in for the risk SDK's Collector (the SDK is not served): gathers what the risk check
 * looks at for a scene (the device, the app, the time) and returns it as Base64 JSON, the
 * "detect" value of the login requests.
 */
package com.mivaro.mmds;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Collector {

    public enum SCENE {
        LOGIN, VALIDATE
    }

    private static final Collector INSTANCE = new Collector();

    private String appKey = "";
    private String env = "";

    public static Collector getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appKey, String env) {
        this.appKey = appKey == null ? "" : appKey;
        this.env = env == null ? "" : env;
    }

    public String getMMDS(Application application, SCENE scene) {
        JSONObject data = new JSONObject();
        try {
            data.put("appKey", appKey);
            data.put("env", env);
            data.put("scene", scene.name());
            data.put("package", application == null ? "" : application.getPackageName());
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            data.put("os", Build.VERSION.RELEASE);
            data.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return "";
        }
        return Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
