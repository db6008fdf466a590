package com.mivaro.sweeper;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.mivaro.base.login.config.DeviceUtil2;
import com.mivaro.base.login.config.Environment2;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.http.OkHttpProcessor;
import com.mivaro.base.login.http.manager.HttpRequestManager;
import com.mivaro.captcha.CaptchaLoader;
import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.common.ReceiveUDPEngine;
import com.mivaro.sweeper.event.CloudEventPoster;
import com.mivaro.sweeper.qinglian.AppConfig;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application: keeps the context, the shared Gson and the screen size that the rest of the
 * app reads statically.
 */
public class App extends Application {

    private static App instance;
    private static Context appContext;
    private static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // The cloud and the login module (with its captcha pages and fingerprint collector) use the
        // server that res/values/config.xml names.
        String host = getString(R.string.server_host);
        int port = getResources().getInteger(R.integer.server_port);
        String server = "http://" + host + ":" + port + "/";
        LoginConfig.getInstance().setServerUrl(server);
        CaptchaLoader.getInstance().setServerUrl(server);
        LoginConfig.getInstance().init(this, Environment2.SIT, "SWEEPER", "", "sweeper_android", "", "", "", "", "", DeviceUtil2.getOdin(this), "");
        HttpRequestManager.init(new OkHttpProcessor());

        // The cloud SDK: its address is the setting's (the MQTT broker's comes from its dispatch
        // route, the LAN port is the setting's port + 2); the app's id and token are the
        // manifest's APP_ID/APP_TOKEN. Its channel and LAN events become the app's events.
        IotCloudSDK.setHostAndPort(this, host, host, "", port);
        CloudEventPoster cloudEvents = new CloudEventPoster();
        IotCloudSDK.setConnectionStatusListener(cloudEvents);
        ReceiveUDPEngine.setOnReceiveListener(cloudEvents);
        if (AppConfig.pushEnabled) {
            IotCloudSDK.initWithPush(this, "", "");
        } else {
            IotCloudSDK.init(this, "", "");
        }
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static App getApplication() {
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(appContext);
    }

    /** Screen width in px. */
    public static int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    private static DisplayMetrics displayMetrics() {
        return appContext.getResources().getDisplayMetrics();
    }
}
