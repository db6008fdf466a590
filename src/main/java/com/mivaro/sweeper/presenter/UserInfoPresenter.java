/*
 * Fetches the account's user info through AccountService and shows it on the view; a failed
 * request leaves the view unchanged.
 */
package com.mivaro.sweeper.presenter;

import com.iot.cloud.sdk.bean.UserInfo;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.cloud.AccountService;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.view.base.contract.UserInfoView;

public class UserInfoPresenter extends BasePresenter<UserInfoView> {
	private AccountService userService;

	public UserInfoPresenter(UserInfoView view) {
		super(view);
		// Each presenter gets its own AccountService; loadUserInfo passes the result to
		// showUserInfo exactly as it is received.
		this.userService = new AccountService();
	}

	public void loadUserInfo(){
		userService.getUserInfo(new ResultCallback<UserInfo>() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				view.showUserInfo(userInfo);
			}

			@Override
			public void onFailure(int i, String s) {

			}
		});
	}

}
