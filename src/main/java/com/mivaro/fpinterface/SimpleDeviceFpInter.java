/*
 * Builds a device fingerprint and hands tokens to the host app and to WebView JavaScript.
 * collectDeviceInfo gathers device, app and environment properties into a map and serializes it to
 * JSON. It passes that through Common.transform and Base64, then gives it to SendTask threads that
 * POST it to an endpoint chosen by env. The getToken variants return a token built locally from
 * the UUID and brand and may start a background upload; a successful upload stores the server's
 * token in the shared token field. The fields token, requestFlag, mTimes and ext are written by
 * both caller threads and SendTask threads, and init must run before any collection because
 * context, appCode and env are read from fields.
 */
package com.mivaro.fpinterface;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SimpleDeviceFpInter implements DeviceFpInter {

    /**
     * Singleton. initType and reason are used only by the first getInstance call; later calls
     * return the existing instance with the first values.
     */
    private static SimpleDeviceFpInter INSTANCE = null;
    private Context context;
    private String appCode;
    private DeviceFp.ENV env;
    private String ext;
    /**
     * Empty means no server token is held. Local tokens are written here and reset to empty right
     * after use, and SendTask stores the server token here on success.
     */
    private String token = "";
    /**
     * Key sent with automatic uploads. It is set only by setToken when the count prefix is valid.
     */
    private String mKeyValue = "";
    /**
     * Number of type-1 collections between automatic uploads. The value 0 turns that resend off.
     */
    private int mCount = 0;
    /**
     * Counts collections since the last automatic upload.
     */
    private int mTimes = 0;
    /**
     * Sent as buildPro. The only assignment shown is to the empty string, in setToken.
     */
    private String mDeviceInfo = "";
    /**
     * When true, getToken starts an upload. setToken clears it, and SendTask sets it back after a
     * response or failure, but not when no URL could be chosen.
     */
    private boolean requestFlag = true;
    private int initType = 0;
    private String reason = "";

    private SimpleDeviceFpInter(int initType, String reason) {
        this.initType = initType;
        this.reason = reason;
    }

    /**
     * Synchronized so two threads calling it first at the same time still create a single
     * instance.
     */
    public static synchronized SimpleDeviceFpInter getInstance(int initType,String reason) {
        if (INSTANCE == null) {
            INSTANCE = new SimpleDeviceFpInter(initType,reason);
        }
        return INSTANCE;
    }

    @Override
    public void init(Context _context, String _appCode, DeviceFp.ENV _env, String _ext) {
        context = _context;
        appCode = _appCode;
        env = _env;
        ext = _ext;
    }

    @Override
    public void init(Context _context, FpInitCallback callback, String _appCode, DeviceFp.ENV _env, String _ext) {
        context = _context;
        appCode = _appCode;
        env = _env;
        ext = _ext;
        callback.onSuccess(INSTANCE);
    }

    @Override
    @JavascriptInterface
    public String collect(String appCode, int type) {
        return collectDeviceInfo(appCode,type);
    }

    @Override
    public void getToken(final FpTokenCallback callback) {
        // With no server token held, a local token is built, delivered and then cleared, so each
        // call rebuilds it until a SendTask stores a server token.
        if (this.token.isEmpty()) {
            byte date[] = {};
            String mark;
            try {
                String UUID = DeviceInfoUtils.getUUID(this.context);
                if (!TextUtils.isEmpty(UUID)) {
                    mark = UUID + Build.BRAND;
                    // The UUID followed by the brand is transformed and Base64-encoded with
                    // NO_WRAP, so the token has no line breaks.
                    this.token = "" + Base64.encodeToString(Common.transform(mark, new String(date)).getBytes(), Base64.NO_WRAP);
                    callback.onSuccess(token);
                    // Clearing keeps this.token empty, so getFpToken does not see the local token.
                    token = "";
                } else {
                    mark = Build.BRAND;
                    try {
                        this.token = "" + Base64.encodeToString(Common.transform(mark, new String(date)).getBytes(), Base64.NO_WRAP);
                        callback.onSuccess(token);
                        token = "";
                    } catch (Exception excep) {
                        callback.onFail(excep.toString());
                    }
                }
                // The callback is also passed to SendTask, so it can fire twice: first with the
                // local token, then with the server token or a failure message.
                if (requestFlag) {
                    // Collecting with type 1 also bumps mTimes and may start a second upload on
                    // its own once mCount is reached.
                    new Thread(new SendTask(callback, collectDeviceInfo(appCode,1), 2,mKeyValue)).start();
                }
            } catch (Exception excep) {
                callback.onFail(excep.toString());
            }
        } else {
            // A non-empty field holds the server token from an earlier upload and is returned
            // unchanged.
            callback.onSuccess(this.token);
        }
    }

    @Override
    public String getToken() {
        // The upload starts before the local token is built and has no callback, so the server
        // token only shows up in this.token later.
        if (this.token.isEmpty()) {
            if (requestFlag) {
                new Thread(new SendTask(null, collectDeviceInfo(appCode,1), 2,mKeyValue)).start();
            }
            try {
                byte date[] = {};
                String mark;
                String UUID = DeviceInfoUtils.getUUID(this.context);
                if (!TextUtils.isEmpty(UUID)) {
                    mark = UUID + Build.BRAND;
                    this.token = "" + Base64.encodeToString(Common.transform(mark, new String(date)).getBytes(), Base64.NO_WRAP);
                    String result = this.token;
                    token = "";
                    return result;
                } else {
                    mark = Build.BRAND;

                    this.token = "" + Base64.encodeToString(Common.transform(mark, new String(date)).getBytes(), Base64.NO_WRAP);

                    String result = this.token;
                    token = "";
                    return result;

                }
            } catch (Exception excep) {
                // On failure the exception text is returned in place of a token.
                return excep.toString();
            }
        } else {
            return this.token;
        }
    }

    @Override
    public void setToken(final FpTokenCallback callback,String deviceInfoCount,String key, String json) {
        mDeviceInfo = "";
        String count = "";
        // For example, "0010^abc" gives count "0010" (four characters), so mCount becomes 10 and
        // mKeyValue takes key. "10^x" gives "10" and no '^' gives "", and both leave the old
        // values in place.
        if(deviceInfoCount.contains("^")){
            count = deviceInfoCount.substring(0,deviceInfoCount.indexOf("^"));
        }
        if(count.length() == 4) {
            // A four-character count that is not a number, such as "ab12", leaves mCount and
            // mKeyValue unchanged.
            try {
                mCount = Integer.parseInt(count);
                mKeyValue = key;
            } catch (Exception e) {

            }
        }
        // Stops getToken from starting its own uploads until this task finishes.
        requestFlag = false;
        // This upload uses the key argument directly, even when the count check left mKeyValue
        // unchanged.
        new Thread(new SendTask(callback, collectDeviceInfo(appCode,1), 2, key)).start();
    }

    /**
     * Uploads one payload, retrying at once with no delay. Callers pass 2 retries, which allows up
     * to three attempts.
     */
    private class SendTask implements Runnable {

        private FpTokenCallback callback;
        private String deviceInfo;
        private final int maxRetryNum;
        private int retryCount = 0;
        private String key;

        public SendTask(FpTokenCallback callback, String deviceInfo, int maxRetryNum,String key) {
            this.callback = callback;
            this.deviceInfo = deviceInfo;
            this.maxRetryNum = maxRetryNum;
            this.key = key;
        }

        @Override
        public void run() {
            // The loop ends only through one of the returns: on success, on an unknown
            // environment, or when the retries are used up.
            while (true) {
                HttpURLConnection conn = null;
                try {
                    URL url;

                    // A fixed URL is used for each known env. The ext URL is used only when env is
                    // null and ext matches Patterns.WEB_URL.
                    if (env == DeviceFp.ENV.PRE) {
                        url = new URL("https://pre.collector.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.PRD) {
                        url = new URL("https://prd.collector.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.SIT) {
                        url = new URL("https://sit.collector.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.PREN) {
                        url = new URL("https://pren.collector.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == DeviceFp.ENV.POC) {
                        url = new URL("https://poc.collector.example/dfprs-collect/fp/android-simple-porto.json");
                    } else if (env == null && !TextUtils.isEmpty(ext) && Patterns.WEB_URL.matcher(ext).matches()) {
                        // This rewrites the shared ext field. Running it again does nothing,
                        // because the new name no longer contains "android-porto.json".
                        ext = ext.replace("android-porto.json", "android-simple-porto.json");
                        url = new URL(ext);
                    } else {
                        // No URL means no retry, and requestFlag is left as it was.
                        if (callback != null)
                            callback.onFail("unknown mode");
                        return;
                    }
                    conn = (HttpURLConnection) url.openConnection();
                    // Each attempt is limited to 3 seconds for connecting and 3 seconds per read.
                    conn.setReadTimeout(3000);
                    conn.setConnectTimeout(3000);

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");

                    // Form-encoded body. The payload is Base64 with line breaks, so URLEncoder
                    // escapes its newlines and '+' characters.
                    String params = "appCode=" + URLEncoder.encode(appCode, "UTF-8") +
                            "&feature=" + URLEncoder.encode(this.deviceInfo, "UTF-8") +
                            "&fpVersion=" + URLEncoder.encode("1.5.5", "UTF-8") +
                            "&key=" + URLEncoder.encode(key, "UTF-8");

                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // URLEncoder output is ASCII, so the byte count equals the character count
                    // whatever the default charset.
                    conn.setRequestProperty("Content-Length", String.valueOf(params.getBytes().length));

                    OutputStream os = conn.getOutputStream();
                    os.write(params.getBytes());

                    os.flush();

                    // Only status 200 is parsed; any other code uses up an attempt.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // Reads the whole body into memory in 1 KB chunks before parsing it as
                        // JSON.
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        is.close();
                        baos.close();
                        String data = new String(baos.toByteArray());
                        JSONObject dataObj = new JSONObject(data);
                        String ret = dataObj.getString("");
                        // Reset on every 200 response whose body parses as JSON, whatever the
                        // result code.
                        requestFlag = true;
                        // "000000" marks success. The server token goes into the shared field,
                        // where getToken and getFpToken return it.
                        if ("000000".equals(ret)) {
                            token = dataObj.getString("token");
                            if (callback != null)
                                callback.onSuccess(token);
                            return;
                        } else {
                            // Any other result code is retried. The callback hears about it only
                            // after the last attempt.
                            if (retryCount < maxRetryNum) {
                                token = "";
                                retryCount++;
                            } else {
                                if (callback != null) {
                                    token = "";
                                    callback.onFail("server return error:" + dataObj.getString(""));
                                }
                                return;
                            }
                        }
                    } else {
                        // Status codes other than 200 are counted against the same retry budget.
                        if (retryCount < maxRetryNum) {
                            token = "";
                            retryCount++;
                            requestFlag = true;
                        } else {
                            if (callback != null) {
                                token = "";
                                callback.onFail("server http resp error:" + conn.getResponseCode() + ", " + conn.getResponseMessage());
                            }
                            requestFlag = true;
                            return;
                        }
                    }

                } catch (Exception excep) {
                    // Timeouts, I/O errors and JSON errors also use up a retry.
                    if (retryCount < maxRetryNum) {
                        token = "";
                        retryCount++;
                        requestFlag = true;
                    } else {
                        if (callback != null) {
                            token = "";
                            callback.onFail(excep.toString());
                        }
                        requestFlag = true;
                        return;
                    }
                } finally {
                    // Runs on every attempt, including those that return, so no connection stays
                    // open.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Builds the encoded payload. Depending on type and mCount, it returns it, uploads it, or
     * both.
     */
    private String collectDeviceInfo(String appCode,int type) {

        Map<String, Object> map = new HashMap<String, Object>();

        byte date[] = {};
        String keysStr[] = {

        };

        // The first exception stops the rest of the collection, but entries already in the map are
        // still sent, and the error text goes under "excep".
        StringBuilder exception = new StringBuilder();

        try {
            //appCode
            if (type == 1) {
                // Type 1 uses the appCode stored by init; other types use the appCode argument.
                map.put("appCode", this.appCode);
            } else {
                map.put("appCode", appCode);
            }
            map.put("uptime", SystemClock.uptimeMillis());
            map.put("androidId", Build.ID);
            map.put("apkMd5", DeviceInfoUtils.getSignMd5(context));
            map.put("basebandVersion", DeviceInfoUtils.getBasebandVersion());
            map.put("blueMac", DeviceInfoUtils.getBluetoothInfo(context));
            map.put("brand", Build.BRAND);
            map.put("buildPro", this.mDeviceInfo);
            map.put("currentTime", System.currentTimeMillis());
            map.put("debugConnected", android.os.Debug.isDebuggerConnected());
            map.put("device", Build.DEVICE);
            map.put("display", Build.DISPLAY);
            map.put("hardware", Build.HARDWARE);
            map.put("host", Build.HOST);
            map.put("imei", DeviceInfoUtils.getIMEI(context));
            map.put("imsi", DeviceInfoUtils.getIMSI(context));
            map.put("isRoot", DeviceInfoUtils.hasRoot());
            map.put("model", Build.MODEL);
            map.put("osVersion", Build.VERSION.RELEASE);
            map.put("packageName", context.getPackageName());
            map.put("product", "");
            map.put("radio", DeviceInfoUtils.getRadioInfo());
            // Indexes 0 to 2 are stored as width in pixels, height in pixels and screen inches.
            double ScreenInfo[] = DeviceInfoUtils.getScreenInfo(context);
            map.put("screenWidthPix", ScreenInfo[0]);
            map.put("screenHeightPix", ScreenInfo[1]);
            map.put("screenInch", ScreenInfo[2]);
            map.put("fpVersion", "1.5.5");
            map.put("serial", Build.SERIAL);
            map.put("serialNum", DeviceInfoUtils.getProperty("ro.serialno", ""));
            map.put("tags", Build.TAGS);
            map.put("totalMemory", DeviceInfoUtils.getTotalMem(context));
            long sdcardInfo[] = DeviceInfoUtils.getSdcardStorageInfo();
            // Storage entries are added only when exactly two values come back.
            if (sdcardInfo != null && sdcardInfo.length == 2) {
                map.put("sdcardStorage", sdcardInfo[0]);
                map.put("availableSdcardStorage",sdcardInfo[1]);
            }
            map.put("wifiMac", DeviceInfoUtils.getWifiMac(context));
            map.put("user", Build.USER);
            map.put("versionCodeName", Build.VERSION.CODENAME);
            map.put("sdkType", "android");
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("", Build.CPU_ABI);
            map.put("fingerprint", Build.FINGERPRINT);
            map.put("bootloader", Build.BOOTLOADER);
            map.put("board", Build.BOARD);
            // If the app has no app_name string resource, getIdentifier returns 0 and getString
            // throws, which ends the collection here.
            map.put("appName", context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName())));
            map.put("runningApps", DeviceInfoUtils.getRunningApps(context));
            map.put("appVersionCode", DeviceInfoUtils.getAppVersionCode(context));
            map.put("appVersionName", DeviceInfoUtils.getAppVersionCodeName(context));
            map.put("initType", initType);
            map.put("uuid2", DeviceInfoUtils.getUUID(context));
            map.put("uuid3", DeviceInfoUtils.getUUID3(context));
            map.put("cpuNum", DeviceInfoUtils.getNumberOfCPUCores());
            map.put("display", Build.DISPLAY);
            map.put("isVirtualProcess", DeviceInfoUtils.check(context,keysStr));
            map.put("isSystemVirtual", DeviceInfoUtils.checkFilePath(context));
            map.put("sensor", DeviceInfoUtils.getSensorList(context));
            map.put("permissionStatus", DeviceInfoUtils.getPermissionStatus(context));
            map.put("systemStorage", DeviceInfoUtils.getSystemStorageInfo());

        } catch (Exception excep) {
            exception.append(excep.toString());
            exception.append("\n\n");
        }
        // The reason given to getInstance is always appended, so "excep" is not empty even when
        // collection succeeded.
        if(!TextUtils.isEmpty(reason)){
            exception.append("reason:");
            exception.append(reason);
        }
        map.put("excep", exception.toString());

        try {
            // Uses Base64.DEFAULT, which adds line breaks, unlike the NO_WRAP tokens.
            String deviceInfo = Base64.encodeToString(Common.
                    transform(new JSONObject(map).toString(), new String(date)).getBytes(), Base64.DEFAULT);
            // Counts every successful encoding, type 2 included, but only type 1 checks it against
            // mCount.
            mTimes++;
            if(type == 1){
                // once the server-set count is reached, resend the collected info
                if(mCount > 0) {
                    // With mCount 10, the tenth collection resets mTimes to 0, clears the token
                    // and starts an upload in the background, while still returning the payload.
                    if (mTimes >= mCount) {
                        mTimes = 0;
                        token = "";
                        new Thread(new SendTask(null, deviceInfo, 2,mKeyValue)).start();
                    }
                }
                return deviceInfo;
            }else{
                // Always uploads, and reports "success" once the thread has started; the upload's
                // result is not passed back.
                token = "";
                new Thread(new SendTask(null, deviceInfo, 2,mKeyValue)).start();
                return "success";
            }
        } catch (Exception excep) {
            // When encoding fails, mTimes is not incremented and nothing is uploaded.
            return "fail";
        }
    }

    @JavascriptInterface
    public  String getFpToken(){
        return this.token;
    }

}
