/*
 * Mutable holder of three strings for one permission row, each with a getter and setter; all start
 * as null, and nothing is checked on set.
 */
package com.mivaro.base.login.bean;

/**
 * 系统权限列表的一行：权限名、说明入口、设置入口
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
