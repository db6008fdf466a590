/*
 * Signs in by phone or email through AccountService and reports the outcome to a LoginView. Both
 * methods follow one pattern: the loading indicator is hidden in every callback, success sends
 * code 4 with an empty string, and failure sends code 26210 with a string resource chosen from the
 * error code, falling back to the network-failure text. The server's message is only logged, never
 * shown.
 */
package com.mivaro.sweeper.presenter;

import com.orhanobut.logger.Logger;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.qinglian.cloud.AccountService;
import com.mivaro.sweeper.qinglian.cloud.ResultCallback;
import com.mivaro.sweeper.view.base.contract.LoginView;

public class LoginPresenter extends BasePresenter<LoginView> {

    private AccountService accountService;

    public LoginPresenter(LoginView view) {
        super(view);
        accountService = new AccountService();
    }


    /**
     * 使用手机号登录
     * @param phone String
     * @param password String
     */
    public void login(String phone, String password) {
        // showLoading is not called here, only hideLoading in the callbacks; -210 maps to 'phone
        // not registered' and -211 to 'password error'.
        accountService.loginByPhone(phone, password, new ResultCallback<String>() {

            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                sendMessage(4, "");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                Logger.d("LogPresenter code ="+errorCode+"  message = "+message);
                if(-210 == errorCode) {
                    sendMessage(26210, view.getContext2().getResources().getString(R.string.phone_number_not_registered));
                }else if(-211 == errorCode){
                    sendMessage(26210, view.getContext2().getResources().getString(R.string.password_error));
                }else{
                    sendMessage(26210, view.getContext2().getResources().getString(R.string.net_connect_failure));
                }
            }
        });
    }

    /**
     * 通过邮箱登陆
     * @param emailAddress String
     * @param password String
     */
    public void loginByEmail(String emailAddress, String password) {
        // Same flow as login, with -214 'email not registered' in place of -210; -211 is still the
        // password error.
        accountService.loginByEmail(emailAddress, password, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                sendMessage(4, "");
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.hideLoading();
                Logger.d("doEmailLogin code ="+errorCode+"  message = "+message);
                if(-214 == errorCode) {//邮箱未注册
                    sendMessage(26210, view.getContext2().getResources().getString(R.string.email_not_registered));
                }else if(-211 == errorCode){//密码错误
                    sendMessage(26210, view.getContext2().getResources().getString(R.string.password_error));
                }else{
                    sendMessage(26210, view.getContext2().getResources().getString(R.string.net_connect_failure));
                }
            }
        });
    }
}
