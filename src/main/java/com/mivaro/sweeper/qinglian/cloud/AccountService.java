package com.mivaro.sweeper.qinglian.cloud;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.api.UserManager;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.bean.UserInfo;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;

/**
 * The cloud's own accounts (a phone number or an e-mail address with a password), through the
 * SDK's UserManager. Callbacks come on the main thread; a failure carries the cloud's code: -200
 * wrong code, -201/-204 phone/e-mail registered already, -210/-214 phone/e-mail not registered,
 * -211 wrong password, -2 no network. The check calls send the account a verification code when
 * the check passes: the phone's by SMS, the e-mail address's by mail.
 */
public class AccountService {

    /** Logs in; the account's cloud user becomes the SDK's user. onSuccess gets the phone number. */
    public void loginByPhone(String phone, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().login(UserManager.PHONE, phone, password, signIn(phone, callback));
    }

    public void loginByEmail(String email, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().login(UserManager.EMAIL, email, password, signIn(email, callback));
    }

    /** -201 when the phone is registered already; else a code for registering it is sent. */
    public void checkPhoneRegistered(String phone, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().sendCode(UserManager.PHONE, phone, UserManager.CODE_REGISTER, done(phone, callback));
    }

    /** -210 when the phone is not registered; else a code for resetting its password is sent. */
    public void checkPhoneExisting(String phone, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().sendCode(UserManager.PHONE, phone, UserManager.CODE_RESET, done(phone, callback));
    }

    /** -204 when the address is registered already; else a code for registering it is sent. */
    public void checkEmailRegistered(String email, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().sendCode(UserManager.EMAIL, email, UserManager.CODE_REGISTER, done(email, callback));
    }

    /** -214 when the address is not registered; else a code for resetting its password is sent. */
    public void sendEmailCode(String email, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().sendCode(UserManager.EMAIL, email, UserManager.CODE_RESET, done(email, callback));
    }

    public void registerPhone(String phone, String smsCode, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().register(UserManager.PHONE, phone, smsCode, password, done(phone, callback));
    }

    public void registerEmail(String email, String code, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().register(UserManager.EMAIL, email, code, password, done(email, callback));
    }

    public void resetPhonePassword(String phone, String smsCode, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().resetPassword(UserManager.PHONE, phone, smsCode, password, done(phone, callback));
    }

    public void resetEmailPassword(String email, String code, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().resetPassword(UserManager.EMAIL, email, code, password, done(email, callback));
    }

    /** A new password for the signed-in user's phone account. */
    public void modifyPassword(String phone, String password, ResultCallback<String> callback) {
        IotCloudSDK.getUserManager().modifyPassword(UserManager.PHONE, phone, password, done(phone, callback));
    }

    public void getUserInfo(final ResultCallback<UserInfo> callback) {
        IotCloudSDK.getUserManager().getUserInfo(new ICallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    private static ICallback<User> signIn(final String account, final ResultCallback<String> callback) {
        return new ICallback<User>() {
            @Override
            public void onSuccess(User user) {
                IotCloudSDK.setUserIdAndToken(user.userId, user.userToken);
                callback.onSuccess(account);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        };
    }

    private static ISDKCallback done(final String account, final ResultCallback<String> callback) {
        return new ISDKCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(account);
            }

            @Override
            public void onError(ErrorMessage error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        };
    }
}
