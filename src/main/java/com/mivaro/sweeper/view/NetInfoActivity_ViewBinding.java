/*
 * Connects NetInfoActivity to its layout: it looks up the list and the refresh layout by id and
 * stores them in the activity's fields. It routes taps on the title bar's back image to
 * onViewClicked. unbind undoes all of this and may run only once.
 */
package com.mivaro.sweeper.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class NetInfoActivity_ViewBinding extends BaseActivity_ViewBinding {

    private NetInfoActivity target;

    private View viewBack;

    public NetInfoActivity_ViewBinding(final NetInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        // A layout without these ids makes the lookup throw, naming the field.
        target.mRecNetInfo = Utils.findRequiredViewAsType(source, R.id.rec_net_info, "field 'mRecNetInfo'", RecyclerView.class);
        target.mRefreshLayoutNetInfo = Utils.findRequiredViewAsType(source, R.id.refresh_layout_net_info, "field 'mRefreshLayoutNetInfo'", SwipeRefreshLayout.class);

        View view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
        viewBack = view;
        // ButterKnife's debouncing listener drops quick repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        final NetInfoActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecNetInfo = null;
        target.mRefreshLayoutNetInfo = null;

        viewBack.setOnClickListener(null);
        viewBack = null;

        super.unbind();
    }

}
