package com.mivaro.sweeper.net;

import com.iot.cloud.sdk.api.IotCloudSDK;
import com.iot.cloud.sdk.bean.ErrorMessage;
import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.common.Urls;
import com.mivaro.sweeper.bean.CallBackListener;

/**
 * The cloud account of a shop account (its customer number): registered once, then accessed;
 * either way the cloud user becomes the SDK's user. Also the app's release list.
 */
public class ThirdPartyApi {

    /** Error -32: the customer number has a cloud account already (use getThirdAccessInfo). */
    public static void register(String custNum, String token, CallBackListener listener) {
        IotCloudSDK.getUserManager().thirdPartyRegister(custNum, token, signIn(listener));
    }

    public static void getThirdAccessInfo(String custNum, CallBackListener listener) {
        IotCloudSDK.getUserManager().thirdPartyAccess(custNum, signIn(listener));
    }

    /** The release list (JSON text, see VersionControlBean). */
    public static void getUpdateInfo(HttpCallback.StringCallback callback) {
        HttpUtil.get(Urls.getDynamicBaseUrl() + Urls.APP_UPDATE, callback);
    }

    private static ICallback<User> signIn(final CallBackListener listener) {
        return new ICallback<User>() {
            @Override
            public void onSuccess(User user) {
                IotCloudSDK.setUserIdAndToken(user.userId, user.userToken);
                listener.onSuccess(user);
            }

            @Override
            public void onError(ErrorMessage error) {
                listener.onError(error.getCode(), error.getMessage());
            }
        };
    }
}
