/*
 * Sends a reset-security request tagged appChannel=ROBOT and logs the server's answer. Neither
 * callback reports back to the caller, so resetSecurity gives no sign of success or failure beyond
 * the log.
 */
package com.mivaro.iot.login.lib.controller;

import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.util.LogX;

import okhttp3.Request;

public class ResetSecurityTask implements DisposeDataListener {

    private static final String TAG = ResetSecurityTask.class.getSimpleName();

    private DisposeDataHandle mDisposeData;

    public ResetSecurityTask() {
        mDisposeData = new DisposeDataHandle(this);
    }

    public void resetSecurity() {
        String url = URLConfig.getInstance().mResetSecurityUrl;
        RequestParams params = new RequestParams();
        params.put("appChannel", "ROBOT");
        // The request is built by createGetRequest and then handed to CommonOkHttpClient.post,
        // with the same header set and channel parameter that QuerySecurityInfoTask uses.
        Request request = CommonRequest.createGetRequest(url, url, CommonRequest.getHeadParams(), params);
        CommonOkHttpClient.post(request, mDisposeData);
    }

    @Override
    public void onCommonResponse(Object responseObj) {



    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
    }
}
