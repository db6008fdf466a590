/*
 * Binds a list of fault texts into a RecyclerView, one item_abnormal row each. The adapter keeps
 * the caller's list itself rather than a copy, so edits to that list appear only after setData or
 * another notify call.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;

import java.util.List;

/**
 * 异常列表: one row per fault text of the robot, in the AbnormalPopupWindow.
 */
public class AbnormalAdapter extends RecyclerView.Adapter<AbnormalAdapter.AbnormalHolder> {

    private List<String> data;

    public AbnormalAdapter(List<String> data) {
        this.data = data;
    }

    /**
     * Takes the list and redraws the rows.
     */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public AbnormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated through App's application context, not the parent's, so the row takes the
        // application's theme.
        View view = App.getLayoutInflater().inflate(R.layout.item_abnormal, parent, false);
        return new AbnormalHolder(view);
    }

    @Override
    public void onBindViewHolder(AbnormalHolder holder, int position) {
        holder.tvAbnormal.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any faults arrive.
        return data == null ? 0 : data.size();
    }

    static class AbnormalHolder extends RecyclerView.ViewHolder {
        TextView tvAbnormal;

        AbnormalHolder(View itemView) {
            super(itemView);
            tvAbnormal = (TextView) itemView.findViewById(R.id.tv_abnormal);
        }
    }
}
