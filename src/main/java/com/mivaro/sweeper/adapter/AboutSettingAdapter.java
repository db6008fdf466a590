/*
 * Binds SettingItem entries into item_about_setting rows and passes row taps to an
 * OnItemClickListener. The list passed in is held as is and no setter replaces it, so a caller
 * that changes it has to notify the adapter itself.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.SettingItem;
import com.mivaro.sweeper.view.base.contract.OnItemClickListener;

import java.util.List;

/**
 * 设置列表: one row per SettingItem (name, value, arrow); a tap on a row goes to the listener with
 * its position.
 */
public class AboutSettingAdapter extends RecyclerView.Adapter<AboutSettingAdapter.SettingHolder> {

    private List<SettingItem> data;
    private OnItemClickListener listener;

    public AboutSettingAdapter(List<SettingItem> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the screen's context, so the rows follow the app's chosen language.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about_setting, parent, false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(final SettingHolder holder, int position) {
        SettingItem item = data.get(position);
        // All three views are set on each bind, so a recycled row keeps no text or arrow from its
        // previous item.
        holder.tvName.setText(item.getName());
        holder.tvValue.setText(item.getValue() == null ? "" : item.getValue());
        // GONE rather than INVISIBLE, so a row without an arrow also gives up the arrow's space in
        // the layout.
        holder.tvArrow.setVisibility(item.isDisplayArrow() ? View.VISIBLE : View.GONE);
        // A fresh listener per bind replaces the one the recycled view held.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at click time, so it follows later inserts and
                    // removals; it can be RecyclerView.NO_POSITION (-1) for a row being removed,
                    // and that value reaches the listener unchecked.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    static class SettingHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvValue;
        TextView tvArrow;

        SettingHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_about_setting_name);
            tvValue = (TextView) itemView.findViewById(R.id.tv_about_setting_value);
            tvArrow = (TextView) itemView.findViewById(R.id.tv_about_setting_arrow);
        }
    }
}
