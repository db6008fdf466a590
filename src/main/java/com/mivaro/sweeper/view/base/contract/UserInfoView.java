/*
 * View that displays a cloud account's user info once loaded.
 */
package com.mivaro.sweeper.view.base.contract;

import com.iot.cloud.sdk.bean.UserInfo;
import com.mivaro.sweeper.view.base.BaseView;

public interface UserInfoView extends BaseView {
    void showUserInfo(UserInfo userInfo);
}
