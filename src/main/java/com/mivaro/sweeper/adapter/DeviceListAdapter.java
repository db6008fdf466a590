/*
 * Binds DeviceBean robots into item_device_list rows, choosing each row's background and its
 * online or offline icon from DeviceCache's arrays, indexed by product. getDeviceBeans returns the
 * very list being shown, and updateDeviceBeans swaps in a new list and redraws every row.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.qinglian.bean.DeviceBean;
import com.mivaro.sweeper.util.DeviceCache;

import java.util.List;

/**
 * The robot list's rows: each robot's picture (its product's, lit when online), name and online
 * state.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    private List<DeviceBean> deviceBeans;

    public DeviceListAdapter(List<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
    }

    public List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }

    public void updateDeviceBeans(List<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceBean device = deviceBeans.get(position);
        // Index 0 of the icon arrays belongs to the first product, index 1 to every other.
        int product = device.productId == DeviceCache.productIds[0] ? 0 : 1;
        // Each DeviceCache array needs at least two entries, since index 1 is used for every
        // product other than the first.
        holder.itemView.setBackgroundResource(DeviceCache.deviceSelectBg[product]);
        // Background and icon are set on every bind, so a recycled row shows the current robot's
        // product and online state.
        holder.icon.setImageResource(device.isOnline ? DeviceCache.enableIcons[product] : DeviceCache.disableIcons[product]);
        holder.name.setText(device.displayName);
        // The resource id is resolved through the row's own context.
        holder.state.setText(device.isOnline ? R.string.robot_online : R.string.robot_offline);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return deviceBeans == null ? 0 : deviceBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView state;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            name = itemView.findViewById(R.id.tv_device_name);
            state = itemView.findViewById(R.id.tv_device_state);
        }
    }
}
