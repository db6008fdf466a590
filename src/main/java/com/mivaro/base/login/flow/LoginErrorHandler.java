/*
 * Turns a raw login response into a user bean on success, and turns every failure into feedback
 * for the user: a toast, a broadcast, a web page or a confirm dialog. parseLoginResponse is the
 * entry point for the response text; when the JSON has no "code" field but has "errorCode", it
 * maps the text onto an error result and passes it to handleLoginError, which picks one reaction
 * per error code. The static loginFailCount is shared by the account-not-found and wrong-password
 * branches, so their reaction depends on earlier calls. Web pages and dialogs end in openWebView
 * or a phone call, and both start activities with the new-task flag.
 */
package com.mivaro.base.login.flow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.base.login.R;
import com.mivaro.base.login.bean.SuningLoginErrorResult;
import com.mivaro.base.login.bean.user.SuningUserBean;
import com.mivaro.base.login.config.LoginConfig;
import com.mivaro.base.login.config.ServerUrls;
import com.mivaro.base.login.permission.PermissionCallback;
import com.mivaro.base.login.permission.PermissionItem;
import com.mivaro.base.login.permission.PermissionRequest;
import com.mivaro.base.login.ui.activity.WebViewActivity;
import com.mivaro.base.login.ui.view.GenericDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录错误处理工具类
 */


public class LoginErrorHandler {

    /**
     * Shared failure counter for the account-not-found and wrong-password branches, and only
     * incremented in this class. Once any of those codes has been seen, a later code from any of
     * those branches broadcasts instead of toasting. For example, a first E4700B02 toasts and sets
     * the count to 1, so a following unknownUsername broadcasts.
     */
    public static int loginFailCount;

    /**
     * 登录错误码处理
     * @param context 上下文
     * @param result 登录结果
     * @param mobile 手机号
     */
    public static void handleLoginError(Context context, String mobile, SuningLoginErrorResult result) {
        // Without a result there is nothing to dispatch on, so no feedback is shown at all.
        if (result == null) {
            return;
        }

        String errorCode = result.getErrorCode();
        // The snapshot id is passed as the ticket parameter of the risk-control pages opened
        // below, such as maliciousRegister, suspiciousLogin and lockedBySelf.
        String snapshootId = result.getSnapshotId();

        // These three codes are compared case-sensitively, unlike every later branch, which uses
        // equalsIgnoreCase.
        if ("E4700440".equals(errorCode) || "E4700456".equals(errorCode) || "E4700A37".equals(errorCode)) {
            // 帐号不存在，请重新输入
            if (loginFailCount == 0) {
                // Only the very first counted failure gets this toast.
                ToastUtils.show(context, "账号不存在，请重新输入");
            } else if (loginFailCount >= 1) {
                // From the second counted failure on, this broadcast replaces the toast, and any
                // receiver registered for the action decides what happens next.
                Intent errorIntent = new Intent();
                errorIntent.setAction("android.action.loginerror");
                context.sendBroadcast(errorIntent);
            }
            // Incremented after the check, so the first failure sees zero and the second sees one.
            loginFailCount++;

        } else if ("E4700451".equalsIgnoreCase(errorCode)) {
            ToastUtils.show(context, "会员卡异常，请至门店更换会员卡！");
        } else if ("E4700464".equalsIgnoreCase(errorCode)) {
            ToastUtils.show(context, "您的会员账号出现异常，请联系400-000-0000！");
        } else if ("E4700480".equalsIgnoreCase(errorCode)) {
            ToastUtils.show(context, "非个人卡会员暂不提供线上验证功能！");
        } else if ("E4700000".equalsIgnoreCase(errorCode) || "E4700013".equalsIgnoreCase(errorCode)) {
            // 系统繁忙，请稍后再试！
            ToastUtils.show(context, "系统繁忙，请稍后再试！");
        } else if ("E4700450".equalsIgnoreCase(errorCode)) {
            // 账号资料不完整
            ToastUtils.show(context, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if ("E4700443".equalsIgnoreCase(errorCode)) {
            // 会员卡已被锁定
            ToastUtils.show(context, "您的会员卡已被锁定，请联系400-000-0000");
        } else if ("E4700B03".equalsIgnoreCase(errorCode)) {
            // 非个人卡会员，去卡绑定
            openWebView(context, ServerUrls.getRegUrl() + "wap/offlinecardlogin.do?cardInfo="
                    + Uri.encode(mobile)
                    + "&targetUrl="
                    + ServerUrls.baseUrl);

        } else if ("E4700B02".equalsIgnoreCase(errorCode)) {
            // Same toast-then-broadcast rule as above, sharing the same counter.
            if (loginFailCount == 0) {
                ToastUtils.show(context, "账号或密码不正确，请重新输入");
            } else if (loginFailCount >= 1) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("android.action.loginerror");
                context.sendBroadcast(errorIntent);
            }
            // Incrementing here also affects the account-not-found and badPassword.msg1 branches,
            // because they read the same field.
            loginFailCount++;

        } else if ("E4700N07".equalsIgnoreCase(errorCode)) {
            // 一个手机号与多个会员卡相关信息绑定
            showConfirmDialogWithUrl(context,
                    "该手机号与多张会员卡绑定，请选择一张进行关联",
                    "取消",
                    "前往", ServerUrls.getRegUrl() + "wap/offlinecardlogin.do?cardInfo="
                            + Uri.encode(mobile)
                            + "&targetUrl="
                            + ServerUrls.baseUrl);
        } else if ("E4700N11".equalsIgnoreCase(errorCode)
                || "E4700487".equalsIgnoreCase(errorCode)) {
            // 非个人卡会员暂不提供线上登录功能
            ToastUtils.show(context, "非个人会员卡暂不提供线上登录功能");
        } else if ("E0000001".equalsIgnoreCase(errorCode)) {
            // 系统繁忙，请稍后再试
            ToastUtils.show(context, "系统繁忙，请稍后再试");
        } else if ("badVerifyCode".equalsIgnoreCase(errorCode)) {
            // 输入的验证码错误，请重新输入！
            Intent errorIntent = new Intent();
            // A separate action from the generic login error, sent before the toast so that
            // listeners can react to a wrong verification code on their own.
            errorIntent.setAction("android.action.loginerror_change_verify");
            context.sendBroadcast(errorIntent);
            ToastUtils.show(context, "输入的验证码错误，请重新输入！");
        } else if ("badSlideVerifyCode".equalsIgnoreCase(errorCode)) {
            // 滑动验证码校验失败
            ToastUtils.show(context, "请重新拖动滑块完成验证");
        } else if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
            // 输入的验证码错误，请重新输入！
            ToastUtils.show(context, "验证码错误，请重新输入");
        } else if ("badPassword.msg1".equalsIgnoreCase(errorCode)) {
            // Same counter rule: toast once, then broadcast on later failures.
            if (loginFailCount == 0) {
                ToastUtils.show(context, "账号与密码不匹配，请重新输入");
            } else if (loginFailCount >= 1) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("android.action.loginerror");
                context.sendBroadcast(errorIntent);
            }
            loginFailCount++;
        } else if ("badPassword.msg2".equalsIgnoreCase(errorCode)) {
            // The remaining attempts are turned into text and substituted for the {X} placeholder;
            // for example, a remaining count of 3 puts 3 in the message.
            ToastUtils.show(context, "密码错误，您还有{X}次输入机会".replace("{X}", result.getRemainTimes() + ""));
        } else if ("unknownUsername".equalsIgnoreCase(errorCode)) {
            // 帐号不存在，请重新输入
            if (loginFailCount == 0) {
                // unknownUsername shows the account-and-password mismatch text rather than an
                // account-not-found text, but it still counts toward the broadcast.
                ToastUtils.show(context, "账号与密码不匹配，请重新输入");
            } else if (loginFailCount >= 1) {
                Intent errorIntent = new Intent();
                errorIntent.setAction("android.action.loginerror");
                context.sendBroadcast(errorIntent);
            }
            loginFailCount++;

        } else if ("lockedBySystem".equalsIgnoreCase(errorCode)) {
            // 账号已被锁定
            if (mobile.matches("^\\d{12}$")) {
                //会员卡账号被锁定
                ToastUtils.show(context, "该会员卡已被锁定，请联系示例商城客服热线400-000-0000解锁");
            } else {
                //邮箱和手机号锁定
                ToastUtils.show(context, "该账号已被锁定，您可以选择找回密码，或一小时后重试");
            }

        } else if ("lockedByManual".equalsIgnoreCase(errorCode)) {
            //会员卡账号被锁定
            ToastUtils.show(context, "该账号已被锁定，请联系示例商城客服热线400-000-0000解锁");
        } else if ("notOnlineMember".equalsIgnoreCase(errorCode)) {
            // 非个人卡会员暂不提供线上登录功能
            openWebView(context,
                    ServerUrls.getRegUrl() + "wap/offlinecardlogin.do?cardInfo="
                            + Uri.encode(mobile)
                            + "&targetUrl="
                            + ServerUrls.baseUrl);
        } else if ("ECARD_UNBIND".equalsIgnoreCase(errorCode)) {
            // 非个人卡会员暂不提供线上登录功能
            ToastUtils.show(context, "非个人会员卡暂不提供线上登录功能");
        } else if ("imperfectMemberCard".equalsIgnoreCase(errorCode)) {
            // 会员卡信息不完整
            ToastUtils.show(context, "账号资料不完整，请携带会员卡及有效证件到就近门店补全资料");
        } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorCode) ||
                "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorCode) ||
                "CARD_PASSWORD_INITIAL".equalsIgnoreCase(errorCode)) {
            //这三种情况需要线上验密
            openWebView(context,
                    ServerUrls.getRegUrl() + "wap/offlinecardlogin.do?cardInfo="
                            + Uri.encode(mobile)
                            + "&targetUrl="
                            + ServerUrls.baseUrl);
        } else if ("serviceNotAvailable".equalsIgnoreCase(errorCode) ||
                "badCredentials".equalsIgnoreCase(errorCode)) {
            //系统繁忙
            ToastUtils.show(context, "系统繁忙，请稍后再试");
        } else if ("unsupportedCredentials".equalsIgnoreCase(errorCode)) {
            // A code that matches none of the branches falls through to the final else and gets
            // the generic server error toast.
            ToastUtils.show(context, "登录认证失败");
        } else if ("uncategorized".equalsIgnoreCase(errorCode)) {
            ToastUtils.show(context, "系统异常，请稍后再试。");
        } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
            // 疑似恶意注册
            openWebView(context,
                    ServerUrls.getAqUrl() + "asc/wap/maliciousreg/getinfo_1.do?ticket=" + snapshootId
                            + "&nextTargetUrl=" + ServerUrls.baseUrl);

        } else if ("highRiskAccount".equalsIgnoreCase(errorCode) ||
                "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
            // 疑似垃圾帐号
            openWebView(context,
                    ServerUrls.getAqUrl() + "asc/wap/highrisk/getinfo_1.do?ticket=" + snapshootId
                            + "&nextTargetUrl=" + ServerUrls.baseUrl);

        } else if ("sopSuspectedHighRiskAccount".equalsIgnoreCase(errorCode) ||
                "sopSuspiciousLogin".equalsIgnoreCase(errorCode)) {
            //这两种情况暂不支持商家登录
            ToastUtils.show(context, "暂不支持商家账号登录，请使用示例商城账号登录");
        } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
            // 可疑登录
            openWebView(context,
                    ServerUrls.getAqUrl() + "asc/wap/loginpro/getinfo.do?ticket=" + snapshootId
                            + "&targetUrl=" + ServerUrls.baseUrl
            );

        } else if ("noAliasName".equalsIgnoreCase(errorCode)) {
            // 账号资料不全，登录失败
            ToastUtils.show(context, "账号资料不全，登录失败");
        } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
            // 账号已被锁定，是否解锁？
            showConfirmDialogWithUrl(context,
                    "账号已被锁定，是否解锁？",
                    "取消",
                    "前往",
                    ServerUrls.getAqUrl() + "asc/wap/lockaccount/show_0.do?ticket=" + snapshootId
                            + "&targetUrl=" + ServerUrls.baseUrl);

        } else if ("IllegalArgument".equalsIgnoreCase(errorCode) ||
                "displayLoginPage".equalsIgnoreCase(errorCode)) {
            ToastUtils.show(context, "登录异常，请使用示例商城账号登录");

        } else {
            // 服务器异常，请稍后再试
            ToastUtils.show(context, "服务器异常，请稍候再试");
        }
    }

    /**
     * 解析登录结果，并处理异常
     * @param result 登录结果
     * @return 解析的结果
     */
    public static SuningUserBean parseLoginResponse(String result, String mobile) {

        // Null or empty text returns null with no toast, unlike the other failure paths below,
        // which all show one.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // Any exception, whether a JSON syntax error or a Gson mapping failure, reaches the catch
        // and shows the generic system error toast.
        try {
            JSONObject jsonObject = new JSONObject(result);

            // A "code" field marks the success or status format; responses without it are checked
            // for "desc" or "errorCode" instead.
            if (jsonObject.has("code")) {//验证返回码
                // optInt falls back to -1 when code is not numeric, so only the listed non-numeric
                // codes enter this branch.
                if (jsonObject.optInt("code", -1) == 0 || "0000".equals(jsonObject.optString("code"))
                        || "success".equals(jsonObject.optString("code")) || "1".equals(jsonObject.optString("code"))) {////登录成功
                    // Four code values enter this branch, but only code "success" together with
                    // status "success" produces a bean; for example, code 0 or "0000" ends at the
                    // toast below.
                    String code = jsonObject.optString("code");
                    String status = jsonObject.optString("status");
                    String msg = jsonObject.optString("msg");

                    if ("success".equals(code) && "success".equals(status)) {
                        // serializeNulls only affects serialization, so it does not change how the
                        // user bean is read from the full response text.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        return gson.fromJson(result, SuningUserBean.class);
                    } else {
                        // An empty msg falls back to a fixed error text, so the user never sees a
                        // blank toast.
                        ToastUtils.show(LoginConfig.getInstance().getContext(), TextUtils.isEmpty(msg) ? "返回错误" : msg);
                    }

                } else if (jsonObject.has("desc")) {  //出错
                    // optInt returns 0 for a code that cannot be read as a number, so a code such
                    // as "E01" is shown as code:0.
                    ToastUtils.show(LoginConfig.getInstance().getContext(), "code:" + jsonObject.optInt("code") + "  msg:" + jsonObject.optString("desc"));
                } else {
                    ToastUtils.show(LoginConfig.getInstance().getContext(), "code:" + jsonObject.optInt("code") + "  msg:");
                }
            } else {//返回码错误
                if (jsonObject.has("desc")) { //最外层格式错误
                    // A desc without any code is treated as a malformed outer envelope, and the
                    // fixed code -3 is shown.
                    ToastUtils.show(LoginConfig.getInstance().getContext(), "code: -3  msg:" + jsonObject.optString("desc"));
                } else if (jsonObject.has("errorCode")) {//登录错误返回结果
                    // The whole response is mapped onto the error result. The mobile argument is
                    // passed through because some branches need it, for the card-login URLs and
                    // for the twelve-digit locked-card check.
                    SuningLoginErrorResult errorResult = new GsonBuilder().serializeNulls().create().fromJson(result, SuningLoginErrorResult.class);
                    //登录接口各种错误码返回结果统一处理
                    handleLoginError(LoginConfig.getInstance().getContext(), mobile, errorResult);

                } else {
                    ToastUtils.show(LoginConfig.getInstance().getContext(), "系统返回错误");
                }
            }

        } catch (Exception e) {
            ToastUtils.show(LoginConfig.getInstance().getContext(), "系统返回错误");
            e.printStackTrace();
        }

        // Every path except a full success returns null, and each of those paths except empty
        // input has already shown feedback.
        return null;
    }

    /**
     * 加载异常提示对话框
     * @param context 上下文
     * @param message 提示内容
     * @param negativeButtonText 取消按钮文字
     * @param posBtText 确定按钮
     */
    public static void showConfirmDialog(final Context context, String message, String negativeButtonText, String posBtText) {
        // The dialog's title is empty; OK dismisses it and then starts a customer service call,
        // while cancel only dismisses it.
        final GenericDialog dialog = new GenericDialog(context,
                R.style.sn_login_CommonDialogStyle, "", message);
        if (!dialog.isShowing()) {
            dialog.show();

            // If the layout has no OK button, the method returns before wiring listeners and also
            // skips the button texts set at the end.
            if (null == dialog.okButton) {
                return;
            }
            dialog.okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed before the call is requested, so the permission
                    // prompt does not appear over it.
                    callCustomerService(context);
                }
            });

            // A missing cancel button likewise returns early, leaving the OK listener wired but
            // the button texts unset.
            if (null == dialog.cancelButton) {
                return;
            }
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // The texts are applied only when both buttons exist, because the early returns above skip
        // these two lines.
        dialog.setOkText(posBtText);
        dialog.setCancelText(negativeButtonText);

    }

    /**
     * 联系客服
     * @param context 上下文
     */
    public static void callCustomerService(final Context context) {

        // One CALL_PHONE item, with the label and icon that the permission prompt shows.
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.sn_login_permission_ic_phone));

        // The prompt's animation, tint and style all come from library resources. The call itself
        // is started only in onFinish, and the other three callbacks are empty.
        PermissionRequest.create(context)
                .setAnimStyle(R.style.sn_login_PermissionAnimModal)
                .setColorFilter(context.getResources().getColor(R.color.sn_login_30ABEF))
                .setStyleId(R.style.sn_login_PermissionDefaultBlueStyle).setPermissions(permissionItems)
                .request(new PermissionCallback() {
                    @Override
                    public void onGuarantee(String permission, int position) {

                    }

                    @Override
                    public void onFinish() {
                        // ACTION_CALL dials the number from resources directly instead of opening
                        // the dialer, which is why CALL_PHONE is requested first.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:"
                                        + context.getResources().getString(
                                        R.string.sn_login_customer_service_phone)));
                        // The new-task flag lets startActivity work when the context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }
                });
    }

    /**
     * 打开WebView加载指定地址
     * @param context 上下文
     * @param url 加载的地址
     */
    public static void openWebView(Context context, String url) {
        // The URL and three flags travel as extras, so these key names must match what
        // WebViewActivity reads.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        // Hides the close button and marks the page as part of login rather than password
        // recovery.
        intent.putExtra("isHideCloseBtn", true);
        intent.putExtra("isForgetPsw", false);
        intent.putExtra("loginFlag", true);
        context.startActivity(intent);
    }

    /**
     * 加载异常提示对话框
     *
     * @param context  上下文
     * @param message  消息
     * @param negativeButtonText 取消按钮文字
     * @param posBtText 确定按钮文字
     * @param url 跳转的Url
     */
    private static void showConfirmDialogWithUrl(final Context context, String message, String negativeButtonText, String posBtText, String url) {
        // Same construction as showConfirmDialog, except that OK dismisses the dialog and opens
        // the given URL in the web view; it is used for the multiple-card and self-locked account
        // codes.
        final GenericDialog dialog = new GenericDialog(context,
                R.style.sn_login_CommonDialogStyle, "", message);
        if (!dialog.isShowing()) {
            dialog.show();

            // A missing OK button returns before any listener or button text is set.
            if (null == dialog.okButton) {
                return;
            }
            dialog.okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The URL was captured when the dialog was built, so the page opens with the
                    // mobile or ticket values from that moment.
                    openWebView(context, url);
                }
            });

            if (null == dialog.cancelButton) {
                return;
            }
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // These texts are skipped whenever either early return above is taken.
        dialog.setOkText(posBtText);
        dialog.setCancelText(negativeButtonText);
    }

}
