/*
 * Binds DeviceListAcitity's thirteen view fields from the source view and attaches click listeners
 * to six views, all of which forward to onViewClicked, where the view id tells them apart. The
 * back arrow and reload button get a listener but no field. unbind reverses the work: it nulls
 * every field, detaches every listener and then runs the base unbind, and it may be called only
 * once.
 */
package com.mivaro.sweeper.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DeviceListAcitity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private DeviceListAcitity target;

    public DeviceListAcitity_ViewBinding(DeviceListAcitity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws when the id is absent from source, so the layout must
        // contain every view bound here.
        target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", TextView.class);
        View view;
        // The description names both the field and onViewClicked and is used in the error raised
        // when the view is missing.
        view = Utils.findRequiredView(source, R.id.title_bar_iv_add, "field 'mTitleBarIvAdd' and method 'onViewClicked'");
        // castView checks the found view against ImageView before storing it in the field.
        target.mTitleBarIvAdd = Utils.castView(view, R.id.title_bar_iv_add, "field 'mTitleBarIvAdd'", ImageView.class);
        // Kept apart from the field so unbind can still reach the view to remove its listener
        // after the field is nulled.
        addView = view;
        // Debounced, so rapid repeat taps are dropped before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click binding are only looked up and cast to their field type.
        target.mRecDeviceList = Utils.findRequiredViewAsType(source, R.id.rec_device_list, "field 'mRecDeviceList'", SwipeMenuRecyclerView.class);
        target.mRefreshLayoutDeviceList = Utils.findRequiredViewAsType(source, R.id.refresh_layout_device_list, "field 'mRefreshLayoutDeviceList'", SwipeRefreshLayout.class);
        target.mRelNoGcrobot = Utils.findRequiredViewAsType(source, R.id.rel_no_gcrobot, "field 'mRelNoGcrobot'", RelativeLayout.class);
        target.mTvNoNetError = Utils.findRequiredViewAsType(source, R.id.no_net_error, "field 'mTvNoNetError'", TextView.class);
        target.mTvUnbindDevice = Utils.findRequiredViewAsType(source, R.id.tv_unbind_device, "field 'mTvUnbindDevice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'mBtnAddDevice' and method 'onViewClicked'");
        target.mBtnAddDevice = Utils.castView(view, R.id.btn_add_device, "field 'mBtnAddDevice'", ImageView.class);
        addDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rel_app_use_tips, "field 'mRelTips' and method 'onViewClicked'");
        target.mRelTips = Utils.castView(view, R.id.rel_app_use_tips, "field 'mRelTips'", RelativeLayout.class);
        tipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRelLeftDelete = Utils.findRequiredViewAsType(source, R.id.rel_left_slide_delete, "field 'mRelLeftDelete'", RelativeLayout.class);
        // This field is bound as a TextView, and the cast fails if the layout holds another view
        // type under this id.
        target.mIvRecyclViewItem = Utils.findRequiredViewAsType(source, R.id.iv_recycleview_item, "field 'mIvRecyclViewItem'", TextView.class);
        target.mIvLeftSlidHand = Utils.findRequiredViewAsType(source, R.id.iv_left_slide_hand, "field 'mIvLeftSlidHand'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_know_tips, "field 'mTvTipsKnow' and method 'onViewClicked'");
        target.mTvTipsKnow = Utils.castView(view, R.id.tv_know_tips, "field 'mTvTipsKnow'", TextView.class);
        tipsKnowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back arrow and reload button bind only a listener, so they have no field on the
        // target.
        view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_reload, "method 'onViewClicked'");
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceListAcitity target = this.target;
        // Throws on a second call, because the first call already set target to null.
        if(target == null)throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarBack = null;
        target.mTitleBarIvAdd = null;
        target.mRecDeviceList = null;
        target.mRefreshLayoutDeviceList = null;
        target.mRelNoGcrobot = null;
        target.mTvNoNetError = null;
        target.mTvUnbindDevice = null;
        target.mBtnAddDevice = null;
        target.mRelTips = null;
        target.mRelLeftDelete = null;
        target.mIvRecyclViewItem = null;
        target.mIvLeftSlidHand = null;
        target.mTvTipsKnow = null;

        // All six listeners are removed so the views no longer call into the released activity.
        addView.setOnClickListener(null);
        addView = null;
        addDeviceView.setOnClickListener(null);
        addDeviceView = null;
        tipsView.setOnClickListener(null);
        tipsView = null;
        tipsKnowView.setOnClickListener(null);
        tipsKnowView = null;
        backView.setOnClickListener(null);
        backView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;

        // The base binding is cleared last, after this class has released its own fields and
        // listeners.
        super.unbind();
    }

    private View addView;
    private View addDeviceView;
    private View tipsView;
    private View tipsKnowView;
    private View backView;
    private View reloadView;
}
