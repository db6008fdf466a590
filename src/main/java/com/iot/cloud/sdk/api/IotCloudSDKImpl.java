/*
 * Concrete singleton that the IotCloudSDK init methods create. It takes credentials from the init
 * arguments or from the manifest meta-data, and keeps the push registration id and the app's cloud
 * location. The location, once fetched through the data manager, contributes its province to the
 * tag set. That set goes to JPush and is bound to the registration id.
 */
package com.iot.cloud.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.iot.cloud.sdk.bean.CloudLocation;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.ReceiveUDPEngine;
import com.iot.cloud.sdk.util.LogUtils;
import com.iot.cloud.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

final class IotCloudSDKImpl extends IotCloudSDK {

    private String registrationId;
    private CloudLocation cloudLocation;

    IotCloudSDKImpl(Context context){
        // Runs each time an instance is built, before the context is stored.
        ReceiveUDPEngine.initDatagramSocket();
        this.context = context;
    }

    @Override
    protected void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    @Override
    protected void setCredentials(String appId, String appToken) {

        // Both arguments must be non-empty to be used. Otherwise both come from the manifest, so
        // appId "a" with an empty token still ends up reading APP_ID and APP_TOKEN from meta-data.
        if (!StringUtils.isEmpty(appId) && !StringUtils.isEmpty(appToken)) {
            this.appId = appId;
            this.appToken = appToken;
        } else {
            ApplicationInfo appInfo = null;
            try {
                appInfo = this.context.getPackageManager()
                        .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // A manifest without meta-data gives null for both values, which leads to the
            // IllegalArgumentException below.
            String metaAppId = appInfo.metaData == null ? null : appInfo.metaData.getString("APP_ID");
            String metaAppToken = appInfo.metaData == null ? null : appInfo.metaData.getString("APP_TOKEN");

            if (StringUtils.isEmpty(metaAppId) || StringUtils.isEmpty(metaAppToken)) {
                throw new IllegalArgumentException("APP_ID or APP_TOKEN is null");
            }

            this.appId = metaAppId;
            this.appToken = metaAppToken;
        }
    }

    @Override
    protected void loadAppLocation() {

        // cloudLocation stays null until the request succeeds. A failure is only logged and leaves
        // any earlier location unchanged.
        getDataManager().getAppLocation(new ICallback<CloudLocation>() {
            @Override
            public void onSuccess(CloudLocation jsonResult) {
                cloudLocation = jsonResult;
            }

            @Override
            public void onError(ErrorMessage error) {
                LogUtils.e(error.toString());
            }
        });
    }

    @Override
    protected void setLocationTags(Set<String> tagSet) {
        // A null set is ignored entirely.
        if (tagSet == null) return;
        CloudLocation location = cloudLocation;
        // The province is added to the caller's own set: tags {"a"} with province "P" become {"a",
        // "P"}.
        if(location != null && !StringUtils.isEmpty(location.province)) {

            tagSet.add(location.province);
        }

        Random random = new Random();
        // A random int serves as the JPush sequence argument.
        JPushInterface.setTags(context, random.nextInt(), tagSet);
        // The tags are copied into a list. The registration id may still be null if none was
        // obtained, and both outcomes are ignored.
        IotCloudSDK.getDataManager().bindRegId(registrationId, new ArrayList<>(tagSet), new ISDKCallback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError(ErrorMessage error) {}
        });
    }

}
