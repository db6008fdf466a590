/*
 * Shows a permission request screen whose theme, window animation, title, message, permission list
 * and button colour come from intent extras. Tapping allow asks the system for all listed
 * permissions, and the results go to a callback held in a static field. setCallback must therefore
 * run before the activity starts, and every instance shares that callback. Each result is passed
 * in order to onGuarantee or onDeny, then onFinish is called only when every permission was
 * granted. Back or close calls onClose instead, and both paths finish the activity.
 */
package com.mivaro.base.login.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.base.login.R;

import java.util.List;

/**
 * 权限申请页：列出要申请的权限，点击后向系统申请，并把结果交给 {@link PermissionRequest} 传入的回调
 */
public class PermissionActivity extends Activity {

    /**
     * Request code that onRequestPermissionsResult checks, so results of any other request are
     * ignored.
     */
    private static final int REQUEST_PERMISSIONS = 0x101;

    /**
     * Static, so it outlives the activity and stays set for later launches until setCallback
     * replaces it.
     */
    private static PermissionCallback callback;

    private List<PermissionItem> permissions;

    public static void setCallback(PermissionCallback permissionCallback) {
        callback = permissionCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView for the theme to apply; -1
        // means the extra is absent and the manifest theme is kept.
        int styleId = getIntent().getIntExtra("data_style_id", -1);
        if (styleId != -1) {
            setTheme(styleId);
        }
        super.onCreate(savedInstanceState);
        int animStyle = getIntent().getIntExtra("data_anim_style", -1);
        if (animStyle != -1) {
            getWindow().setWindowAnimations(animStyle);
        }
        setContentView(R.layout.sn_login_permission_activity);

        // The list arrives as a Serializable extra; the unchecked cast relies on the caller having
        // put a list of PermissionItem, and an absent extra leaves the field null.
        permissions = (List<PermissionItem>) getIntent().getSerializableExtra("data_permissions");
        String title = getIntent().getStringExtra("data_title");
        String msg = getIntent().getStringExtra("data_msg");
        ((TextView) findViewById(R.id.sn_login_permission_title)).setText(
                title != null ? title : getString(R.string.sn_login_permission_title));
        ((TextView) findViewById(R.id.sn_login_permission_msg)).setText(
                msg != null ? msg : getString(R.string.sn_login_permission_msg));
        ((ListView) findViewById(R.id.sn_login_permission_list)).setAdapter(new PermissionListAdapter(permissions));

        TextView allowButton = (TextView) findViewById(R.id.sn_login_permission_allow);
        // 0 is read as "no colour given", so a fully transparent black cannot be requested through
        // this extra.
        int colorFilter = getIntent().getIntExtra("data_color_filter", 0);
        if (colorFilter != 0) {
            allowButton.setBackgroundColor(colorFilter);
        }
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are copied in list order, so the index passed to the callback matches the
                // item's position in the list.
                String[] names = new String[permissions.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = permissions.get(i).Permission;
                }
                requestPermissions(names, REQUEST_PERMISSIONS);
            }
        });
        findViewById(R.id.sn_login_permission_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Starts false for an empty result, so onFinish is not called when no names come back.
        boolean allGranted = names.length > 0;
        for (int i = 0; i < names.length; i++) {
            // An index with no matching entry in grantResults counts as denied.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
            if (callback != null) {
                if (granted) {
                    callback.onGuarantee(names[i], i);
                } else {
                    callback.onDeny(names[i], i);
                }
            }
        }
        if (allGranted && callback != null) {
            callback.onFinish();
        }
        // Finishes whatever the outcome; onClose is not called on this path, only from back or the
        // close view.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the close view end up here.
        if (callback != null) {
            callback.onClose();
        }
        finish();
    }
}
