/*
 * Connects CleanLogActivity to its layout. The constructor looks up each view by id, casts it to
 * its field's type and assigns it, failing if any view is missing. It also routes clicks on the
 * add and back icons to onViewClicked through ButterKnife's debouncing listener, which filters
 * rapid repeat clicks. unbind reverses this by nulling the fields and listeners before the base
 * class cleans up, and it throws if called twice.
 */
package com.mivaro.sweeper.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CleanLogActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null in unbind; null marks the binding as already released.
   */
  private CleanLogActivity target;

  /**
   * Both click views are kept so unbind can remove their listeners.
   */
  private View titleAddView;
  private View backView;

  public CleanLogActivity_ViewBinding(CleanLogActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecCleanLog = Utils.findRequiredViewAsType(source, R.id.rec_clean_log, "field 'mRecCleanLog'", SwipeMenuRecyclerView.class);
    target.mRefreshLayoutCleanLog = Utils.findRequiredViewAsType(source, R.id.refresh_layout_clean_log, "field 'mRefreshLayoutCleanLog'", SwipeRefreshLayout.class);
    target.mTvTotalCleanArea = Utils.findRequiredViewAsType(source, R.id.tv_total_clean_area, "field 'mTvTotalCleanArea'", TextView.class);
    target.mTvSquareMeter = Utils.findRequiredViewAsType(source, R.id.tv_square_meter, "field 'mTvSquareMeter'", TextView.class);
    target.mTvTotalCleanTime = Utils.findRequiredViewAsType(source, R.id.tv_total_clean_time, "field 'mTvTotalCleanTime'", TextView.class);
    target.mTvTotalCleanCount = Utils.findRequiredViewAsType(source, R.id.tv_total_clean_count, "field 'mTvTotalCleanCount'", TextView.class);
    // The add icon is both the delete field and a click source; the description names both for the
    // error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_add, "field 'mTitleBarIvDelete' and method 'onViewClicked'");
    target.mTitleBarIvDelete = Utils.castView(view, R.id.title_bar_iv_add, "field 'mTitleBarIvDelete'", ImageView.class);
    titleAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CleanLogActivity target = this.target;
    // A second unbind throws rather than running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecCleanLog = null;
    target.mRefreshLayoutCleanLog = null;
    target.mTvTotalCleanArea = null;
    target.mTvSquareMeter = null;
    target.mTvTotalCleanTime = null;
    target.mTvTotalCleanCount = null;
    target.mTitleBarIvDelete = null;

    // Clearing the listeners drops the click callbacks' references to the activity.
    titleAddView.setOnClickListener(null);
    titleAddView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
