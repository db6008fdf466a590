/*
 * Builds the web-page URLs for password recovery, member info, registration and security. On each
 * call it picks a fixed host from LoginConfig's current environment and passes the result through
 * LoginConfig.toServer. Because the rewrite happens per call, these URLs pick up a server URL set
 * after init, unlike LoginConfig's getters. Only the member-info path is computed once, when the
 * class loads.
 */
package com.mivaro.base.login.config;

import android.text.TextUtils;

import java.net.URLEncoder;

public class ServerUrls {

    public static String baseUrl ="https://app.example/" ;
    /**
     * Shared across calls and overwritten only for PRE, PREN, PRD and SIT. For POC,
     * getForgetPwdUrl returns whatever the last call left here, which is "" at first.
     */
    private static String forgetPwdUrl="";
	/**
	 * 会员信息接口
	 */
    public static final String memberInfoPath="api/member/queryMemberBaseInfo.do"+appChannelParam();

    private static String appChannelParam() {
        if(!TextUtils.isEmpty(LoginConfig.getInstance().getAppChannel())){
            return "?appChannel="+LoginConfig.getInstance().getAppChannel();
        }
        return "";
    }

    public static String getForgetPwdUrl() {
        if (Environment2.PRE == LoginConfig.getInstance().getEnvironment()) {
            forgetPwdUrl="https://security-staging.example/asc/wap/forgetpsw/show_1.do";
        }else if(Environment2.PREN == LoginConfig.getInstance().getEnvironment()){
            forgetPwdUrl="https://security-staging2.example/asc/wap/forgetpsw/show_1.do";
        }else if(Environment2.PRD == LoginConfig.getInstance().getEnvironment()){
            forgetPwdUrl="https://security.example/asc/wap/forgetpsw/show_1.do";
        }else if(Environment2.SIT == LoginConfig.getInstance().getEnvironment()){
            forgetPwdUrl="http://security-test.example/asc/wap/forgetpsw/show_1.do";
        }
        return LoginConfig.getInstance().toServer(forgetPwdUrl);
    }

    public static StringBuilder getShcssAuthUrl() {
        // This URL has already been moved onto the server URL through shcssHost, if one was set at
        // init.
        StringBuilder targetUrl = new StringBuilder(LoginConfig.getInstance().getMemberInfoUrl());
        StringBuilder memberInfoUrl = new StringBuilder();
        if (Environment2.PRE == LoginConfig.getInstance().getEnvironment()) {
            memberInfoUrl.append("https://member-staging2.example/shcss-web/auth?targetUrl=");
            memberInfoUrl.append(URLEncoder.encode(targetUrl.toString()));
        }else if(Environment2.PREN == LoginConfig.getInstance().getEnvironment()){
            memberInfoUrl.append("https://member-staging2.example/shcss-web/auth?targetUrl=");
            memberInfoUrl.append(URLEncoder.encode(targetUrl.toString()));
        }else if(Environment2.PRD == LoginConfig.getInstance().getEnvironment()){
            memberInfoUrl.append("https://member.example/shcss-web/auth?targetUrl=");
            memberInfoUrl.append(URLEncoder.encode(targetUrl.toString()));
        }else if(Environment2.SIT == LoginConfig.getInstance().getEnvironment()){
            memberInfoUrl.append("https://member-test.example/shcss-web/auth?targetUrl="+URLEncoder.encode(targetUrl.toString()));
        }
        // toServer is anchored at the start, so only the outer host is replaced; in the encoded
        // target the "://" and slashes are percent-encoded and stay untouched. For POC nothing was
        // appended, and the result is an empty builder.
        return new StringBuilder(LoginConfig.getInstance().toServer(memberInfoUrl.toString()));
    }
    public static String getRegUrl(){
        // Stays "" for POC, and toServer returns that unchanged.
        String regUrl="";
        if(Environment2.PRE == LoginConfig.getInstance().getEnvironment()){
            regUrl="https://signup-staging.example/";
        }else if(Environment2.PREN == LoginConfig.getInstance().getEnvironment()){
            regUrl="https://signup-staging2.example/";
        }else if(Environment2.PRD == LoginConfig.getInstance().getEnvironment()){
            regUrl="https://signup.example/";
        }else if(Environment2.SIT == LoginConfig.getInstance().getEnvironment()){
            regUrl="https://signup-test.example/";
        }
         return LoginConfig.getInstance().toServer(regUrl);
    }
    public static String getAqUrl(){
        // Stays "" for POC, and toServer returns that unchanged.
        String aqUrl="";
        if(Environment2.PRE == LoginConfig.getInstance().getEnvironment()){
            aqUrl="https://security-staging.example/";
        }else if(Environment2.PREN == LoginConfig.getInstance().getEnvironment()){
            aqUrl="https://security-staging2.example/";
        }else if(Environment2.PRD == LoginConfig.getInstance().getEnvironment()){
            aqUrl= "https://security.example/";
        }else if(Environment2.SIT == LoginConfig.getInstance().getEnvironment()){
            aqUrl="https://security-test.example/";
        }
        return LoginConfig.getInstance().toServer(aqUrl);
    }

}
