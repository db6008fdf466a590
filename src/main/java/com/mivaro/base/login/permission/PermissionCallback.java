/*
 * Callback set for a permission request; it is Serializable, and PermissionRequest either calls
 * onFinish itself or hands the object to PermissionActivity through a static setter.
 */
package com.mivaro.base.login.permission;

import java.io.Serializable;

public interface PermissionCallback extends Serializable {

    void onClose();


    /**
     * 授权完成
     */
    void onFinish();

    /**
     * 被拒绝授权
     *
     * @param permission   权限名
     */
    void onDeny(String permission, int permissionId);

    void onGuarantee(String permission, int permissionId);

}
