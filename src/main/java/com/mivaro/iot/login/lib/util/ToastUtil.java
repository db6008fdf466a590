package com.mivaro.iot.login.lib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static final String TAG = "ToastUtil";

    /**
     * One reused Toast per length, so a new message replaces the text being shown instead of
     * queueing another toast.
     */
    private static Toast longToast;
    private static Toast shortToast;

    /**
     * long toast
     *
     * @param context
     * @param id
     */
    public synchronized static void showToast(Context context, int id) {
        // getString throws Resources.NotFoundException for an unknown id.
        showToast(context, context.getString(id));
    }

    /**
     * long toast
     *
     * @param context
     * @param tips
     */
    public synchronized static void showToast(Context context, String tips) {
        LogX.e(TAG, "tips :" + tips + ",context:" + context);
        if (longToast == null) {
            // Built with the first caller's application context and kept; later calls reuse it
            // whatever context they pass.
            longToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
        }
        longToast.setText(tips);
        longToast.show();
    }

    /**
     * short toast
     *
     * @param context
     * @param tips
     */
    public synchronized static void shortToast(Context context, String tips) {
        LogX.e(TAG, "tips :" + tips + ",context:" + context);
        if (shortToast == null) {
            shortToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        shortToast.setText(tips);
        shortToast.show();
    }

    /**
     * short toast
     *
     * @param context
     * @param id
     */
    public synchronized static void shortToast(Context context, int id) {
        shortToast(context, context.getString(id));
    }

}
