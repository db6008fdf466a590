/*
 * Routes statistics calls to a_2, to CloudytraceStaticUtils and to BehaviorReportTask. initSN and
 * startSN pass the app version, device type and channel settings to a_2, and startSN also starts
 * CloudytraceStaticUtils; activity and fragment lifecycle calls go to both. Click and page codes
 * go through setElementNo and setPageNo. Login, voice, image and report actions each hand
 * BehaviorReportTask a one-digit type string on a new thread.
 */
package com.mivaro.iot.login.lib.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.controller.BehaviorReportTask;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.util.CommonUtils;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.StateInfoUtil;
import com.mivaro.sastatistics.a_2;

/*
 * 大数据分析工具定义，集成Sa分析功能
 */
public class StaticUtils {

    /**
     * This is read when the class loads, so SuningIOTLoginFacade must already return a context the
     * first time StaticUtils is used.
     */
    private static Context mContext = SuningIOTLoginFacade.getContext().getApplicationContext();

    private static final String TAG = "StaticUtils";

    public static final String MAA_KEY = "MAA_KEY_PLACEHOLDER";

    private static final String BIND_DURATION = "bindDuration";

    public static final String AP_SDK_ERROR_TYPE = "3";
    public static final String TIMEOUT_CLIENT_ERROR_DESC = "配网超时-超过80s客户端报错";
    public static final String TIMEOUT_CLIENT_ERROR_TYPE = "2";
    public static final String TIMEOUT_SDK_ERROR_DESC = "配网超时-SDK主动返回";
    public static final String TIMEOUT_SDK_ERROR_TYPE = "1";
    public static final String FAIL_TYPE_BIND = "2";
    public static final String FAIL_TYPE_NETWORK = "1";
    public static final String BIND_SUCCESS_FLAG = "1";
    public static final String BIND_FAIL_FLAG = "0";
    public static final String INTERFACE_BIND_ERROR_TYPE = "4";


    static {
        // A static initializer may assign these fields above their declarations, and since the
        // declarations below have no initializer, the values set here stay.
        prdAppKey = "PRD_APP_KEY_PLACEHOLDER";
        testAppKey = "TEST_APP_KEY_PLACEHOLDER";
    }

    public static String prdAppKey;
    public static String testAppKey;

    public static void setElementNo(String elementNo) {
        if (TextUtils.isEmpty(elementNo))
            return;
        // Names and values are parallel lists joined by $@$: clickno pairs with the element code,
        // and time pairs with getStaticTime. For example, 003001001 gives 003001001$@$ followed by
        // a 17-digit timestamp. Unlike the do* methods, the report below runs on the caller's
        // thread.
        setCustomEvent(EVENT_NAME, NAME + "$@$" + TIME, elementNo + "$@$" + getStaticTime());
        LogX.i(TAG, "setElementNo: " + elementNo);
        BehaviorReportTask.behaviourReport("3", elementNo);
    }

    public static void setPageNo(String pageNo) {
        if (TextUtils.isEmpty(pageNo))
            return;
        // Logs under the tag zhsq rather than TAG and sends only the type 4 report, with no custom
        // event.
        LogX.i("zhsq", "setPageNo: " + pageNo);
        BehaviorReportTask.behaviourReport("4", pageNo);
    }

    //登录
    public static void doLogin() {
        // Every call starts a fresh thread, so repeated calls are not queued and may finish in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BehaviorReportTask.behaviourReport("2", "");
            }
        }).start();
    }

    //语音消息发送
    public static void doVoiceMsgUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BehaviorReportTask.behaviourReport("5", "");
            }
        }).start();
    }

    //图片消息上传
    public static void doImageMsgUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BehaviorReportTask.behaviourReport("6", "");
            }
        }).start();
    }

    public static void doReport() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writes the shared static countNum from this background thread, before the type 1
                // report.
                BehaviorReportTask.countNum = 5;
                BehaviorReportTask.behaviourReport("1", "");
            }
        }).start();
    }

    private static final String EVENT_NAME = "click";
    private static final String CELLPHONE_TYPE = "android";
    private static final String NAME = "clickno";
    private static final String TIME = "time";

    public static void sendInfo(Context cxt) {
    }

    /**
     * 始终按非正式环境处理
     */
    public static boolean isReallyRealease() {
        DebugOrRelease.getDebugOrRelease().equals(Env.PRD);
        return false;
    }

    public static void stopSN() {
    }

    public static void startSN() {
        String channelid = String.valueOf(CommonUtils.getIntMetaData(mContext, "APP_CHANNEL"));
        // Since isReallyRealease returns false, testMode is true here and CloudytraceStaticUtils
        // selects testAppKey as well.
        boolean testMode = !isReallyRealease();
        a_2.a()
                .a(channelid)
                .b(testMode)
                .a(1)
                .a(true)
                .a(mContext);
        CloudytraceStaticUtils.startSN();
    }

    public static void initSN() {
        // Two different literals never compare equal, so this always passes 0.
        a_2.a("1".equals("0") ? 1 : 0);
        a_2.c(StateInfoUtil.getAppVersion(mContext));
        a_2.a(CELLPHONE_TYPE);
    }

    public static void onResume(Activity activity) {
        a_2.a(activity);
        CloudytraceStaticUtils.onResume(activity);
    }

    public static void onPause(Activity activity) {
        // The page name passed is the activity's simple class name, so renaming the class changes
        // that string.
        a_2.a(activity, activity.getClass().getSimpleName(), "", "");
        CloudytraceStaticUtils.onPause(activity);
    }

    public static void onStop(Activity activity) {
    }



    //自定义fragment的生命周期
    public static void onPause(Activity activity, String Fragment) {
        // Takes a caller-supplied name in place of the activity's class name.
        a_2.a(activity, Fragment, "", "");
        CloudytraceStaticUtils.onPause(activity);
    }

    public static void statistics(Context context, String pageId) {
        a_2.a(context);
        a_2.a(context, pageId, "", "");
    }

    public static void loinStatic(String userId) {
        a_2.d(userId);
    }

    public static void setMemberNumber(String userId) {
        a_2.e(userId);
    }

    public static void logouStatic() {
        a_2.b();
    }

    public static void register(String userId) {
        a_2.b(userId);
    }

    /**
     * 自定义事件监听器
     *
     * @param event       事件名称
     * @param paramsNames 属性名称 例如{"商品名称","商品价格","详情"}
     * @param params      属性内容
     */
    public static void setCustomEvent(String event, String paramsNames, String params) {
        // Logs the names and the values on separate lines, then passes all three strings on
        // unchanged.
        LogX.i(TAG, "names=" + paramsNames + "\n values=" + params);
        a_2.a(event, paramsNames, params);
    }

    private static String getStaticTime() {
        // The pattern gives 17 digits from the year down to milliseconds with no separators, so it
        // cannot collide with the $@$ delimiter.
        return CommonUtils.formatLongDate(CommonUtils.getCurrentTime(), "yyyyMMddHHmmssSSS");
    }

}
