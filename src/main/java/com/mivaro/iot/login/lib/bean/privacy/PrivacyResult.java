/*
 * One-method callback interface. Implementers react to agreement, which carries no data.
 */
package com.mivaro.iot.login.lib.bean.privacy;

public interface PrivacyResult {

    void agreePrivacy();
}
