/*
 * Turns a failure object into a toast message. An OkHttpException's own text is shown when
 * present. Every other case, including null, an object of another type or a network error, shows
 * defaultDesc through the private showErroToast overloads.
 */
package com.mivaro.iot.login.lib.util;

import android.text.TextUtils;

import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;
import com.mivaro.iot.login.lib.okhttp3.exception.OkHttpException;

public class ResponseUtils {

    private static String defaultDesc = "网络异常，请检查网络连接是否正常";

    public static void showErroMsg(Object o) {
        if (o == null) {
            showErroToast();
            return;
        }
        try {
            // A wrong type throws ClassCastException and a null message makes toString() throw;
            // both land in the catch below and show the default text.
            OkHttpException error = (OkHttpException) o;
            if (error == null) {
                showErroToast();
                return;
            }
            String desc = error.getEmsg().toString();
            // NETWORK_ERROR always shows the default text, whatever the message says.
            if (error.getEcode() == OkHttpException.NETWORK_ERROR) {
                showErroToast(defaultDesc);
                return;
            }
            if (TextUtils.isEmpty(desc)) {
                showErroToast(defaultDesc);
            } else {
                showErroToast(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErroToast();
        }
    }

    private static void showErroToast() {
        showErroToast("");
    }

    /**
     * Any empty text is replaced by defaultDesc, so a toast is never shown blank.
     */
    private static void showErroToast(String desc) {
        if (TextUtils.isEmpty(desc)) {
            desc = defaultDesc;
        }
        ToastUtil.showToast(SuningIOTLoginFacade.getContext(),
                desc);

    }

}
