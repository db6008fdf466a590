/*
 * Sends a ticket to a token-login endpoint and sorts the reply into the risk verdicts of
 * RiskControlCallback. The target URL is the configured ascAuthUrl followed by the URL-encoded
 * member-info URL. A reply is checked in a fixed order: empty body, success flag, code, errorCode,
 * then anything else, and the first match decides the single callback made. Without a listener
 * set, every outcome is dropped.
 */
package com.mivaro.base.login.presenter;

import android.text.TextUtils;

import com.mivaro.base.login.http.api.HttpCallback;
import com.mivaro.base.login.callback.RiskControlCallback;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.flow.AppLogger;
import com.mivaro.base.login.request.TokenLoginApi;
import com.mivaro.base.login.request.TokenLoginRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

public class RiskControlPresenter {
    private static final String tag = RiskControlPresenter.class.getSimpleName();

    private RiskControlCallback callback;

    private TokenLoginApi model;

    public RiskControlPresenter(){
        model = new TokenLoginRequest();
    }
    public void setCallback(RiskControlCallback callback){
        this.callback = callback;
    }

    public void checkRiskControl(String  ticket){

        StringBuilder memberInfoUrl = new StringBuilder(LoginConfig.getInstance().getMemberInfoUrl());
        //初始化 ascAuthUrl
        String ascAuthUrl = LoginConfig.getInstance().getAscAuthUrl();
        // URLEncoder percent-escapes characters such as ':', '/', '?' and '=', so the member-info
        // URL travels as one value appended directly to ascAuthUrl.
        String encodedUrl = URLEncoder.encode(memberInfoUrl.toString());
        String url = ascAuthUrl + encodedUrl;

        model.loginWithToken(url,ticket,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty or null body gets the fixed retry message, not the body itself.
                if (TextUtils.isEmpty(result)){
                    if(callback != null){
                        callback.onError("系统返回错误，请重试");
                    }
                }else {
                    try {
                        JSONObject object = new JSONObject(result);

                        // Success is tested first, so a body with a true success flag wins even if
                        // it also has code or errorCode.
                        if( object.has("success") && object.optBoolean("success") ){
                            if(callback != null){
                                callback.onSuccess();
                            }
                        }else if( object.has("code")){
                            // These three codes are matched exactly, case included; any other code
                            // reports the server msg, or the fixed retry message when msg is
                            // absent.
                            if("SLR_ERR_0002".equals(object.optString("code"))
                                    ||"SLR_ERR_0003".equals(object.optString("code"))
                                    || "SLR_ERR_0014".equals(object.optString("code"))
                                    ) {
                                if (callback != null) {
                                    callback.onVerifyRequired();
                                }
                            }else {
                                if(callback != null){
                                    callback.onError(object.optString("msg","系统返回错误，请重试"));
                                }
                            }
                        }else if( object.has("errorCode")){
                            if(callback != null){
                                // errorCode values match ignoring case; the two high-risk variants
                                // share onHighRisk.
                                if( "highRiskAccount".equalsIgnoreCase( object.optString("errorCode") )
                                        || "suspectedHighRiskAccount".equalsIgnoreCase( object.optString("errorCode") )){
                                    // optString gives an empty string when snapshotId is missing,
                                    // so listeners may receive empty ids.
                                    callback.onHighRisk( object.optString("snapshotId") );

                                }else if( "maliciousRegister".equalsIgnoreCase( object.optString("errorCode") )){
                                    callback.onMaliciousRegister( object.optString("snapshotId") );

                                }else if( "suspiciousLogin".equalsIgnoreCase( object.optString("errorCode") )){
                                    callback.onSuspiciousLogin( object.optString("snapshotId") );

                                }else if( "lockedByManual".equalsIgnoreCase( object.optString("errorCode") )){
                                    callback.onLocked();

                                }else {
                                    callback.onError("系统返回错误，请重试");
                                }
                            }
                        }else {
                            if(callback != null){
                                callback.onError("系统返回错误，请重试");
                            }
                        }
                    } catch (Exception e){
                        // A body that is not JSON also maps to the fixed retry message.
                        if(callback != null){
                            callback.onError("系统返回错误，请重试");
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Transport errors are logged and passed on with their own message.
                AppLogger.debug(tag,"errorMessage====="+errorMessage);
                if(callback != null){
                    callback.onError(errorMessage);
                }
            }
        });

    }
}
