/*
 * Backs a ListView of SystemPermission rows, each showing a name, an entry that opens an
 * explanation page and an entry that opens system settings. Tapping the explanation opens
 * WebViewActivity with a page chosen by the row's position, with the close button hidden and login
 * handling off. Tapping the settings entry opens this app's details screen in system Settings. The
 * list is supplied through setPermissions and read by position, so getView and getItem depend on
 * it having been set.
 */
package com.mivaro.base.login.ui.activity.biuPermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.base.login.R;
import com.mivaro.base.login.bean.SystemPermission;
import com.mivaro.base.login.ui.activity.WebViewActivity;

import java.util.List;

public class PermissionAdapter extends BaseAdapter {
    private List<SystemPermission> permissions;

    private Activity activity;

    @Override
    public Object getItem(int position) {
        return getPermission(position);
    }

    public PermissionAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setPermissions(List<SystemPermission> permissions) {
        this.permissions = permissions;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView asks for no rows.
        return permissions != null ? permissions.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SystemPermission getPermission(int index) {
        return permissions.get(index);
    }

    class ViewHolder {
        public TextView nameView;
        public TextView descView;
        public TextView setView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row view and holder are built on each call; convertView is replaced, not reused.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(activity).inflate(R.layout.sn_login_item_biu_system_permissin, null);
        holder.nameView = (TextView) convertView.findViewById(R.id.permission_name_view);
        holder.descView = (TextView) convertView.findViewById(R.id.permission_desc_view);
        holder.setView = (TextView) convertView.findViewById(R.id.permission_set_view);

        final SystemPermission permission = getPermission(position);
        final String permissionName = permission.getPermissionName();
        String permissionDesc = permission.getPermissionDesc();
        String permissionSet = permission.getPermissionSet();
        // Null or empty strings are shown as empty text.
        holder.nameView.setText(TextUtils.isEmpty(permissionName) ? "" : permissionName);
        holder.descView.setText(TextUtils.isEmpty(permissionDesc) ? "" : permissionDesc);
        holder.setView.setText(TextUtils.isEmpty(permissionSet) ? "" : permissionSet);
        holder.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);

                // The type parameter is position + 1 for the first row and position + 3 after it:
                // row 0 gives type 1, row 1 gives type 4, and a row 2 would give type 5.
                if (position < 1) {
                    intent.putExtra("url", "https://smarthome.example/app_permit.html?devEnv=1&app=4&type=" + (position + 1));
                } else {
                    intent.putExtra("url", "https://smarthome.example/app_permit.html?devEnv=1&app=4&type=" + (position + 3));
                }
                // These extras make WebViewActivity hide its text close button and, with loginFlag
                // false, block any login URL without closing the page.
                intent.putExtra("isHideCloseBtn", true);
                intent.putExtra("isForgetPsw", false);
                intent.putExtra("loginFlag", false);
                activity.startActivity(intent);
            }
        });

        holder.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system app-details screen for this package, where the user changes
                // permissions by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:"+activity.getPackageName()));
                activity.startActivity(intent);
            }
        });

        return convertView;
    }
}
