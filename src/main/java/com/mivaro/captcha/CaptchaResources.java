/*
 * Holds the logo drawable id that CaptchaDialog's waiting animation shows.
 */
package com.mivaro.captcha;

public class CaptchaResources {
    private static String checkingText = "正在判别";
    private static String questionText = "您是否为真实用户";
    private static int logoRes = R.drawable.snlogo;

    public int getLogo() {
        return logoRes;
    }

}
