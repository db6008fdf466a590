package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.common.Urls;

class UserManagerImpl implements UserManager {

    private final boolean sync;

    UserManagerImpl(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void thirdPartyRegister(String custNum, String token, ICallback<User> callback) {
        new ApiRequest.Route<>(Urls.THIRD_REGISTER, User.class,
                ApiRequest.params("custNum", custNum, "token", token), callback).send(sync);
    }

    @Override
    public void thirdPartyAccess(String custNum, ICallback<User> callback) {
        new ApiRequest.Route<>(Urls.THIRD_ACCESS, User.class,
                ApiRequest.params("custNum", custNum), callback).send(sync);
    }
}
