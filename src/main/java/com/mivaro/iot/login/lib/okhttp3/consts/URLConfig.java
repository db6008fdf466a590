/*
 * Builds every service URL for the current environment and caches the last result as a singleton.
 * getInstance reads the environment from DebugOrRelease and the server from resources on each
 * call, and rebuilds when either differs from the cache. Callers should therefore fetch the
 * instance each time rather than keep a reference. The constructor derives one host per service
 * from the environment suffix, or uses the configured server for all of them, then appends fixed
 * paths.
 */
package com.mivaro.iot.login.lib.okhttp3.consts;

import android.content.Context;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.config.DebugOrRelease;
import com.mivaro.iot.login.lib.config.Env;
import com.mivaro.iot.login.lib.helper.SuningIOTLoginFacade;

/**
 * 各环境的服务地址。res/values/config.xml 配了服务器（server_host、server_port）时，各域名都换成它，
 * 路径不变。地址随 DebugOrRelease 的环境变化。
 */
public class URLConfig {

    private static URLConfig instance;

    /**
     * Kept only so getInstance can tell whether the cached instance is stale.
     */
    private final Env mEnv;
    private final String mServer;

    /** 登录（帐号密码登录、自动登录），地址即登录页面的前缀 */
    public final String mLoginUrl;
    /** 登录前的风控：是否需要图片或滑块验证码 */
    public final String mNeedVerifyCodeUrl;
    /** 登录图片验证码，须以 ? 结尾，参数直接拼在后面 */
    public final String mVerfiftyUrl;
    public final String mLogoutUrl;
    /** 以新设备指纹换取老设备指纹的 key */
    public final String mOdinURL;
    /** 会员的隐私协议同意状态及基本信息 */
    public final String mQuerySecurityInfoUrl;
    /** 同意新的隐私协议 */
    public final String mResetSecurityUrl;
    public final String mMyApiInfoUrl;
    /** 登录参数 service 的前缀，后接编码后的目标地址 */
    public final String mAnQuanAuthUrl;
    /** 安全中心域名 */
    public final String mAnQuanDomain;
    /** 高风险、安全验证、账号锁定页面的域名 */
    public final String mHighRiskUrl;
    /** 线下会员注册页面的域名 */
    public final String mRegOfflineUrl;
    /** 网页里的验证完成后跳转的地址，WebViewActivity 截获它以同步登录状态 */
    public final String mCallBackUrl;
    public final String mForgetpsw;
    /** 注册图片验证码，参数 mUUID */
    public final String mRegisterGenerateImageCode;
    /** 校验注册图片验证码并发送短信验证码 */
    public final String mRegisteValidAndGenerateSmsCode;
    public final String mRegisterUrl;
    /** 行为数据上报 */
    public final String mActReport;
    /** 设备指纹采集地址；为 null 时由指纹 SDK 按环境选择 */
    public final String mFpCollectUrl;

    private URLConfig(Env env, String server) {
        mEnv = env;
        mServer = server;
        // For example, PRE inserts "-pre" after each service name in the host, SIT inserts "-sit",
        // and PRD inserts nothing.
        String suffix = env == Env.PRD ? "" : env == Env.PRE ? "-pre" : "-sit";
        // mServer must be assigned above before these calls, because host() reads it. With a
        // server configured, all seven hosts collapse to that same root.
        String passport = host("https://passport" + suffix + ".iot.example/");
        String member = host("https://member" + suffix + ".iot.example/");
        String reg = host("https://reg" + suffix + ".iot.example/");
        String security = host("https://security" + suffix + ".iot.example/");
        String vcs = host("https://vcs" + suffix + ".iot.example/");
        String device = host("https://device" + suffix + ".iot.example/");
        String report = host("https://report" + suffix + ".iot.example/");

        mLoginUrl = passport + "iotlogin/ids/login";
        mNeedVerifyCodeUrl = passport + "iotlogin/ids/needVerifyCode";
        mLogoutUrl = passport + "iotlogin/ids/logout";
        mVerfiftyUrl = vcs + "vcs/imageCode.htm?";
        mOdinURL = device + "iotlogin/device/queryOdin.do";
        mQuerySecurityInfoUrl = member + "iotlogin/member/querySecurityInfo.do";
        mResetSecurityUrl = member + "iotlogin/member/resetSecurity.do";
        mMyApiInfoUrl = member + "iotlogin/member/myInfo.do";
        mAnQuanAuthUrl = member + "shcss-web/auth?targetUrl=";
        // The security-center and high-risk fields share one host.
        mAnQuanDomain = security;
        mHighRiskUrl = security;
        mRegOfflineUrl = reg;
        mCallBackUrl = member + "iotlogin/member/callback.do";
        mForgetpsw = security + "asc/wap/forgetpsw/show_1.do";
        mRegisterGenerateImageCode = reg + "iotlogin/reg/imageCode.do";
        mRegisteValidAndGenerateSmsCode = reg + "iotlogin/reg/sendSmsCode.do";
        mRegisterUrl = reg + "iotlogin/reg/register.do";
        mActReport = report + "iotlogin/report/actReport.do";
        // Set only when a server is configured; the collect path is appended to that server root.
        mFpCollectUrl = server == null ? null : server + "dfprs-collect/fp/android-porto.json";
    }

    /**
     * synchronized so that the staleness check and the replacement of the shared instance cannot
     * interleave between threads.
     */
    public static synchronized URLConfig getInstance() {
        Env env = DebugOrRelease.getDebugOrRelease();
        String server = server();
        // For example, a switch from PRD to SIT produces a new instance with -sit hosts, while a
        // reference a caller kept earlier still holds the PRD URLs.
        if (instance == null || instance.mEnv != env || !equal(instance.mServer, server)) {
            instance = new URLConfig(env, server);
        }
        return instance;
    }

    /**
     * 配置的服务器地址（形如 http://host:port/）；未配置或 SuningIOTLoginFacade 尚未 init 时为 null
     */
    private static String server() {
        // Returns null before init, so URLs built then use the per-environment hosts, and the
        // first call after init rebuilds the instance if a server is configured.
        Context context = SuningIOTLoginFacade.getContext();
        if (context == null) {
            return null;
        }
        String host = context.getString(R.string.server_host);
        // An empty server_host means no override, and the method returns null.
        if (host.isEmpty()) {
            return null;
        }
        // Always plain http with the port from R.integer.server_port, and ends in a slash so the
        // paths can be appended directly.
        return "http://" + host + ":" + context.getResources().getInteger(R.integer.server_port) + "/";
    }

    private String host(String placeholder) {
        return mServer == null ? placeholder : mServer;
    }

    /**
     * Null-safe comparison: two nulls count as equal, so an unconfigured server does not force a
     * rebuild on every call.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
