package com.mivaro.iot.login.lib.okhttp3.listener;

/**
 * 请求结果回调，均在主线程执行
 */
public interface DisposeDataListener {

    /**
     * 服务端返回带 code 字段的 JSON（成功与否由调用方按 code 判断）；给了解析类时为解析后的对象，否则为原始报文
     */
    void onSuccess(Object responseObj);

    /**
     * 请求未得到可用的回应：网络异常、HTTP 错误码或解析失败，参数为 {@link com.mivaro.iot.login.lib.okhttp3.exception.OkHttpException}
     */
    void onFailure(Object reasonObj);

    /**
     * 其他回应（不带 code 的 JSON 或非 JSON 报文），参数为原始报文
     */
    void onCommonResponse(Object responseObj);
}
