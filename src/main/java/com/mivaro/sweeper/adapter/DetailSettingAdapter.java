/*
 * Binds a list of setting names into item_detail_setting rows, each shown either as a titled row
 * with an arrow or as a Switch. Which positions become switches is decided at each bind from
 * whether pushSwitchListener is set, so setting a listener affects only rows bound afterwards.
 * Switch states come from AppPrefs for the iotId of DeviceCache's current device. A tap on any row
 * also goes to the item click listener.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.util.AppPrefs;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.view.base.contract.OnItemClickListener;

import java.util.List;

/**
 * The rows of the robot settings list. Row 0 and the rows after the switches open a page (arrow);
 * the switch rows come right after row 0: the do-not-disturb switch (only when its listener is
 * set) and then the clean-on-start switch. A switch shows the robot's last known state
 * (AppPrefs) and hands its clicks to its listener.
 */
public class DetailSettingAdapter extends RecyclerView.Adapter<DetailSettingAdapter.ViewHolder> {

    private List<String> items;
    private final OnItemClickListener itemClickListener;
    private View.OnClickListener pushSwitchListener;
    private View.OnClickListener alarmSwitchListener;

    public DetailSettingAdapter(List<String> items, OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public void setPushSwitchListener(View.OnClickListener listener) {
        pushSwitchListener = listener;
    }

    public void setAlarmSwitchListener(View.OnClickListener listener) {
        alarmSwitchListener = listener;
    }

    public void setData(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String name = items.get(position);
        // With the push listener set, rows 1 and 2 are switches (do-not-disturb, then restart
        // clean); without it, pushRow is -1, which no position matches, and only row 1 is a
        // switch.
        int pushRow = pushSwitchListener != null ? 1 : -1;
        int alarmRow = pushSwitchListener != null ? 2 : 1;
        // DeviceCache.getDevice() must hold a device, since its iotId keys both switch states.
        String iotId = DeviceCache.getDevice().iotId;
        if (position == pushRow || position == alarmRow) {
            holder.name.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.VISIBLE);
            holder.switchView.setText(name);
            if (position == pushRow) {
                // "1": voice prompts on, so do-not-disturb is off.
                holder.switchView.setChecked(!AppPrefs.getCurVoiceStatus(iotId).equals("1"));
                holder.switchView.setOnClickListener(pushSwitchListener);
            } else {
                // Only the exact string "1" shows the restart switch on; any other stored value
                // shows it off.
                holder.switchView.setChecked(AppPrefs.getRestartCleanStatus(iotId).equals("1"));
                holder.switchView.setOnClickListener(alarmSwitchListener);
            }
        } else {
            // A recycled holder may have been a switch row, so its switch is hidden and its
            // listener removed so that it cannot fire for this row.
            holder.switchView.setVisibility(View.GONE);
            holder.switchView.setOnClickListener(null);
            holder.name.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.name.setText(name);
        }
        // This reports the position captured at bind time, which stays accurate as long as the
        // list changes only through setData, since that rebinds every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final Switch switchView;
        final ImageView arrow;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_setting_name);
            switchView = itemView.findViewById(R.id.sw_setting);
            arrow = itemView.findViewById(R.id.iv_setting_arrow);
        }
    }
}
