/*
 * Asks the server whether the user has ever accepted the privacy terms and, if not, opens
 * PrivacyRuleUpdateActivity from the activity given to the constructor. querySecurityInfo sends a
 * GET request with appChannel=ROBOT through CommonOkHttpClient, using a DisposeDataHandle built
 * around this listener. onSuccess parses the response as PrivacyRuleRes JSON and decides whether
 * to show the screen. Failures are only logged, so the caller is not told when the check could not
 * run.
 */
package com.mivaro.iot.login.lib.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.bean.privacy.PrivacyRuleData;
import com.mivaro.iot.login.lib.bean.privacy.PrivacyRuleRes;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.ui.privacy.PrivacyRuleUpdateActivity;
import com.mivaro.iot.login.lib.util.LogX;

import okhttp3.Request;

public class QuerySecurityInfoTask implements DisposeDataListener {

    private static final String TAG = QuerySecurityInfoTask.class.getSimpleName();

    private DisposeDataHandle mDisposeData;

    private Activity mActivity;

    public QuerySecurityInfoTask(Activity activity) {
        mDisposeData = new DisposeDataHandle(this);
        mActivity = activity;
    }

    public void querySecurityInfo() {
        String url = URLConfig.getInstance().mQuerySecurityInfoUrl;
        RequestParams params = new RequestParams();
        params.put("appChannel", "ROBOT");
        // The request carries the shared header set from CommonRequest.getHeadParams plus the
        // channel parameter, so the server can tell which app channel is asking.
        Request request = CommonRequest.createGetRequest(url, url, CommonRequest.getHeadParams(), params);
        CommonOkHttpClient.get(request, mDisposeData);
    }

    @Override
    public void onCommonResponse(Object responseObj) {



    }

    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        parseData(responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
    }

    /**
     * When the handler is null this returns without sending anything. Otherwise it takes a pooled
     * Message, sets what to code and obj to object, and queues it on that handler.
     */
    private void sendMessage(Handler handler, int code, Object object) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = code;
        message.obj = object;
        handler.sendMessage(message);
    }
    /**
     * Every early return here ends quietly, with no screen shown and nothing logged beyond a parse
     * error: a null response, JSON that fails to parse or yields null, or a null data block.
     */
    private void parseData(Object responseObj) {
        if (responseObj == null) {
            return;
        }
        PrivacyRuleRes res = null;
        try {
            // String.valueOf turns whatever object the client delivered into text for Gson. A
            // parse exception is caught and logged, which leaves res null so the null check below
            // ends the method.
            res = new Gson().fromJson(String.valueOf(responseObj), PrivacyRuleRes.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        if(res == null) {
            return;
        }
        PrivacyRuleData data = res.getData();
        if (data == null) {
            return;
        }
        // Only the exact string "0" opens the screen. Calling equals on the literal means a null
        // agreementSh also shows nothing and cannot throw. For example, "1" or "" leave the user
        // where they are.
        if ("0".equals(data.getAgreementSh())) {
            // 用户从没有同意过隐私条款 需要弹窗
            Intent privateIntent = new Intent(mActivity, PrivacyRuleUpdateActivity.class);
            privateIntent.putExtra("PrivacyRule", data.getAgreementCategoryInfo());
            // The outcome comes back to this activity's onActivityResult under
            // REQUEST_UPDATE_PRIVACY (1000), which is auto-unboxed from the facade's Integer
            // constant.
            mActivity.startActivityForResult(privateIntent, SuningIOTLoginFacade.REQUEST_UPDATE_PRIVACY);
        }
    }
}
