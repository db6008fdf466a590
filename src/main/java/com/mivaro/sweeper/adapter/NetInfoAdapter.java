/*
 * Shows NetInfoItem name and value rows from the list given at construction; updateItem replaces
 * one entry in place and rebinds only that row.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.NetInfoItem;

import java.util.List;

/**
 * The rows of a robot's network info: name and value.
 */
public class NetInfoAdapter extends RecyclerView.Adapter<NetInfoAdapter.ViewHolder> {

    /**
     * The list is changed in place through updateItem, so the caller's list must be mutable and
     * sees those changes.
     */
    private final List<NetInfoItem> items;

    public NetInfoAdapter(List<NetInfoItem> items) {
        this.items = items;
    }

    /** Puts item at position and shows it. */
    public void updateItem(NetInfoItem item, int position) {
        // The position must already exist: set throws IndexOutOfBoundsException for any other
        // index and never appends.
        items.set(position, item);
        // Only this row is rebound; the others keep what they last showed.
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NetInfoItem item = items.get(position);
        holder.name.setText(item.getInfoName());
        holder.value.setText(item.getInfoValue());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_info_name);
            value = itemView.findViewById(R.id.tv_info_value);
        }
    }
}
