/*
 * Sends a logout POST and turns the reply into a LogoutResult callback. sendLogoutRequest posts
 * through CommonOkHttpClient with a DisposeDataHandle built around this task. onCommonResponse
 * reads the reply's success flag, runs LogoutHelper.logout(true) on success and then notifies the
 * caller.
 */
package com.mivaro.iot.login.lib.bean.logout.task;

import com.mivaro.iot.login.lib.helper.LogoutHelper;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask implements DisposeDataListener {
    public static final String TAG_LOGIN = "tag_logout";
    public static final int CODE_SUCCESS = 0x9908;//成功
    public static final int CODE_ERROR = 0x9909;//失败
    DisposeDataHandle disposeData;
    private LogoutResult mLogoutResult;

    /**
     * The handle wraps this listener, so one task object both sends the request and receives its
     * reply.
     */
    public LogoutTask(LogoutResult logoutResult) {
        disposeData = new DisposeDataHandle(this);
        mLogoutResult = logoutResult;
    }

    @Override
    public void onSuccess(Object responseObj) {
    }

    @Override
    public void onFailure(Object reasonObj) {

    }

    @Override
    public void onCommonResponse(Object responseObj) {
        try {
            // A null responseObj throws NullPointerException, which this catch does not handle.
            // Text that is not a JSON object goes to the catch instead.
            JSONObject jSONObject = new JSONObject(responseObj.toString());
            // optBoolean yields false when the key is missing or cannot be read as a boolean, so a
            // reply without success counts as a failure.
            if (jSONObject.optBoolean("success")) {//登出成功
                // This runs before the caller is notified, so the caller's success handler sees
                // the state after this call.
                LogoutHelper.logout(true);
                mLogoutResult.logoutSuccess();
            }else {//登出失败
                mLogoutResult.logoutFailed(responseObj.toString());
            }
        } catch (JSONException e) {
            LogX.e(TAG_LOGIN,e.getMessage(),e);
            mLogoutResult.logoutFailed(e.getMessage());
        }

    }

    public void sendLogoutRequest() {
        RequestParams params = new RequestParams();
        params.put("jsonViewType","true");
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_LOGIN, URLConfig.getInstance().mLogoutUrl, params),disposeData);
    }
}
