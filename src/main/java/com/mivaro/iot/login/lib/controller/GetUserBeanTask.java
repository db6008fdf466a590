/*
 * Posts an empty parameter set to the account-info URL and reports the result to a Handler. Only
 * onCommonResponse acts on the result. It parses the response as JSON and sends SUCCESS_CODE with
 * the raw response when both code and status equal "success"; otherwise it sends FAILED_CODE with
 * the status text. onSuccess and onFailure are empty, so results delivered through them reach no
 * handler.
 */
package com.mivaro.iot.login.lib.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;

import org.json.JSONObject;

public class GetUserBeanTask implements DisposeDataListener {
    private Handler mHandler;
    private Activity mContext;
    DisposeDataHandle disposeData = new DisposeDataHandle(this);
    public static final String TAG_GET_USERBEAN = "tagGetUserBean";
    public static final int SUCCESS_CODE = 0x3332;
    public static final int FAILED_CODE = 0x3333;
    private static final String CODE_SUCCESS = "success";

    public GetUserBeanTask(Activity context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(Object responseObj) {

    }

    @Override
    public void onFailure(Object reasonObj) {

    }

    @Override
    public void onCommonResponse(Object responseObj) {
        // A non-JSON response, or a null responseObj whose toString throws, ends in the catch,
        // which sends FAILED_CODE with the localized network-error string from the activity's
        // resources.
        try {
            JSONObject result = new JSONObject(responseObj.toString());
            // optString yields an empty string for a missing key, so a missing code or status
            // falls into the failure branch.
            String msgCode = result.optString("code");
            String login_status = result.optString("status");
            if (CODE_SUCCESS.equals(msgCode) && CODE_SUCCESS.equals(login_status)) {
                Message msg = mHandler.obtainMessage();
                msg.what = SUCCESS_CODE;
                msg.obj = responseObj;
                mHandler.sendMessage(msg);

            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = FAILED_CODE;
                // On failure the message object is only the status text, not the full response;
                // code "success" with status "fail" sends FAILED_CODE with "fail".
                msg.obj = login_status;
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = mHandler.obtainMessage();
            msg.what = FAILED_CODE;
            msg.obj = mContext.getResources().getString(R.string.login_network_error);
            mHandler.sendMessage(msg);
        }
    }

    void sendHandlerMessage(){

    }

    /**
     * The params object stays empty; the POST uses TAG_GET_USERBEAN as its tag and the handle
     * bound to this listener.
     */
    public void getUserBeanRequest() {
        RequestParams params = new RequestParams();
        CommonOkHttpClient.post(CommonRequest.createPostRequest(TAG_GET_USERBEAN, URLConfig
                .getInstance().mMyApiInfoUrl, params), disposeData);
    }
}
