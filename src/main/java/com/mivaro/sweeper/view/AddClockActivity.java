/*
 * Builds a schedule editor: hour and minute wheels, one radio button per clean mode and one check
 * box per weekday. initData fills them from the edited schedule or from the current time.
 * saveClock builds a new schedule, writes the whole list into a copy, sends it as JSON through
 * CleanClockPresenter, and then waits behind a non-cancellable loading dialog. The presenter ends
 * the wait through onClockUpdated or onError; if neither comes, handler message 1 ends it.
 * initPresenter gives the presenter the cached device and starts its subscription.
 */
package com.mivaro.sweeper.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.bean.ClockInfoItem;
import com.mivaro.sweeper.bean.ClockInfoItemListForUpdate;
import com.mivaro.sweeper.presenter.CleanClockPresenter;
import com.mivaro.sweeper.util.CleanClockUtils;
import com.mivaro.sweeper.util.DeviceCache;
import com.mivaro.sweeper.util.TimeFormatter;
import com.mivaro.sweeper.view.base.BaseActivity;
import com.mivaro.sweeper.view.base.contract.CleanClockView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adds a cleaning schedule, or edits the one at extra "clock_item_info_position" of the list in
 * extra "clock_list_info": its local time (hour and minute wheels), clean mode and repeat days.
 * Save sends the robot the whole list with it (switched on); once the robot has taken it, the
 * schedule goes back to CleanClockActivity as result extra "clock_Item_info". Message 1 is the
 * 5 s timeout of the save.
 */
public class AddClockActivity extends BaseActivity<CleanClockView, CleanClockPresenter>
        implements CleanClockView {

    WheelView mWheelHour;
    MinWheelView mWheelMinute;
    RadioGroup mRgCleanMode;
    LinearLayout mLinRepeatDays;

    /**
     * The schedules received from the caller. saveClock edits a copy and never changes this list.
     */
    private List<ClockInfoItem> clockList;
    /**
     * Index of the edited schedule, or -1 when adding.
     */
    private int position;
    /**
     * The schedule last built by saveClock, returned to the caller once the robot confirms it.
     */
    private ClockInfoItem clockItem;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_clock;
    }

    @Override
    public void initPresenter() {
        presenter = new CleanClockPresenter(this);
        presenter.setDevice(DeviceCache.getDevice());
        presenter.start();
    }

    @Override
    protected void initView() {
        mWheelHour = findViewById(R.id.wheel_hour);
        mWheelMinute = findViewById(R.id.wheel_minute);
        mRgCleanMode = findViewById(R.id.rg_clean_mode);
        mLinRepeatDays = findViewById(R.id.lin_repeat_days);
        mIvBack.setOnClickListener(this);
        mTvAdd.setText(R.string.clock_save);
        mTvAdd.setVisibility(View.VISIBLE);
        mTvAdd.setOnClickListener(this);

        // The wheels have 24 and 60 labels, so a wheel's current index equals the hour or minute
        // it shows.
        mWheelHour.setAdapter(new NumberAdapter(24));
        mWheelMinute.setAdapter(new NumberAdapter(60));
        // Mode buttons are added in the order of cleanModeItems, so a mode value is a child index
        // of the group, both when checking and when reading.
        for (String mode : CleanClockUtils.cleanModeItems) {
            RadioButton button = new RadioButton(this);
            button.setText(mode);
            mRgCleanMode.addView(button);
        }
        for (String day : getResources().getStringArray(R.array.week_items)) {
            CheckBox box = new CheckBox(this);
            box.setText(day);
            mLinRepeatDays.addView(box);
        }
    }

    @Override
    protected void initData() {
        clockList = (List<ClockInfoItem>) getIntent().getSerializableExtra("clock_list_info");
        if (clockList == null) {
            clockList = new ArrayList<>();
        }
        // -1 when the extra is absent, which selects the add path.
        position = getIntent().getIntExtra("clock_item_info_position", -1);
        String time;
        int mode = 0;
        String repeat = "0000000";
        if (position >= 0) {
            setTitleRes(R.string.clock_edit_title);
            ClockInfoItem clock = clockList.get(position);
            time = CleanClockUtils.formatTime(clock.getTime());
            mode = clock.getMode();
            repeat = clock.getRepeat();
        } else {
            setTitleRes(R.string.clock_add_title);
            time = CleanClockUtils.formatTime(System.currentTimeMillis());
        }
        // Expects formatTime to return "HH:mm": for "08:30", the hour wheel goes to 8 and the
        // minute wheel to 30.
        mWheelHour.setCurrentItem(Integer.parseInt(time.substring(0, 2)));
        mWheelMinute.setCurrentItem(Integer.parseInt(time.substring(3, 5)));
        ((RadioButton) mRgCleanMode.getChildAt(mode)).setChecked(true);
        // Check box i follows flag i of repeat, and the default "0000000" leaves every box clear.
        List<Boolean> days = CleanClockUtils.toBooleanList(repeat);
        for (int i = 0; i < days.size(); i++) {
            ((CheckBox) mLinRepeatDays.getChildAt(i)).setChecked(days.get(i));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_iv_back:
                closePage();
                break;
            case R.id.title_bar_tv_add:
                saveClock();
                break;
        }
    }

    /** Sends the robot the list with this schedule added or replaced. */
    private void saveClock() {
        clockItem = new ClockInfoItem();
        if (position >= 0) {
            // Editing keeps the existing id of the schedule.
            clockItem.setId(clockList.get(position).getId());
        } else {
            // A new id is one more than the largest in the list: ids 0 and 3 give 4, and an empty
            // list gives 0.
            int id = 0;
            for (ClockInfoItem clock : clockList) {
                id = Math.max(id, clock.getId() + 1);
            }
            clockItem.setId(id);
        }
        // The checked button's child index becomes the mode. initData has checked one, so an index
        // is found.
        View mode = mRgCleanMode.findViewById(mRgCleanMode.getCheckedRadioButtonId());
        clockItem.setMode(mRgCleanMode.indexOfChild(mode));
        List<Boolean> days = new ArrayList<>();
        for (int i = 0; i < mLinRepeatDays.getChildCount(); i++) {
            days.add(((CheckBox) mLinRepeatDays.getChildAt(i)).isChecked());
        }
        clockItem.setRepeat(CleanClockUtils.toBitString(days));
        clockItem.setStatus(true);
        // The wheels show local time; the robot keeps the time of day in UTC.
        String localTime = String.format(Locale.ROOT, "%02d:%02d", mWheelHour.getCurrentItem(), mWheelMinute.getCurrentItem());
        // Example: with the wheels at 08:30 and getTimeZoneHours() returning 8, 8 * 3600 * 1000 =
        // 28,800,000 ms is taken off today's 08:30.
        clockItem.setTime(CleanClockUtils.parseTimeToday(localTime) - TimeFormatter.getTimeZoneHours() * 3600 * 1000L);

        // Working on a copy leaves clockList as it was if the robot never answers or the save
        // fails.
        List<ClockInfoItem> newList = new ArrayList<>(clockList);
        if (position >= 0) {
            newList.set(position, clockItem);
        } else {
            newList.add(clockItem);
        }
        // Every schedule is converted, not only the new one, because the presenter sends the whole
        // list at once.
        List<ClockInfoItemListForUpdate.ClockInfoItemForUpdate> items = new ArrayList<>();
        for (ClockInfoItem clock : newList) {
            ClockInfoItemListForUpdate.ClockInfoItemForUpdate item = new ClockInfoItemListForUpdate.ClockInfoItemForUpdate();
            item.setId(clock.getId());
            item.setMode(clock.getMode());
            item.setRepeat(clock.getRepeat());
            item.setStatus(clock.isStatusOn());
            item.setTime(CleanClockUtils.formatTime(clock.getTime(), false));
            items.add(item);
        }
        ClockInfoItemListForUpdate info = new ClockInfoItemListForUpdate();
        info.setName("auto-work");
        // The count covers every item sent, including the new or replaced one.
        info.setCnt(items.size());
        info.setClockInfoItemList(items);
        // The timeout is queued before the send, so onClockUpdated or onError can find and remove
        // it when the answer comes.
        handler.sendEmptyMessageDelayed(1, 5000);
        showLoadingNotCancelable();
        presenter.updateClockInfo(gson.toJson(info));
    }

    @Override
    public void onClockUpdated() {
        handler.removeMessages(1);
        dismissLoading();
        Intent data = new Intent();
        // The caller gets the saved schedule as its result, with the UTC-shifted time computed in
        // saveClock.
        data.putExtra("clock_Item_info", clockItem);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * A failure ends the wait like an answer does, but the page stays open, so the save can be
     * tried again.
     */
    @Override
    public void onError(String msg) {
        handler.removeMessages(1);
        dismissLoading();
        showTip(msg);
    }

    /**
     * This screen uses no list reports: the status reports the presenter forwards land here and in
     * fetchDeviceList without effect.
     */
    @Override
    public void updateClockList(List<ClockInfoItem> clockInfoList) {
    }

    @Override
    public void fetchDeviceList() {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Reached only when no answer removed the message within 5 s. The page stays open and Save
        // can be pressed again.
        if (msg.what == 1) {
            dismissLoading();
            showToast(getResources().getString(R.string.net_connect_failure));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot fire on a destroyed page; presenter.destroy then
        // releases the robot subscription.
        handler.removeMessages(1);
        presenter.destroy();
    }

    /** The labels "00" to count - 1. */
    private static class NumberAdapter implements WheelAdapter<String> {

        /**
         * Number of labels, starting from index 0.
         */
        private final int count;

        NumberAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getItemsCount() {
            return count;
        }

        /**
         * Two zero-padded digits with Locale.ROOT, so the digits do not follow the device locale:
         * index 7 gives "07".
         */
        @Override
        public String getItem(int index) {
            return String.format(Locale.ROOT, "%02d", index);
        }
    }
}
