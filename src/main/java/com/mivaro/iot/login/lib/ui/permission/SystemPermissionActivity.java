/*
 * Shows a fixed list of three permission rows (location, camera, photo album) under a toolbar with
 * a back arrow. onCreate must set the layout before initToolbar and setTitle, since both look up
 * views in it. It must also build the list in initData before initView hands it to the adapter.
 * The adapter handles what each row does when tapped.
 */
package com.mivaro.iot.login.lib.ui.permission;

import android.os.Bundle;
import android.widget.ListView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.SystemPermission;
import com.mivaro.iot.login.lib.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置页
 */
public class SystemPermissionActivity extends BaseActivity {

    private List<SystemPermission> mSystemPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_system_permission);
        initToolbar(true);
        setTitle("系统权限");

        // initData must run first, because initView passes mSystemPermissions to the adapter and a
        // null list would give zero rows.
        initData();
        initView();
    }

    private void initData() {

        SystemPermission permission = new SystemPermission();
        permission.setPermissionName("允许小biu访问位置权限");
        permission.setPermissionDesc("查看权限说明");
        permission.setPermissionSet("去设置");

        SystemPermission permission2 = new SystemPermission();
        permission2.setPermissionName("允许小biu访问相机权限");
        permission2.setPermissionDesc("查看权限说明");
        permission2.setPermissionSet("去设置");

        SystemPermission permission3 = new SystemPermission();
        permission3.setPermissionName("允许小biu访问相册权限");
        permission3.setPermissionDesc("查看权限说明");
        permission3.setPermissionSet("去设置");

        // Order matters: the adapter derives each row's explanation page type from its position.
        mSystemPermissions = new ArrayList<>();
        mSystemPermissions.add(permission);
        mSystemPermissions.add(permission2);
        mSystemPermissions.add(permission3);
    }

    private void initView() {
        ListView systemPermissionLV = findViewById(R.id.system_permission_list);
        SystemPermissionAdapter mAdapter = new SystemPermissionAdapter(this);
        mAdapter.addData(mSystemPermissions);
        systemPermissionLV.setAdapter(mAdapter);
    }
}
