/*
 * Binds the optional title-bar and no-network views of any BaseActivity layout into its fields,
 * and clears them on unbind. Generated subclass bindings call this constructor first and call this
 * unbind last.
 */
package com.mivaro.sweeper.view.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;

public class BaseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as already cleared.
   */
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that ID, so every layout need not
    // contain a title bar.
    target.mRlTitleBar = Utils.findOptionalViewAsType(source, R.id.title_bar, "field 'mRlTitleBar'", RelativeLayout.class);
    target.mTvTitle = Utils.findOptionalViewAsType(source, R.id.title_bar_title, "field 'mTvTitle'", TextView.class);
    target.mIvBack = Utils.findOptionalViewAsType(source, R.id.title_bar_iv_back, "field 'mIvBack'", ImageView.class);
    target.mIvAdd = Utils.findOptionalViewAsType(source, R.id.title_bar_iv_add, "field 'mIvAdd'", ImageView.class);
    target.mTvAdd = Utils.findOptionalViewAsType(source, R.id.title_bar_tv_add, "field 'mTvAdd'", TextView.class);
    target.mBtnReload = Utils.findOptionalViewAsType(source, R.id.btn_reload, "field 'mBtnReload'", Button.class);
    target.mRelNoNet = Utils.findOptionalViewAsType(source, R.id.rel_no_net_show, "field 'mRelNoNet'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, as in the subclass bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitleBar = null;
    target.mTvTitle = null;
    target.mIvBack = null;
    target.mIvAdd = null;
    target.mTvAdd = null;
    target.mBtnReload = null;
    target.mRelNoNet = null;
  }
}
