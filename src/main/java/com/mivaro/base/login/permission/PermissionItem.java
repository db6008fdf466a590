/*
 * Serializable record of one runtime permission: its manifest string, a display name and an icon
 * resource, passed as a list through an intent extra.
 */
package com.mivaro.base.login.permission;

import java.io.Serializable;

/**
 * 权限实体
 */

public class PermissionItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }

    /**
     * Leaves the display name null and the icon id 0.
     */
    public PermissionItem(String permission) {
        Permission = permission;
    }


}
