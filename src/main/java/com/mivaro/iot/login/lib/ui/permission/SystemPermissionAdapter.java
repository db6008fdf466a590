/*
 * Adapter for the permission list, where each row shows a permission name, an explanation link
 * text and a settings link text. Tapping the explanation opens WebViewActivity with a page chosen
 * by the row's position. Tapping the settings text opens this app's system details screen. The
 * list is set through addData and read by position, so row order decides which page each row
 * opens.
 */
package com.mivaro.iot.login.lib.ui.permission;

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

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.bean.SystemPermission;
import com.mivaro.iot.login.lib.ui.WebViewActivity;

import java.util.List;

/**
 * 系统权限展示Adapter
 */
public class SystemPermissionAdapter extends BaseAdapter {

    private List<SystemPermission> mData;
    private Activity mActivity;

    public SystemPermissionAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Keeps the caller's list reference and replaces any earlier one; notifyDataSetChanged is not
     * called here.
     */
    public void addData(List<SystemPermission> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // Without addData the count is 0, so the list never asks getItem for a row.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public SystemPermission getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is replaced, so the
        // holder is never attached as a tag.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_system_permissin, null);
        holder.permission_name_view = convertView.findViewById(R.id.permission_name_view);
        holder.permission_desc_view = convertView.findViewById(R.id.permission_desc_view);
        holder.permission_set_view = convertView.findViewById(R.id.permission_set_view);

        SystemPermission permission = getItem(position);
        String permission_name = permission.getPermissionName();
        String permission_desc = permission.getPermissionDesc();
        String permission_set = permission.getPermissionSet();

        // A null or empty field is shown as empty text.
        holder.permission_name_view.setText(TextUtils.isEmpty(permission_name) ? "" : permission_name);
        holder.permission_desc_view.setText(TextUtils.isEmpty(permission_desc) ? "" : permission_desc);
        holder.permission_set_view.setText(TextUtils.isEmpty(permission_set) ? "" : permission_set);

        holder.permission_desc_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // position is final so each listener keeps the row it was built for. The type
                // parameter maps 0 to 1, 1 to 2 and 2 to 4 (2 + 2), so the value 3 is never sent.
                if (position < 2) {
                    intent.putExtra("url", "https://smarthome.example/app_permit.html?devEnv=1&app=4&type=" + (position + 1));
                } else {
                    intent.putExtra("url", "https://smarthome.example/app_permit.html?devEnv=1&app=4&type=" + (position + 2));
                }
                mActivity.startActivity(intent);
            }
        });

        holder.permission_set_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至当前应用的系统设置权限控制界面
                Intent intent = new Intent();
                // The details-settings action with a package: URI for this app's package opens
                // this app's own system settings page.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                intent.setData(uri);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {

        public TextView permission_name_view;
        public TextView permission_desc_view;
        public TextView permission_set_view;
    }
}
