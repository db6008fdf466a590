package com.mivaro.sweeper.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.adapter.AbnormalAdapter;
import com.mivaro.sweeper.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示异常的PopupWindow
 *
 */
public class AbnormalPopupWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private AbnormalAdapter adapter;

    /**
     * 显示项集合.
     */
    private List<String> items = new ArrayList<String>();
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * 构造.
     *
     * @param context the context
     */
    public AbnormalPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setWidth(width);
        setHeight(height);
        View view = App.getLayoutInflater().inflate(R.layout.abnormal_popupwindows, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rec_abnormal);
        // The adapter starts on the empty list; setData later replaces the field, so new data
        // reaches the adapter only through adapter.setData when the popup is shown.
        adapter = new AbnormalAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Focusable and outside-touchable so that a tap outside the popup or the back key
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // A background drawable is needed for outside touches to dismiss the popup; alpha is zero,
        // so it is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x0000));
    }

    public void setData(List<String> data) {
        // Keeps a deep copy, so later edits to the caller's list do not reach the popup. The copy
        // is applied on the next show.
        items = CommonUtils.deepCopyList(data);
    }


    /**
     * 在view下方显示PopupWindow.
     *
     * @param view 目标view
     */
    public void showBelow(View view) {
        showBelow(view, 0, 0);
    }

    /**
     * 在view下方显示PopupWindow（带位移偏移量）.
     *
     * @param view    the view
     * @param offsetX the offset x
     * @param offsetY the offset y
     */
    public void showBelow(View view, int offsetX, int offsetY) {
        // Pushes the current items to the adapter before every show, so setData takes effect
        // here.
        adapter.setData(items);
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // Drops 9dp below the anchor plus offsetY, aligned to the anchor's end edge.
            showAsDropDown(view, offsetX, CommonUtils.dpToPx(9.0F) + offsetY, Gravity.END);
        } else {
            showAsDropDown(view, offsetX, CommonUtils.dpToPx(9.0F) + offsetY, Gravity.END);
        }
    }
}
