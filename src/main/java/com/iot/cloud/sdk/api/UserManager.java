package com.iot.cloud.sdk.api;

import com.iot.cloud.sdk.bean.User;
import com.iot.cloud.sdk.callback.ICallback;

/**
 * Cloud accounts.
 */
public interface UserManager {

    /** Makes a cloud account for an account of a partner (custNum); -32 when it exists already. */
    void thirdPartyRegister(String custNum, String token, ICallback<User> callback);

    /** The cloud user of a partner account registered before. */
    void thirdPartyAccess(String custNum, ICallback<User> callback);
}
