/*
 * Configures d_2 once through startSN, using the APP_CHANNEL meta-data and a key and test flag
 * chosen by StaticUtils.isReallyRealease. After that it forwards each activity resume and pause to
 * d_2. StaticUtils calls all three methods from its own matching methods.
 */
package com.mivaro.iot.login.lib.report;

import android.app.Activity;
import android.content.Context;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.util.CommonUtils;
import com.mivaro.statistics.d_2;

public class CloudytraceStaticUtils {
    private static final String TAG = "CloudytraceStaticUtils";

    private static Context mContext = SuningIOTLoginFacade.getContext();

    public static void startSN() {
        String channelid = String.valueOf(CommonUtils.getIntMetaData(mContext, "APP_CHANNEL"));
        boolean testMode = true;
        String mAppKey = "";
        // Production gets prdAppKey with test mode off, and any other result gets testAppKey with
        // test mode on, so the key and the flag always change together.
        if (StaticUtils.isReallyRealease()) {
            testMode = false;
            mAppKey = StaticUtils.prdAppKey;
        } else {
            testMode = true;
            mAppKey = StaticUtils.testAppKey;
        }
        d_2.a(mAppKey)
                .b(channelid)
                .b(testMode)
                .a(1)
                .a(true)
                .e(true)
                .d(false)
                .c(false)
                .a(mContext);
    }

    public static void onResume(Activity activity) {
        d_2.a(activity);
    }

    public static void onPause(Activity activity) {
        //当前的分析接口，只传入Activity对象
        d_2.b(activity);
   }

}
