/*
 * Plain mutable holder for one row of permission text: the permission name, a description, and the
 * label of its settings action. All three start null, and each is set on its own through its
 * setter.
 */
package com.mivaro.iot.login.lib.bean;

/**
 * 系统权限页的一行：权限名、说明链接文字、去设置文字
 */
public class SystemPermission {
    private String permissionName;
    private String permissionDesc;
    private String permissionSet;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public String getPermissionSet() {
        return permissionSet;
    }

    public void setPermissionSet(String permissionSet) {
        this.permissionSet = permissionSet;
    }
}
