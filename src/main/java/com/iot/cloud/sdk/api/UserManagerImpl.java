/*
 * Each account call becomes one Route request with its arguments as form fields. Calls answering
 * with a user or a profile parse the data as User or UserInfo; the rest answer through done().
 */
package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.bean.UserInfo;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.callback.ISDKCallback;
import com.iot.cloud.sdk.common.Urls;

class UserManagerImpl implements UserManager {

    private final boolean sync;

    UserManagerImpl(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void thirdPartyRegister(String custNum, String token, ICallback<User> callback) {
        // A null token is sent as an empty value, as params() does with every null value.
        new ApiRequest.Route<>(Urls.THIRD_REGISTER, User.class,
                ApiRequest.params("custNum", custNum, "token", token), callback).send(sync);
    }

    @Override
    public void thirdPartyAccess(String custNum, ICallback<User> callback) {
        new ApiRequest.Route<>(Urls.THIRD_ACCESS, User.class,
                ApiRequest.params("custNum", custNum), callback).send(sync);
    }

    @Override
    public void sendCode(String type, String account, String purpose, ISDKCallback callback) {
        // type, account and purpose are sent as given; UserManager's constants are the expected
        // values, but nothing here checks them.
        new ApiRequest.Route<>(Urls.ACCOUNT_CODE, Object.class,
                ApiRequest.params("type", type, "account", account, "purpose", purpose), DeviceManagerImpl.done(callback)).send(sync);
    }

    @Override
    public void register(String type, String account, String code, String password, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.ACCOUNT_REGISTER, Object.class,
                ApiRequest.params("type", type, "account", account, "code", code, "password", password),
                DeviceManagerImpl.done(callback)).send(sync);
    }

    @Override
    public void resetPassword(String type, String account, String code, String password, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.ACCOUNT_RESET, Object.class,
                ApiRequest.params("type", type, "account", account, "code", code, "password", password),
                DeviceManagerImpl.done(callback)).send(sync);
    }

    @Override
    public void login(String type, String account, String password, ICallback<User> callback) {
        // The User is only handed to the callback; this class stores nothing from it.
        new ApiRequest.Route<>(Urls.ACCOUNT_LOGIN, User.class,
                ApiRequest.params("type", type, "account", account, "password", password), callback).send(sync);
    }

    @Override
    public void modifyPassword(String type, String account, String password, ISDKCallback callback) {
        new ApiRequest.Route<>(Urls.ACCOUNT_MODIFY, Object.class,
                ApiRequest.params("type", type, "account", account, "password", password), DeviceManagerImpl.done(callback)).send(sync);
    }

    @Override
    public void getUserInfo(ICallback<UserInfo> callback) {
        // The body is empty: the signed-in user is named only by the userId and userToken headers
        // that post() adds.
        new ApiRequest.Route<>(Urls.USER_INFO, UserInfo.class, "", callback).send(sync);
    }
}
