/*
 * Holds the login module's process-wide settings in one lazily created instance and builds every
 * service URL from per-environment hosts. init stores the keys and ids, then picks six hosts for
 * the chosen environment. If a server URL was set beforehand, init rewrites each host onto it, and
 * only then starts device fingerprinting and the collector. The URL getters join a stored host
 * with a fixed path, so they reflect the environment and server URL as they stood when init last
 * ran. ServerUrls reads the environment, app channel and toServer from here.
 */
package com.mivaro.base.login.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.base.login.flow.DeviceFpManager;
import com.mivaro.base.login.flow.MmdsHelper;
import com.mivaro.fpinterface.DeviceFpInter;

public class LoginConfig {

	private static LoginConfig instance;

	private String appKey;
	private String appSecret;
	private String deviceId;
	private String clientId;
	private String shopId;
	private String appChannel;
	public String odin;
	public String clientType = "MOBILE";
	private final String loginTheme = "defaultTheme";
	/**
	 * 服务地址（形如 http://host:port/），在 init 之前设置；设置后各环境的域名都换成它
	 */
	private String serverUrl;

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	private String sessionKey;
	private String pushKey;
	private String pushToken;

	/**
	 * 硬件指纹对象
	 */
	public DeviceFpInter deviceFp;

	private Context context;

	public void init(Application application, Environment2 environment, String appKey, String appSecret, String deviceId, String clientId, String shopId, String sessionKey, String pushKey, String pushToken, String odin,String appChannel) {
		setApplication(application);
		setContext(application);
		setEnvironment(environment);
		setAppKey(appKey);
		setAppSecret(appSecret);
		setDeviceId(deviceId);
		setClientId(clientId);
		setShopId(shopId);
		setSessionKey(sessionKey);
		setPushKey(pushKey);
		setPushToken(pushToken);
		setAppChannel(appChannel);
		// Reads the environment set just above. The hosts are fixed from here on, so a later
		// setEnvironment or setServerUrl changes nothing until init runs again.
		initHosts();
		setOdin(odin);
		/**
		 * 在登录模块初始化，不用在外面再初始化
		 */
		DeviceFpManager.getInstance().init(application, appKey);
		// 初始化采集信息
		MmdsHelper.initCollector();
	}

	/**
	 * The first call creates an instance that holds only defaults (SIT environment, no hosts)
	 * until init runs.
	 */
	public static LoginConfig getInstance() {
		if (instance == null) {
			instance = new LoginConfig();
		}
		return instance;
	}

	private LoginConfig() {
	}

	/**
	 * 环境变量
	 */
	private Environment2 environment = Environment2.SIT;

	/**
	 * 设置当次连接环境
	 *
	 * @param environment
	 */
	public void setEnvironment(Environment2 environment) {
		// Takes effect for the hosts only at the next init, while ServerUrls reads it on every
		// call.
		this.environment = environment;
	}

	public Environment2 getEnvironment() {
		return environment;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getPushKey() {
		return pushKey;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Takes an Application, so getContext only ever returns the application-wide context.
	 */
	public void setContext(Application context) {
		this.context = context;
	}


	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	private Application application;

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	private String extraInfo;

	private String passportHost;
	private String ssetHost;
	private String regHost;
	private String shcssHost;
	private String aqHost;
	private String vcsHost;

	/**
	 * POC gets the same hosts as SIT. If the environment matches no branch, for example null, the
	 * hosts keep their previous values.
	 */
	private void initHosts() {
		Environment2 environment2 = getEnvironment();
		if (environment2 == Environment2.PRD) {
			passportHost = "https://login.example/";
			ssetHost = "https://device.example/";
			regHost = "https://signup.example/";
			shcssHost = "https://member.example/shcss-web/";
			aqHost = "https://security.example/";
			vcsHost = "https://captcha.example/";
		} else if (environment2 == Environment2.PRE) {
			passportHost = "https://login-staging.example/";
			ssetHost = "https://device-test.example/";
			regHost = "https://signup-staging.example/";
			shcssHost = "https://member-test.example/shcss-web/";
			aqHost = "https://security-staging.example/";
			vcsHost = "https://captcha-staging.example/";
		} else if (environment2 == Environment2.SIT) {
			passportHost = "https://login-test.example/";
			ssetHost = "https://device-test.example/";
			regHost = "https://signup-test.example/";
			shcssHost = "https://member-test.example/shcss-web/";
			aqHost = "https://security-test.example/";
			vcsHost = "https://captcha-test.example/";
		} else if (environment2 == Environment2.PREN) {
			passportHost = "https://login-staging2.example/";
			ssetHost = "https://device-staging2.example/";
			regHost = "https://signup-staging2.example/";
			shcssHost = "https://member-staging2.example/shcss-web/";
			aqHost = "https://security-staging2.example/";
			vcsHost = "https://captcha-staging2.example/";
		} else if (environment2 == Environment2.POC) {
			passportHost = "https://login-test.example/";
			ssetHost = "https://device-test.example/";
			regHost = "https://signup-test.example/";
			shcssHost = "https://member-test.example/shcss-web/";
			aqHost = "https://security-test.example/";
			vcsHost = "https://captcha-test.example/";
		}
		// Each host moves onto serverUrl when one is set; toServer leaves null or empty hosts as
		// they are.
		passportHost = toServer(passportHost);
		ssetHost = toServer(ssetHost);
		regHost = toServer(regHost);
		shcssHost = toServer(shcssHost);
		aqHost = toServer(aqHost);
		vcsHost = toServer(vcsHost);
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Replaces the scheme and host of url with serverUrl and keeps the path, so
	 * "https://login-test.example/ids/login" becomes serverUrl + "ids/login". Without a serverUrl
	 * the url is returned as it is.
	 */
	public String toServer(String url) {
		if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(url)) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z]+://[^/]+/", serverUrl);
	}

	/**
	 * 应用版本号（versionName），取不到时为空串
	 */
	public String getAppVersion() {
		try {
			// Before init the context is null; the NullPointerException this throws is also
			// caught, so the result is "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public String getLoginTheme() {
		return loginTheme;
	}

	public String getBindingUrl() {
		// Every host ends with "/", so the paths here are appended without a leading slash.
		return ssetHost + "sslserver/device/binding.do";
	}

	public String getNeedVerifyCodeUrl() {
		return passportHost + "ids/needVerifyCode";
	}

	public String getIarVerifyCodeTicketUrl() {
		return passportHost + "ids/iarVerifyCodeTicket";
	}

	public String getLoginUrl() {
		return passportHost + "ids/login";
	}
	
	public String getSendSmsUrl() {
		return regHost + "smsLogin/sendSms.do";
	}
	
	public String getCheckLoginAccountUrl() {
		return regHost + "smsLogin/checkLoginAccount.do";
	}
	
	public String getCheckTokenRegAndLoginUrl() {
		return regHost + "smsLogin/checkTokenRegAndLogin.do";
	}

	public String getMemberInfoUrl() {
		// memberInfoPath is fixed when ServerUrls first loads, including any app-channel query
		// read at that moment.
		return shcssHost + ServerUrls.memberInfoPath;
	}

	public void setOdin(String odin) {
		this.odin = odin;
	}

	public String getAscAuthUrl() {
		// Ends with "targetUrl=", so the caller appends the target value.
		return aqHost + "asc/auth?targetUrl=";
	}

	public String getImageCodeUrl() {
		// Ends with "?", so the caller appends the query parameters.
		return vcsHost + "vcs/imageCode.htm?";
	}

	public String getLogoutUrl() {
		return passportHost + "ids/logout";
	}

	public String getDeleteMemberUrl() {
		return shcssHost + "member/deleteMemberInfo.do";
	}
	public String getAgreePolicyUrl() {
		return shcssHost + "api/member/agreePolicyChange.do";
	}
}
