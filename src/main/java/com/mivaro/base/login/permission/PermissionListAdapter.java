/*
 * List adapter that shows one row per PermissionItem and fills each row only with the item's
 * display name. It keeps the list reference it is given, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.mivaro.base.login.permission;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.base.login.R;

import java.util.List;

/**
 * 权限列表
 *
 */
public class PermissionListAdapter extends BaseAdapter {
    private List<PermissionItem> items;
    private int layoutMode;
    private int textSize;


    public PermissionListAdapter(List<PermissionItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionItem item = items.get(position);
        // A fresh row is inflated on each call, whatever convertView holds.
        View itemView = View.inflate(parent.getContext(), R.layout.sn_login_permission_info_item, null);
        TextView tv = (TextView) itemView.findViewById(R.id.sn_login_name);
        tv.setText(item.PermissionName);
        return itemView;
    }

    /**
     * Stores the value and asks the list to redraw its rows.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        notifyDataSetChanged();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }
}
