/*
 * Payload of a privacy rule reply, held in PrivacyRuleRes.data. It holds two strings and a nested
 * PrivacyRule, each with a plain getter and setter and no checks, so any of them may be null until
 * set.
 */
package com.mivaro.iot.login.lib.bean.privacy;

public class PrivacyRuleData {
    private String agreementSh;
    private String customerNum;
    private PrivacyRule agreementCategoryInfo;

    public String getAgreementSh() {
        return agreementSh;
    }

    public void setAgreementSh(String agreementSh) {
        this.agreementSh = agreementSh;
    }

    public String getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    public PrivacyRule getAgreementCategoryInfo() {
        return agreementCategoryInfo;
    }

    public void setAgreementCategoryInfo(PrivacyRule agreementCategoryInfo) {
        this.agreementCategoryInfo = agreementCategoryInfo;
    }
}
