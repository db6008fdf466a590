/*
 * Builder that collects runtime permissions, drops the ones already granted and, if any remain,
 * opens PermissionActivity to ask for them. Callers chain create, the optional setters and then
 * request; the setters only store values that startPermissionActivity copies into intent extras.
 * Below Android 6.0, or when nothing is left to ask for, the callback's onFinish is called at once
 * instead. The callback reaches PermissionActivity through a static setter rather than the intent.
 */
package com.mivaro.base.login.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.mivaro.base.login.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 权限获取
 */
public class PermissionRequest {
    private final Context context;
    private String title;
    private String message;
    /**
     * 权限列表
     */
    private List<PermissionItem> permissions;
    private PermissionCallback callback;
    private int permissionType;
    private int styleId = -1;
    private String[] permissionNames;
    /**
     * Paired by index with permissionIcons and with the names read from the resource array;
     * buildPermissionItems relies on the three lining up.
     */
    private String[] permissionStrings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
    private int[] permissionIcons = new int[]{R.drawable.sn_login_permission_ic_storage,
            R.drawable.sn_login_permission_ic_location, R.drawable.sn_login_permission_ic_camera};
    private int colorFilter = 0;
    private int animStyle = -1;

    public PermissionRequest(Context context) {
        this.context = context;
        permissionNames = this.context.getResources().getStringArray(R.array.sn_login_permissionNames);
    }

    public static PermissionRequest create(Context context) {
        return new PermissionRequest(context);
    }

    /**
     * 设置权限列表
     */
    public PermissionRequest setPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }



    /**
     * 设置页面样式
     */

    public PermissionRequest setColorFilter(int colorFilter) {
        this.colorFilter = colorFilter;
        return this;
    }

    /**
     * 设置页面样式
     */
    public PermissionRequest setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * 设置页面样式
     */
    public PermissionRequest setStyleId(int styleId) {
        this.styleId = styleId;
        return this;
    }



    /**
     * 构建权限列表
     */
    private List<PermissionItem> buildPermissionItems() {
        List<PermissionItem> permissions = new ArrayList<>();
        // Loops over the name array, so that array must not be longer than the three permission
        // strings and icons.
        for (int i = 0; i < permissionNames.length; i++) {
            permissions.add(new PermissionItem(permissionStrings[i], permissionNames[i], permissionIcons[i]));
        }
        return permissions;
    }

    /**
     * 判断是否已有某项权限
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    public void request(PermissionCallback callback) {
        // Runtime permissions exist only from API 23 (M) on; earlier releases grant them at
        // install, so the request ends at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // With no list set, the default storage, location and camera items are used.
        if (null == permissions) {
            permissions = new ArrayList<>();
            permissions.addAll(buildPermissionItems());
        }
        //去除已经授权了的权限
        Iterator<PermissionItem> iterator = permissions.listIterator();
        while (iterator.hasNext()) {
            if (hasPermission(context, iterator.next().Permission)) {
                iterator.remove();
            }
        }
        // Stored before startPermissionActivity runs, because that method reads the field.
        this.callback = callback;
        if (permissions.size() > 0) {
            startPermissionActivity();
        } else if (null != callback) {
            callback.onFinish();
        }
    }

    private void startPermissionActivity() {
        PermissionActivity.setCallback(callback);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("data_title", title);
        intent.putExtra("data_permission_type", permissionType);
        intent.putExtra("data_msg", message);
        intent.putExtra("data_color_filter", colorFilter);
        intent.putExtra("data_style_id", styleId);
        intent.putExtra("data_anim_style", animStyle);
        // The cast holds for the internally built ArrayList; a list passed to setPermissions must
        // also be Serializable.
        intent.putExtra("data_permissions", (Serializable) permissions);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
