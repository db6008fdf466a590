package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.bean.UserInfo;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;

/**
 * Cloud accounts.
 */
public interface UserManager {

    /** Account types of the cloud's own accounts. */
    String PHONE = "phone";
    String EMAIL = "email";

    /** Purposes of a verification code. */
    String CODE_REGISTER = "register";
    String CODE_RESET = "reset";

    /** Makes a cloud account for an account of a partner (custNum); -32 when it exists already. */
    void thirdPartyRegister(String custNum, String token, ICallback<User> callback);

    /** The cloud user of a partner account registered before. */
    void thirdPartyAccess(String custNum, ICallback<User> callback);

    /** Sends a code (CODE_REGISTER or CODE_RESET) to a phone (type PHONE) or e-mail address (EMAIL). */
    void sendCode(String type, String account, String purpose, ISDKCallback callback);

    /** A new own account, with the code sent for CODE_REGISTER. */
    void register(String type, String account, String code, String password, ISDKCallback callback);

    /** A new password for an own account, with the code sent for CODE_RESET. */
    void resetPassword(String type, String account, String code, String password, ISDKCallback callback);

    /** The cloud user of an own account. */
    void login(String type, String account, String password, ICallback<User> callback);

    /** A new password for the signed-in user's own account. */
    void modifyPassword(String type, String account, String password, ISDKCallback callback);

    /** The signed-in user's profile. */
    void getUserInfo(ICallback<UserInfo> callback);
}
