/*
 * Static configuration strings for the login module: a user-agent prefix, a theme name, client ids
 * and secrets, and RSA keys, with separate values for the production and test or pre environments.
 * Every field is public, static and non-final, so any code can overwrite a field at runtime and
 * later readers see the new value.
 */
package com.mivaro.iot.login.lib.config;

/**
 * 配置 环境相关
 */
public class LoginModuleConfig {

    public static String APP_AGENT_HEADER = "SmartHomeBox/";

    public static String FPINTER_FACE_APP_CODE = "YOUR_FPINTER_FACE_APP_CODE";//登录控件的AppCode

    public static String LOGIN_THEME = "sweeper";

    /**
     * Each key or credential comes in a pair, one per environment, and callers must choose the
     * matching one.
     */
    public static String EBUY_OAUTH_VERIFY_RSA_PRIVATE_KEY_PRE="YOUR_RSA_PRIVATE_KEY_PRE";
    public static String EBUY_OAUTH_VERIFY_RSA_PRIVATE_KEY_PRD="YOUR_RSA_PRIVATE_KEY_PRD";

    public static String CLIENT_SECRET_PRD = "YOUR_CLIENT_SECRET_PRD";
    public static String CLIENT_SECRET_TEST = "YOUR_CLIENT_SECRET_TEST";
    public static String CLIENT_ID_PRD = "YOUR_CLIENT_ID_PRD";
    public static String CLIENT_ID_TEST = "YOUR_CLIENT_ID_TEST";

    public static String FIXED_SECURE_KEY = "YOUR_FIXED_SECURE_KEY";
    /**
     * This public key is Base64-encoded text held as a String, so it must be decoded before use.
     */
    public static String LOGIN_PRE_PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg5GY06W8u7Xj5gxlz0VgDchu1NMHCG34RVuJmOVKRnkelMmfXviUxAsn0Nv+Vg7vI4BNGHoIuidxmfQ5CODk77/S1gslWlDLCHLoO1M7cSHwAo42oxdz4cjfnHEkPfCj8Dne2yGL6ZQKMGZaBUlEvv3yoUXjRU+L8hRlXIA9gTQIDAQAB";
    public static String LOGIN_PRD_PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQComqoAyvbCqO1EGsADwfNTWFQIUbm8CLdeb9TgjGLcz95mAo204SqTYdSEUxFsOnPfROOTxhkhfjbRxBV4/xjS06Y+kkUdiMGFtABIxRQHQIh0LrVvEZQs4NrixxcPI+b1bpE0gO/GAFSNWm9ejhZGj7UnqiHphnSJAVQNz2lgowIDAQAB";
    public static String REGISTER_PUBLIC_KEY="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZnlkciI+qxNATzQOOcU8rxtfJxlbjRKEhoz1WhuAFuCe6ZHEh85UjGiG0FN0oBCKoC4aprTlzNDEr/cU2bzTJELhs9xoU80Um364GY0zbMr1qnnSouyv0Wb/sgrB/cTDmw8HNiX77mCmX+R4Un/6Xj3BBpm52CHn3RXI9HeE/xwIDAQAB";
    public static String LOGIN_CHANLE = "208000202089";
}
