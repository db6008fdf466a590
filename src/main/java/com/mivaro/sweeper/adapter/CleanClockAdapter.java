/*
 * Binds ClockInfoItem schedules into item_clean_clock rows, with CleanClockUtils formatting the
 * time and repeat days and naming the mode. Only the switch handles clicks; the row itself has no
 * click handling. Switch clicks go to the listener given to setOnSwitchListener, and setData swaps
 * in a new list and redraws every row.
 */
package com.mivaro.sweeper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.ClockInfoItem;
import com.mivaro.sweeper.util.CleanClockUtils;

import java.util.List;

/**
 * The rows of a robot's cleaning schedules: local time, clean mode, repeat days and the on/off
 * switch, whose clicks go to the switch listener with the row's position.
 */
public class CleanClockAdapter extends RecyclerView.Adapter<CleanClockAdapter.ViewHolder> {

    /**
     * Gets the clicked Switch view and the row's position as of the click.
     */
    public interface OnSwitchListener {
        void onSwitchClick(View v, int position);
    }

    private List<ClockInfoItem> clockList;
    private OnSwitchListener onSwitchListener;

    public CleanClockAdapter(List<ClockInfoItem> clockList) {
        this.clockList = clockList;
    }

    public void setData(List<ClockInfoItem> clockList) {
        this.clockList = clockList;
        notifyDataSetChanged();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        // The click handlers read this field when clicked, so a listener set or replaced later
        // still gets clicks from rows that are already bound.
        onSwitchListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_clock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClockInfoItem clock = clockList.get(position);
        holder.time.setText(CleanClockUtils.formatTime(clock.getTime()));
        // The mode indexes cleanModeItems directly, so a mode outside that array throws
        // ArrayIndexOutOfBoundsException while binding.
        holder.mode.setText(CleanClockUtils.cleanModeItems[clock.getMode()]);
        holder.repeat.setText(CleanClockUtils.describeRepeatShort(clock.getRepeat()));
        // setChecked does not fire the click listener, so binding a row never reports a toggle.
        holder.status.setChecked(clock.isStatusOn());
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwitchListener != null) {
                    // The Switch has already flipped itself by now; the item's stored status stays
                    // as it was until the listener changes it and the row is rebound.
                    onSwitchListener.onSwitchClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return clockList == null ? 0 : clockList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView mode;
        final TextView repeat;
        final Switch status;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_clock_time);
            mode = itemView.findViewById(R.id.tv_clock_mode);
            repeat = itemView.findViewById(R.id.tv_clock_repeat);
            status = itemView.findViewById(R.id.sw_clock_status);
        }
    }
}
