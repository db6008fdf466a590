/*
 * Listener with one method per risk verdict; three of the verdicts carry a snapshot id string.
 */
package com.mivaro.base.login.callback;

public interface RiskControlCallback extends BaseCallback{


    void onSuccess();

    void onMaliciousRegister(String snapshotId);

    void onVerifyRequired();

    void onLocked();

    void onHighRisk(String snapshotId);

    void onSuspiciousLogin(String snapshotId);
}
