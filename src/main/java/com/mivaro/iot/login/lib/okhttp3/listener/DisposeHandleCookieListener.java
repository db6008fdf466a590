/*
 * deliver tests for this subtype with instanceof and passes it the copied Set-Cookie lines.
 */
package com.mivaro.iot.login.lib.okhttp3.listener;

import java.util.ArrayList;

/**
 * 需要拿到回应里 Set-Cookie 头的请求使用，onCookie 在结果回调之前执行
 */
public interface DisposeHandleCookieListener extends DisposeDataListener {

    void onCookie(ArrayList<String> cookieList);
}
