/*
 * Fetches privacy-policy version info and relays the result to an optional Handler. The GET
 * carries appChannel ROBOT and the common headers. onSuccess posts CODE_SUCCESS and then parses
 * the response into PrivacyRuleRes, returning early on null input, a parse error or missing data.
 * onFailure and onCommonResponse post CODE_ERROR. The Activity constructor leaves mHandler null,
 * so with that constructor every handler message is skipped and only the parse runs.
 */
package com.mivaro.iot.login.lib.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.bean.privacy.PrivacyRuleRes;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.RequestParams;
import com.mivaro.iot.login.lib.util.LogX;

/**
 * @类 名：QueryMemberInfoTask
 * @功能描述:查询会员信息
 */
public class QueryMemberInfoTask implements DisposeDataListener {
    private static final String TAG = QueryMemberInfoTask.class.getSimpleName();
    private Handler mHandler;
    private Activity mActivity;
    private DisposeDataHandle mDisposeData = new DisposeDataHandle(this);

    public QueryMemberInfoTask(Handler handler) {
        this.mHandler = handler;
    }

    public QueryMemberInfoTask(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 查询隐私协议版本接口
     */
    public void querySecurityInfo() {
        // The service URL serves as both the request tag and the target URL.
        String serviceUrl = URLConfig.getInstance().mQuerySecurityInfoUrl;
        RequestParams params = new RequestParams();
        params.put("appChannel", "ROBOT");
        CommonOkHttpClient.get(CommonRequest.createGetRequest(serviceUrl, serviceUrl, CommonRequest.getHeadParams
                (), params), mDisposeData);
    }


    @Override
    public void onSuccess(Object responseObj) {
        LogX.d(TAG, "onSuccess:" + responseObj);
        if (mHandler != null) {
            //请求成功时处理
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_SUCCESS;

            mHandler.sendMessage(msg);
        }
        parseData(responseObj);
    }

    @Override
    public void onFailure(Object reasonObj) {
        LogX.d(TAG, "onFailure:" + reasonObj);
        if (mHandler != null) {
            //请求失败时处理
            Message msg = new Message();
            msg.obj = reasonObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCommonResponse(Object responseObj) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.obj = responseObj;
            msg.what = CODE_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Posts what and obj through a message obtained from the handler, and does nothing when
     * handler is null.
     */
    private void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * These values equal LoginTask's CODE_SUCCESS and CODE_ERROR, so a handler shared by both
     * cannot tell the two sources apart by what alone.
     */
    public static final int CODE_SUCCESS = 2456;
    public static final int CODE_ERROR = 2457;

    /**
     * 解析返回入参数
     *
     * @param servecePrivacyInfo {@link String}
     */
    private void parseData(Object servecePrivacyInfo) {
        if (servecePrivacyInfo == null) {
            return;
        }
        //解析数据
        PrivacyRuleRes privacyRuleRes = null;
        try {
            // String.valueOf turns the response into text; a Gson parse error is logged and leaves
            // privacyRuleRes null.
            privacyRuleRes = new Gson().fromJson(String.valueOf(servecePrivacyInfo), PrivacyRuleRes.class);
        } catch (Exception e) {
            LogX.e(TAG, "e=" + e);
        }
        //Data层结构解析失败
        if (privacyRuleRes == null) {
            return;
        }
        //data数据为空
        if (privacyRuleRes.getData() == null) {
            return;
        }

    }

}
