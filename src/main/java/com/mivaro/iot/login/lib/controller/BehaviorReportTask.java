/*
 * Builds user-behaviour records and posts them as one JSON request. behaviourReport fills a single
 * BehaviorInfoBean from the current state info. Only when the network is connected does it pass
 * that bean, in a one-item list, to reportActInfo. reportActInfo serializes every bean into an
 * "events" array and posts it with the headers from getReportHeadParams. The static context is
 * shared by the connectivity check and the header builder, and the response callbacks are empty,
 * so callers never learn the outcome.
 */
package com.mivaro.iot.login.lib.controller;

import android.content.Context;

import com.mivaro.iot.login.lib.bean.request.BehaviorInfoBean;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataHandle;
import com.mivaro.iot.login.lib.okhttp3.listener.DisposeDataListener;
import com.mivaro.iot.login.lib.okhttp3.request.CommonRequest;
import com.mivaro.iot.login.lib.okhttp3.request.HeaderParams;
import com.mivaro.iot.login.lib.util.NetWorkUtil;
import com.mivaro.iot.login.lib.util.StateInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorReportTask {

    public static int countNum = 0;

    /**
     * Assigned during static initialization, so it holds whatever the facade returned when this
     * class was first used; later changes to the facade's context are not seen here.
     */
    private static Context mContext = SuningIOTLoginFacade.getContext();
    private static final int REPORT_COUNT = 5;

    /**
     * 生成一条行为记录，网络可用时立即上报
     *
     * @param logType 日志类型
     * @param eventId 元素ID
     */
    public static void behaviourReport(String logType, String eventId) {
        BehaviorInfoBean behaviorInfoBean = new BehaviorInfoBean();
        behaviorInfoBean.setLogTime(StateInfoUtil.getLogTime());
        behaviorInfoBean.setLogType(logType);
        behaviorInfoBean.setElementId(eventId);
        behaviorInfoBean.setUserId(StateInfoUtil.getUserId());
        behaviorInfoBean.setLoginId(StateInfoUtil.getLogonId());
        // With no connection the record is dropped, not stored, so nothing is kept for a later
        // report.
        if (NetWorkUtil.isNetworkConnected(mContext)) {
            List<BehaviorInfoBean> InfoBeanlist = new ArrayList<>();
            InfoBeanlist.add(behaviorInfoBean);
            reportActInfo(InfoBeanlist);
        }
    }

    public static void reportActInfo(List<BehaviorInfoBean> behaviorInfoBeans) {
        JSONObject json = new JSONObject();
        JSONArray arry = new JSONArray();
        // An empty list still sends a request, with an empty array, giving {"events":[]}.
        int length = behaviorInfoBeans.size();
        try {
            for (int i = 0; i < length; i++) {
                JSONObject obj = new JSONObject();
                BehaviorInfoBean bean = behaviorInfoBeans.get(i);
                obj.put("logTime", bean.getLogTime());
                obj.put("logType", bean.getLogType());
                obj.put("elementId", bean.getElementId());
                obj.put("loginId", bean.getLoginId());
                obj.put("userId", bean.getUserId());
                arry.put(obj);
            }
            json.put("events", arry);
        } catch (JSONException e) {
            // A JSON error is only printed; the request below is still sent with whatever entries
            // were added before the error.
            e.printStackTrace();
        }
        // The report URL serves as both the request tag and the target URL. All three listener
        // callbacks are empty, so success and failure look the same to the caller.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URLConfig.getInstance().mActReport, URLConfig
                .getInstance().mActReport, getReportHeadParams(), json.toString()), new DisposeDataHandle(new
                DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(Object reasonObj) {
            }

            @Override
            public void onCommonResponse(Object responseObj) {
            }
        }));
    }

    public static HeaderParams getReportHeadParams() {
        HeaderParams headParams = new HeaderParams();
        headParams.put("mobiletype", StateInfoUtil.getMobileType());
        headParams.put("mobileid", StateInfoUtil.getMobileId(mContext));
        headParams.put("appversion", StateInfoUtil.getAppVersion(mContext));
        headParams.put("appchannel", StateInfoUtil.getAppChannel(mContext));
        headParams.put("sysversion", StateInfoUtil.getSysVersion());
        // systype and apptype are fixed strings on every report, while the other headers are read
        // fresh on each call.
        headParams.put("systype", "1");
        headParams.put("apptype", "2");
        headParams.put("nettype", StateInfoUtil.getnetType(mContext));
        headParams.put("position", StateInfoUtil.getPosition());
        headParams.put("mobileip", StateInfoUtil.getMobileIp(mContext));
        return headParams;
    }
}
