/*
 * Binds CleanRecordActivity's three text views by id and routes clicks on the back icon to
 * onViewClicked. unbind nulls those fields and detaches the listener, then runs the base unbind,
 * and throws if the bindings are already cleared.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class CleanRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private CleanRecordActivity target;

  private View backView;

  public CleanRecordActivity_ViewBinding(CleanRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTvCleanTime = Utils.findRequiredViewAsType(source, R.id.tv_clean_time, "field 'mTvCleanTime'", TextView.class);
    target.mTvCleanArea = Utils.findRequiredViewAsType(source, R.id.tv_clean_area, "field 'mTvCleanArea'", TextView.class);
    target.mTvCleanCount = Utils.findRequiredViewAsType(source, R.id.tv_clean_count, "field 'mTvCleanCount'", TextView.class);
    // Only the back icon takes clicks, and no activity field holds it, so backView keeps it for
    // unbind.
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
    CleanRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCleanTime = null;
    target.mTvCleanArea = null;
    target.mTvCleanCount = null;

    // Removing the listener drops the callback's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
