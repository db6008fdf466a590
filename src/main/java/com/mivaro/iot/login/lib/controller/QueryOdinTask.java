/*
 * Fetches the older device fingerprint and pairs it with a newer token supplied by the caller.
 * queryOdin posts device info, Android ID, MAC address and IMEI with the common headers. The reply
 * is handled in onCommonResponse: when success is "true", it rebuilds a key from the returned
 * value, encrypts it with the device info and forms the old token. A non-empty token goes to the
 * callback together with the new token, and both are stored as cookies. Every other outcome, and
 * onFailure, calls onFail; onSuccess does nothing.
 */
package com.mivaro.iot.login.lib.controller;

import android.text.TextUtils;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.util.FingerprintUtil;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.odin.utils.DesUtil;
import com.mivaro.odin.utils.DeviceUtil;

import org.json.JSONObject;

/**
 * @类 名：QueryOdinTask
 * @功能描述:查询老设备指纹
 *
 */
public class QueryOdinTask implements DisposeDataListener {
    private static final String TAG = "fingerprint";
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);
    private FingerprintUtil.TokenCallBack mTokenCallBack;
    private String mNewToken;

    /**
     * token is the newer fingerprint, held until the reply arrives; with a null issuedCallback the
     * results are only logged and, on success, cached.
     */
    public QueryOdinTask(String token, FingerprintUtil.TokenCallBack issuedCallback) {
        this.mNewToken = token;
        this.mTokenCallBack = issuedCallback;
    }

    /**
     * 查询老设备指纹
     */
    public void queryOdin() {
        String url = URLConfig.getInstance().mOdinURL;
        // Each value is logged as it is read, including the device identifiers.
        LogX.d(TAG, "url=" + url);
        String type = "Android";
        LogX.d(TAG, "type=" + type);
        String odin = DeviceUtil.getDeviceInfo(SuningIOTLoginFacade.getContext());
        LogX.d(TAG, "odin=" + odin);
        String androidId = DeviceUtil.getAndroidID(SuningIOTLoginFacade.getContext());
        LogX.d(TAG, "androidId=" + androidId);
        String mac = DeviceUtil.getWLANMACAddress(SuningIOTLoginFacade.getContext());
        LogX.d(TAG, "mac=" + mac);
        String imei = DeviceUtil.getIMEI(SuningIOTLoginFacade.getContext());
        LogX.d(TAG, "imei=" + imei);
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("odin", odin);
        params.put("androidId", androidId);
        params.put("mac", mac);
        params.put("imei", imei);
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, url, CommonRequest.getHeadParams(), params),
                mDisposeData);
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "老设备指纹接口调用失败");
        if (mTokenCallBack != null) {
            mTokenCallBack.onFail();
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        LogX.d(TAG, "老设备指纹接口调用成功");
        String token = null;
        JSONObject json = null;
        try {
            json = new JSONObject(String.valueOf(responseObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse error leaves json null, and success must be the string "true"; anything else
        // leads to the onFail path below.
        if (json != null && "true".equals(json.optString("success"))) {
            String key = json.optString("key");
            LogX.d(TAG, "老设备指纹key为" + key);
            // The key must split on underscores into exactly two parts; "ab_cdefgh" gives prefix
            // "ab" and second part "cdefgh", while more parts or an empty key leave token null.
            if (!TextUtils.isEmpty(key) && key.contains("_")) {
                String[] split = key.split("_");
                if (split != null && split.length == 2) {
                    String prefix = split[0];
                    String decodeOdin = split[1];
                    //Odin明文key
                    StringBuffer decodeOdinKey = new StringBuffer();
                    // The last five characters of the second part are replaced by the fixed
                    // five-character suffix, so "cdefghijk" becomes "cdef" plus that suffix; the
                    // part needs at least five characters for the substring.
                    decodeOdinKey.append(decodeOdin.substring(0, (decodeOdin.length() - "opc7w".length())));
                    decodeOdinKey.append("opc7w");
                    String deviceInfo = DeviceUtil.getDeviceInfo(SuningIOTLoginFacade.getContext());
                    LogX.d(TAG, "老设备指纹deviceInfo为" + deviceInfo);
                    // The rebuilt key and the current device info go to DesUtil.encrypt, and the
                    // result is joined to the original prefix with an underscore to form the old
                    // token.
                    String desOdin = DesUtil.encrypt(decodeOdinKey.toString(), deviceInfo);
                    LogX.d(TAG, "老设备指纹desOdin为" + desOdin);
                    token = prefix + "_" + desOdin;
                }
            }
        }

        // An empty token here covers a failed call, a false success flag and a key of the wrong
        // shape.
        if (TextUtils.isEmpty(token)) {
            LogX.d(TAG, "老设备指纹为空");
            if (mTokenCallBack != null) {
                mTokenCallBack.onFail();
            }
        } else {
            LogX.d(TAG, "老设备指纹为" + token);
            if (mTokenCallBack != null) {
                // The callback receives the new token from the constructor first and the old token
                // second.
                mTokenCallBack.onSuccessNewAndOldToken(mNewToken, token);
            }
            //缓存到cookies
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("dfpToken", mNewToken);
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("_device_session_id", token);
        }

    }
}
