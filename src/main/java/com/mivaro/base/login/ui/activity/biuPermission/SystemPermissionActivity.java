/*
 * Shows a fixed list of two permission entries, with a back button that closes the screen.
 * onCreate sets the layout and the back handler, builds the entries in initPermissions, and only
 * then hands that list to a PermissionAdapter in setupList, because the adapter reads whatever
 * list it was given.
 */
package com.mivaro.base.login.ui.activity.biuPermission;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivaro.base.login.R;
import com.mivaro.base.login.bean.SystemPermission;

import java.util.ArrayList;
import java.util.List;

public class SystemPermissionActivity extends Activity {

    ImageView backView;
    private List<SystemPermission> permissions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_login_activity_biu_system_permission);
        backView = (ImageView) findViewById(R.id.sn_login_title_left_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPermissions();
        setupList();
    }

    /**
     * Both entries use the same explanation and settings labels; their order decides which
     * explanation page the adapter opens, with the first row mapping to type 1 and the second to
     * type 4.
     */
    private void initPermissions() {
        SystemPermission permission0 = new SystemPermission();

        permission0.setPermissionName("允许小biu访问位置权限");
        permission0.setPermissionDesc("查看权限说明");
        permission0.setPermissionSet("去设置");

        SystemPermission permission1 = new SystemPermission();


        permission1.setPermissionName("允许小biu访问相册权限");
        permission1.setPermissionDesc("查看权限说明");
        permission1.setPermissionSet("去设置");

        permissions = new ArrayList<>();
        permissions.add(permission0);
        permissions.add(permission1);
    }

    private void setupList() {
        ListView listView = (ListView) findViewById(R.id.system_permission_list);
        PermissionAdapter adapter = new PermissionAdapter(this);
        adapter.setPermissions(permissions);
        listView.setAdapter(adapter);
    }
}
