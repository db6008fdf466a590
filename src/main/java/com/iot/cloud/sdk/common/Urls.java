package com.iot.cloud.sdk.common;

import com.iot.cloud.sdk.api.IotCloudSDK;

/**
 * The cloud's HTTP routes, relative to getDynamicBaseUrl(). Every request is a POST of form
 * parameters with the headers appId, appToken, userId and userToken, answered by
 * {"code":0,"message":"...","data":...}; a negative code is an error (-301 no devices, -32
 * third-party account already registered, -231 device bound by another user, -381 no firmware
 * update, -100 user token refused).
 */
public class Urls {

    /** Where the MQTT broker is: {"mqttHost","mqttPort"}. */
    public static final String DISPATCH = "/iot/dispatch";

    /** custNum, token -> {"userId","userToken"}; -32 when custNum is registered already. */
    public static final String THIRD_REGISTER = "/iot/user/third/register";
    /** custNum -> {"userId","userToken"} of an account registered before. */
    public static final String THIRD_ACCESS = "/iot/user/third/access";

    // The cloud's own accounts: a phone number or an e-mail address (type "phone" or "email",
    // account) with a password. Refusals: -200 wrong or expired code, -201/-204 phone/e-mail
    // registered already, -210/-214 phone/e-mail not registered, -211 wrong password.
    /** type, account, purpose ("register" or "reset"): sends a verification code to the account. */
    public static final String ACCOUNT_CODE = "/iot/user/account/code";
    /** type, account, code, password: a new account. */
    public static final String ACCOUNT_REGISTER = "/iot/user/account/register";
    /** type, account, code, password: a new password for the account. */
    public static final String ACCOUNT_RESET = "/iot/user/account/reset";
    /** type, account, password -> {"userId","userToken"}. */
    public static final String ACCOUNT_LOGIN = "/iot/user/account/login";
    /** type, account, password: a new password for the user's own account. */
    public static final String ACCOUNT_MODIFY = "/iot/user/account/modify";
    /** -> UserInfo of the user. */
    public static final String USER_INFO = "/iot/user/info";

    /** -> [Product] of the app. */
    public static final String PRODUCT_LIST = "/iot/product/list";
    /** -> [CloudDevice] bound to the user; -301 when there is none. */
    public static final String DEVICE_LIST = "/iot/device/list";
    /** iotId, iotToken: binds a device to the user. */
    public static final String DEVICE_BIND = "/iot/device/bind";
    /** iotId: unbinds a device of the user. */
    public static final String DEVICE_UNBIND = "/iot/device/unbind";
    /** iotId, name: renames a device of the user. */
    public static final String DEVICE_RENAME = "/iot/device/rename";
    /**
     * productId, ssid -> [CloudDevice] of the product that have joined that Wi-Fi network and are
     * not the user's (a new device is found so).
     */
    public static final String DEVICE_SCAN = "/iot/device/scan";

    /** regId, tags (comma-separated): where the push service reaches the user. */
    public static final String BIND_REG_ID = "/iot/push/bindRegId";
    /** -> CloudLocation of the app's address. */
    public static final String APP_LOCATION = "/iot/app/location";
    /** The app's release list, plain JSON (not in the envelope): {"version_contrl":[...]}. */
    public static final String APP_UPDATE = "/iot/app/update";
    /** content: a crash report of the SDK. */
    public static final String EXCEPTION_UPLOAD = "/iot/sdk/exception";

    /** iotId -> OTAInfo: a firmware the cloud offers the device. */
    public static final String OTA_INFO = "/iot/ota/info";
    /** iotId -> OTAUpdateInfo: a firmware the device has not downloaded yet; -381 when none. */
    public static final String OTA_UNDOWNLOAD = "/iot/ota/undownload";
    /** iotId -> Boolean: asks the device to fetch the firmware. */
    public static final String OTA_CHECK = "/iot/ota/check";
    /** iotId, version -> OTAUpdateProgress. */
    public static final String OTA_PROGRESS = "/iot/ota/progress";
    /** iotId, version: tells the device to install the firmware. */
    public static final String OTA_UPGRADE = "/iot/ota/upgrade";
    /** iotId: stops an upgrade. */
    public static final String OTA_CANCEL = "/iot/ota/cancel";

    public static String getDynamicBaseUrl() {
        return "http://" + IotCloudSDK.getDynamicDispenseIp() + ":" + IotCloudSDK.getDynamicDispensePort();
    }
}
