/*
 * Binds CleanLogItem records into item_clean_log rows: TimeFormatter formats the start time, and
 * the area and duration fill string resources. getData returns the very list being shown, so edits
 * to it need setData or a notify call to appear.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.CleanLogItem;
import com.mivaro.sweeper.util.TimeFormatter;

import java.util.List;

/**
 * 清扫日志列表: one row per cleaning log, when it started, its area and its cleaning time.
 */
public class CleanLogAdapter extends RecyclerView.Adapter<CleanLogAdapter.CleanLogHolder> {

    private List<CleanLogItem> data;

    public CleanLogAdapter(List<CleanLogItem> data) {
        this.data = data;
    }

    /**
     * Takes the list itself (getData hands the same list back) and redraws the rows.
     */
    public void setData(List<CleanLogItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<CleanLogItem> getData() {
        return data;
    }

    @Override
    public CleanLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = App.getLayoutInflater().inflate(R.layout.item_clean_log, parent, false);
        return new CleanLogHolder(view);
    }

    @Override
    public void onBindViewHolder(CleanLogHolder holder, int position) {
        CleanLogItem item = data.get(position);
        // The log time is in seconds and TimeFormatter takes milliseconds: 1,000 s becomes
        // 1,000,000 ms, and the long literal makes the product long, so even an int value cannot
        // overflow.
        holder.tvLogTime.setText(TimeFormatter.formatDateTime(item.getlog_time() * 1000L));
        // Both strings resolve through the application context rather than the row's, and the area
        // and duration values are passed as their format arguments.
        holder.tvLogArea.setText(App.getAppContext().getString(R.string.log_item_area, item.getArea()));
        holder.tvLogDuration.setText(App.getAppContext().getString(R.string.log_item_duration, item.getDuration()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    static class CleanLogHolder extends RecyclerView.ViewHolder {
        TextView tvLogTime;
        TextView tvLogArea;
        TextView tvLogDuration;

        CleanLogHolder(View itemView) {
            super(itemView);
            tvLogTime = (TextView) itemView.findViewById(R.id.tv_log_time);
            tvLogArea = (TextView) itemView.findViewById(R.id.tv_log_area);
            tvLogDuration = (TextView) itemView.findViewById(R.id.tv_log_duration);
        }
    }
}
