/*
 * Public mutable pair of listener and optional target class. The one-argument constructor leaves
 * mClass null, so deliver hands onSuccess the raw body string.
 */
package com.mivaro.iot.login.lib.okhttp3.listener;

/**
 * 回调及可选的解析类：给了 mClass 时，onSuccess 收到的是按它解析的对象
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
