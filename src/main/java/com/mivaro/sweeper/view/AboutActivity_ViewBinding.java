/*
 * Binds AboutActivity's view fields from an inflated source view and routes clicks on the back
 * icon to onViewClicked through a debouncing listener; unbind clears the fields and the listener,
 * then lets the base class finish.
 */
package com.mivaro.sweeper.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  private View viewTitleBarIvBack;

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup requires the id to exist with the given type, and the quoted field name is used
    // in the error otherwise.
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", TextView.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", TextView.class);
    target.mTvWebSite = Utils.findRequiredViewAsType(source, R.id.tv_website, "field 'mTvWebSite'", TextView.class);
    target.mRecSettings = Utils.findRequiredViewAsType(source, R.id.rec_about, "field 'mRecSettings'", RecyclerView.class);
    target.mTvVipProvicy = Utils.findRequiredViewAsType(source, R.id.tv_provicy_policy, "field 'mTvVipProvicy'", TextView.class);
    // The click is wired on title_bar_iv_back, a different id from the one bound to mTitleBarBack;
    // the view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    viewTitleBarIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarBack = null;
    target.mTvAppVersion = null;
    target.mTvWebSite = null;
    target.mRecSettings = null;
    target.mTvVipProvicy = null;

    viewTitleBarIvBack.setOnClickListener(null);
    viewTitleBarIvBack = null;

    super.unbind();
  }
}
