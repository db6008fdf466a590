/*
 * Turns login replies into a stored user and a user-info object, and turns login error codes into
 * toasts or web pages. Each handlerLoginData overload parses the JSON reply and accepts it only
 * when code is "0" and desc matches "success". It then maps the reply with Gson into
 * SocialLoginRes and hands it to the matching loginSuccessLogic overload. That overload stores the
 * user on SuningIOTLoginFacade.userBean and builds a SuningUserBaseInfoBean.
 * escapePassportErrorCode picks a toast or a WebViewActivity page for an error code, and the
 * cookie methods read and write the shared persistor held by CommonOkHttpClient.
 */
package com.mivaro.iot.login.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.SocialLoginRes;
import com.mivaro.iot.login.lib.bean.SocialUserBean;
import com.mivaro.iot.login.lib.bean.SuningUserBaseInfoBean;
import com.mivaro.iot.login.lib.bean.response.LoginErrorResult;
import com.mivaro.iot.login.lib.controller.QueryMemberInfoTask;
import com.mivaro.iot.login.lib.helper.callback.SuningIOTAutoLoginCallback;
import com.mivaro.iot.login.lib.manager.LoginEventManager;
import com.mivaro.iot.login.lib.okhttp3.CommonOkHttpClient;
import com.mivaro.iot.login.lib.okhttp3.consts.URLConfig;
import com.mivaro.iot.login.lib.okhttp3.franmontiel.persistence.CookiePersistor;
import com.mivaro.iot.login.lib.ui.WebViewActivity;
import com.mivaro.iot.login.lib.util.LogX;
import com.mivaro.iot.login.lib.util.ToastUtil;
import com.mivaro.iot.login.lib.view.PicVerfifyCodeView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONObject;

/**
 * Holds only static methods and constants, so no per-instance state exists and calls can come from
 * any caller holding the needed context.
 */
public class SuningLoginHelper {
    private static final String TAG = "SuningLoginHelper";

    /**
     * Compared with the reply's desc field, not its code field, and without regard to case.
     */
    private static final String CODE_SUCCESS = "success";//成功
    private static final String CODE_FAILED = "failure";//失败

    /**
     * 安全验证及注册页面地址
     */

    private static final String ANQUAN_ACTION = "asc/wap/lockaccount/show_0.do?ticket=";//账号锁定页面地址
    /**
     * Each action path ends in a query parameter name and "=", so the ticket or encoded account is
     * appended directly, followed by a target URL parameter.
     */
    private static final String ANQUAN_LOGIN_ACTION = "asc/wap/loginpro/getinfo.do?ticket=";//登录安全验证地址
    private static final String ANQUAN_HIGHRISK_ACTION = "asc/wap/highrisk/getinfo_0.do?ticket=";//高风险账号验证地址
    private static final String REG_OFFLIN_ACTION = "wap/offlinecardlogin.do?cardInfo=";//线下注册地址

    /**
     * 自动登录结果的处理
     *
     * @param callback 回调
     */
    public static void loginSuccessLogic(SocialLoginRes socialLoginRes, SuningIOTAutoLoginCallback callback) {
        // A null reply and a null data field both end in onAutoLoginFail, so the callback hears
        // one outcome per call.
        if (socialLoginRes != null) {
            SocialUserBean data = socialLoginRes.getData();
            if (data != null) {
                // The shared user bean is set before the callback runs, so code reacting to
                // onAutoLoginSuccess can already read it.
                SuningIOTLoginFacade.userBean = data;
                SuningUserBaseInfoBean suningUserBaseInfoBean = new SuningUserBaseInfoBean();
                suningUserBaseInfoBean.setCustNum(data.getCustNum());
                suningUserBaseInfoBean.setHeadPic(data.getHeadPic());
                // The nick name shown to callers comes from the alias name field.
                suningUserBaseInfoBean.setNickName(data.getAliasName());
                suningUserBaseInfoBean.setAccount(data.getAccountName());
                callback.onAutoLoginSuccess(suningUserBaseInfoBean);
            } else {
                callback.onAutoLoginFail();
            }
        } else {
            callback.onAutoLoginFail();
        }
    }

    /**
     * 登录成功后设置页面结果并通知登录事件
     */
    public static void loginSuccessLogic(SocialLoginRes socialLoginRes, Activity activity, String redirecturl, int requestCode) {
        // Unlike the callback overload, a null reply or null data returns here without setting any
        // result or sending any event.
        if (socialLoginRes != null) {
            SocialUserBean data = socialLoginRes.getData();
            if (data != null) {
                SuningIOTLoginFacade.userBean = data;
                Intent intent = new Intent();
                SuningUserBaseInfoBean suningUserBaseInfoBean = new SuningUserBaseInfoBean();
                suningUserBaseInfoBean.setCustNum(data.getCustNum());
                suningUserBaseInfoBean.setHeadPic(data.getHeadPic());
                suningUserBaseInfoBean.setNickName(data.getAliasName());
                suningUserBaseInfoBean.setAccount(data.getAccountName());
                // Handed back under the key user_base_info to whatever started this activity for a
                // result.
                intent.putExtra("user_base_info", suningUserBaseInfoBean);
                if (activity instanceof Activity) {
                    activity.setResult(SuningIOTLoginFacade.RESULT_LOGIN_OK, intent);
                }
                // A failure while sending the login event is logged and swallowed, so the result
                // set above still stands.
                try {
                    LoginEventManager.loginSuccess(activity, suningUserBaseInfoBean);
                } catch (Exception e) {
                    LogX.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    public static void handlerLoginData(Object object, SuningIOTAutoLoginCallback callback) {
        try {
            // The argument is read through toString, so a String or any object whose toString
            // gives the JSON works; a null argument throws here and lands in the catch.
            JSONObject json = new JSONObject(object.toString());
            String result = json.optString("code");
            String message = json.optString("desc");
            Gson gson = new Gson();
            // Both checks must pass: code "0" with desc "SUCCESS" succeeds, while code "0" with
            // desc "fail", or code "1" with desc "success", reports failure.
            if (CODE_SUCCESS.equalsIgnoreCase(message) && "0".equals(result)) {
                // The same text is parsed twice, once by JSONObject for the checks and once by
                // Gson for the typed result.
                SocialLoginRes mSocialLoginRes = gson.fromJson(object.toString(), SocialLoginRes.class);
                loginSuccessLogic(mSocialLoginRes, callback);
            } else {
                callback.onAutoLoginFail();
            }
        } catch (Exception e) {
            // Malformed JSON or a Gson mapping error is reported the same way as a rejected reply.
            callback.onAutoLoginFail();
        }

    }

    /**
     * 解析登录接口返回的数据
     */
    public static void handlerLoginData(Object object, Activity activity, String redirecturl, int requestCode) {
        try {
            JSONObject json = new JSONObject(object.toString());
            String result = json.optString("code");
            String message = json.optString("desc");
            Gson gson = new Gson();
            if (CODE_SUCCESS.equalsIgnoreCase(message) && "0".equals(result)) {
                SocialLoginRes mSocialLoginRes = gson.fromJson(object.toString(), SocialLoginRes.class);
                SuningLoginHelper.loginSuccessLogic(mSocialLoginRes, activity, redirecturl, requestCode);
            } else {
                // A rejected reply shows the same network error toast as a parse failure, so the
                // user cannot tell the two apart.
                ToastUtil.shortToast(activity, R.string.login_network_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(activity, R.string.login_network_error);
        }
    }

    /**
     * 根据错误码提示用户或跳转对应页面
     */
    public static void escapePassportErrorCode(Context context, String account, LoginErrorResult loginErrorResult, PicVerfifyCodeView mCodeView) {
        // Every test below calls equals on the constant, so a null code matches nothing and
        // reaches the final generic toast.
        String errorcode = loginErrorResult.getErrorCode();
        // The snapshot id is used as the ticket for the security and lock pages.
        String ticket = loginErrorResult.getSnapshotId();
        String url;
        // Branches are tested top to bottom and the first match wins, so each code leads to at
        // most one toast or one page.
        if (("E4700440").equals(errorcode)) {//账户不存在
            ToastUtil.showToast(context, "账号不存在，请重新输入");
        } else if (("E4700456").equals(errorcode) || ("E4700A37").equals(errorcode)) {
            ToastUtil.showToast(context, "账号不存在，请重新输入");
        } else if (("E4700451").equalsIgnoreCase(errorcode)) {//会员卡异常
            ToastUtil.showToast(context, "会员卡异常，请至门店更换会员卡！");
        } else if (("E4700464").equalsIgnoreCase(errorcode)) {
            // Returns without a toast or a page.
            return;
        } else if (("E4700480").equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "非个人卡会员暂不提供线上验证功能！");
        } else if (("E4700000").equalsIgnoreCase(errorcode) || ("E4700013").equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "系统繁忙，请稍后再试！");
        }  else if (("E4700450").equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if (("E4700443").equalsIgnoreCase(errorcode)) {
        } else if ("E4700B03".equalsIgnoreCase(errorcode)) {//跳转线下注册页
            // Offline registration URL: mRegOfflineUrl, the action, the URI-encoded account, then
            // targetUrl set to mCallBackUrl; an account "a b" is sent as "a%20b".
            url = URLConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + Uri.encode(account) + "&targetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("E4700B02".equalsIgnoreCase(errorcode)) { //账号或者密码错误
            ToastUtil.showToast(context, "账号或密码不正确，请重新输入");
        } else if ("E4700N07".equalsIgnoreCase(errorcode)) {
            // Builds the same offline registration URL as the E4700B03 branch.
            url = URLConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + Uri.encode(account) + "&targetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("E4700N11".equalsIgnoreCase(errorcode) || "E4700487".equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "非个人会员卡暂不提供线上登录功能");
        } else if ("E0000001".equalsIgnoreCase(errorcode)) {//系统繁忙
            ToastUtil.showToast(context, "系统繁忙，请稍后再试");
        } else if ("badVerifyCode".equalsIgnoreCase(errorcode)) {//图形验证码错误
            // mCodeView is dereferenced here to load a new picture code before the toast, so
            // callers that can receive this code need a non-null view.
            mCodeView.refreshCheckImg();
            ToastUtil.showToast(context, "输入的验证码错误，请重新输入！");
        } else if ("badSlideVerifyCode".equalsIgnoreCase(errorcode)) {//slide验证失败
            ToastUtil.showToast(context, "请重新拖动滑块完成验证");
        } else if ("needVerifyCode".equalsIgnoreCase(errorcode)) { //需要验证码
            ToastUtil.showToast(context, "请输入验证码！");
        } else if ("badPassword.msg1".equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "账号与密码不匹配，请重新输入");
        } else if ("badPassword.msg2".equalsIgnoreCase(errorcode)) {//提示剩余输入次数
            // {X} is replaced by the remaining tries, so a remainTimes of 2 puts 2 where {X}
            // stood.
            ToastUtil.showToast(context, "密码错误，您还有{X}次输入机会".replace("{X}", "" + loginErrorResult.getRemainTimes()));
        } else if ("unknownUsername".equalsIgnoreCase(errorcode)) {//用户名不存在
            ToastUtil.showToast(context, "账号与密码不匹配，请重新输入");
        } else if ("lockedBySystem".equalsIgnoreCase(errorcode)) {//System 锁定一小时
            // The toast appears only when the account is not exactly twelve digits; an account
            // like 123456789012 gets no message.
            if (!account.matches("^\\d{12}$")) {
                ToastUtil.showToast(context, "该账号已被锁定，您可以选择找回密码，或一小时后重试");
            }
        } else if ("lockedByManual".equalsIgnoreCase(errorcode)) {
        } else if ("notOnlineMember".equalsIgnoreCase(errorcode)) {//使用卡号跳转线下注册页
            // Same offline registration URL as above, here for a card number that is not yet an
            // online member.
            url = URLConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + Uri.encode(account) + "&targetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("ECARD_UNBIND".equalsIgnoreCase(errorcode)) {//非个人会员卡不支持线上登录功能
            ToastUtil.showToast(context, "非个人会员卡暂不提供线上登录功能");
        } else if ("imperfectMemberCard".equalsIgnoreCase(errorcode)) {//会员资料不完整
            ToastUtil.showToast(context, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorcode) ||
                "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorcode) || "CARD_PASSWORD_INITIAL".equalsIgnoreCase(errorcode)) { //使用卡号跳转线下注册页
            // Three card password states all lead to the offline registration page.
            url = URLConfig.getInstance().mRegOfflineUrl + REG_OFFLIN_ACTION + Uri.encode(account) + "&targetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("serviceNotAvailable".equalsIgnoreCase(errorcode) || "badCredentials".equalsIgnoreCase(errorcode)) {  //系统繁忙
            ToastUtil.showToast(context, "系统繁忙，请稍后再试");
        } else if ("unsupportedCredentials".equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "登录认证失败");
        } else if ("uncategorized".equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "系统异常，请稍后再试。");
        } else if ("maliciousRegister".equalsIgnoreCase(errorcode) || "highRiskAccount".equalsIgnoreCase(errorcode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorcode)) {//高风险
            // High-risk page built from mHighRiskUrl and the ticket as given; its callback
            // parameter is nextTargetUrl rather than targetUrl.
            url = URLConfig.getInstance().mHighRiskUrl + ANQUAN_HIGHRISK_ACTION + ticket + "&nextTargetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("sopSuspectedHighRiskAccount".equalsIgnoreCase(errorcode) || "sopSuspiciousLogin".equalsIgnoreCase(errorcode)) {//商家账号登录暂不支持
            ToastUtil.showToast(context, "暂不支持商家账号登录，请使用星河商城账号登录");
        } else if ("suspiciousLogin".equalsIgnoreCase(errorcode)) {//安全验证
            // Login security check page, with the ticket and targetUrl set to mCallBackUrl.
            url = URLConfig.getInstance().mHighRiskUrl + ANQUAN_LOGIN_ACTION + ticket + "&targetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("noAliasName".equalsIgnoreCase(errorcode)) {//昵称为空
            ToastUtil.showToast(context, "账号资料不全，登录失败");
        } else if ("lockedBySelf".equalsIgnoreCase(errorcode)) {//用户自锁
            // Lock page opened from mHighRiskUrl with the ticket, used when the account locked
            // itself.
            url = URLConfig.getInstance().mHighRiskUrl + ANQUAN_ACTION + ticket + "&targetUrl=" + URLConfig.getInstance().mCallBackUrl;
            toWebViewPage(context, url);
        } else if ("IllegalArgument".equalsIgnoreCase(errorcode)) {//参数不合法
            ToastUtil.showToast(context, "参数不合法");
        } else if ("displayLoginPage".equalsIgnoreCase(errorcode)) {
            ToastUtil.showToast(context, "登录异常，请使用星河商城账号登录");
        } else if ("trustLoginUserNotBinding".equalsIgnoreCase(errorcode)) {//信任登录未绑定
            ToastUtil.showToast(context, "信任登录未绑定星河账号");
        } else if ("oauthUserNotBinding".equalsIgnoreCase(errorcode)) {//联合登录未绑定
            ToastUtil.showToast(context, "联合登录未绑定星河账号");
        } else {
            // Any other code, including null, gets the generic server error toast.
            ToastUtil.showToast(context, "服务器异常，请稍候再试");
        }
    }

    /**
     * Opens a built URL in WebViewActivity, passing it under "url" together with loginFlag set to
     * true.
     */
    private static void toWebViewPage(Context context, String url) {
        LogX.d(TAG, "webView url is ==>>" + url);
        Intent webIntent = new Intent(context, WebViewActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("loginFlag", true);
        context.startActivity(webIntent);
    }

    /**
     * 同时保存有ids_r_me和TGC两个cookie时才可自动登录
     */
    public static boolean canAutoLogin() {
        // Reads the static persistor; until it has been set this method returns false.
        CookiePersistor cookiePersistor = CommonOkHttpClient.mSharedPrefsCookiePersistor;
        if (cookiePersistor != null) {
            List<Cookie> list = cookiePersistor.loadAll();
            if (null != list && !list.isEmpty()) {
                boolean hasIdsRMe = false;
                boolean hasTgc = false;
                // Null entries are skipped, and both names must appear, in any order and among any
                // other cookies: [TGC, foo] gives false, [foo, ids_r_me, TGC] gives true.
                for (Cookie cookie : list) {
                    if (cookie == null) {
                        continue;
                    }
                    String name = cookie.name();
                    if ("ids_r_me".equals(name)) {
                        hasIdsRMe = true;
                    } else if ("TGC".equals(name)) {
                        hasTgc = true;
                    }
                }
                return hasIdsRMe && hasTgc;
            }
        }
        // A null persistor, a null list and an empty list all mean no auto login.
        return false;
    }

    /**
     * Reads the WebView cookies for mLoginUrl and, when ids_r_me, TGC and authId all appear,
     * copies those three into the shared persistor and starts a member query built with mHandler.
     */
    public static void getWebViewLoginCookieToNativeCookie(String cookie, Handler mHandler, final Activity mActivity) {
        String cookieAuth = CookieManager.getInstance().getCookie(URLConfig.getInstance().mLoginUrl);
        LogX.e("登录cookie", cookieAuth);
        // The check is a substring test on the whole cookie string that CookieManager returns for
        // the login URL.
        if (cookieAuth != null && cookieAuth.contains("ids_r_me") && cookieAuth.contains("TGC") && cookieAuth.contains("authId")) {
            // CookieManager joins pairs with "; ", so each piece after the first begins with a
            // space; "TGC=a; authId=b=c" yields TGC to a and authId to b=c.
            String[] cookiearr = cookieAuth.split(";");
            HashMap<String, String> cookieMap = new HashMap<String, String>();
            if (cookiearr.length > 0) {
                for (int i = 0; i < cookiearr.length; i++) {
                    String cook = cookiearr[i];
                    String[] ook = cook.split("=", 2);
                    // Each "name=value" pair is trimmed. A pair with no "=" maps to "", and a
                    // value that itself holds "=" is kept whole.
                    cookieMap.put(ook[0].trim(), ook.length > 1 ? ook[1].trim() : "");
                }
            }
            // The three cookies are stored under fixed names before the query starts, in the order
            // ids_r_me, TGC, authId.
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("ids_r_me", cookieMap.get("ids_r_me"));
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("TGC", cookieMap.get("TGC"));
            CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("authId", cookieMap.get("authId"));

            // The task receives mHandler, the same handler that the failure path below messages
            // directly.
            new QueryMemberInfoTask(mHandler).querySecurityInfo();
        } else {
            LogX.e("getWebViewLoginCookieToNativeCookie", "cookie里无tgc或id_r_me");
            Message m = new Message();
            // The handler receives CODE_ERROR with the failure text as obj, the same path used when
            // the cookies are missing.
            m.what = QueryMemberInfoTask.CODE_ERROR;
            m.obj = "同步登录失败";
            mHandler.sendMessage(m);
        }
    }

    /**
     * 将dfpToken添加到cookie
     */
    public static void addDfpTokenToCookie() {
        // Whatever token FpinterfaceHelper returns is stored in the shared persistor under the
        // name dfpToken.
        String dfpData = FpinterfaceHelper.getMDfpToken();
        CommonOkHttpClient.mSharedPrefsCookiePersistor.addCookieByNameAndValue("dfpToken", dfpData);
    }

}
