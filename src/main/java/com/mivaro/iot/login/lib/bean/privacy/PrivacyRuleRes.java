/*
 * Adds a typed PrivacyRuleData payload to whatever BaseRespBean carries. The data stays null until
 * setData is called.
 */
package com.mivaro.iot.login.lib.bean.privacy;

import com.mivaro.iot.login.lib.okhttp3.bean.BaseRespBean;

public class PrivacyRuleRes extends BaseRespBean {
    private PrivacyRuleData data;

    public PrivacyRuleData getData() {
        return data;
    }

    public void setData(PrivacyRuleData data) {
        this.data = data;
    }
}
