/*
 * Connects a LanguageSelectActivity to its inflated layout: the constructor fills its RecyclerView
 * field and hooks the title-bar back view to onViewClicked, and unbind undoes both so the activity
 * no longer holds the views.
 */
package com.mivaro.sweeper.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class LanguageSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LanguageSelectActivity target;

  private View backView;

  public LanguageSelectActivity_ViewBinding(final LanguageSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // RecyclerView, so a layout change fails here instead of later.
    target.mRecLanguagekMode = Utils.findRequiredViewAsType(source, R.id.rec_select_language_mode, "field 'mRecLanguagekMode'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LanguageSelectActivity target = this.target;
    // Clearing target first makes a second unbind fail here rather than touch released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecLanguagekMode = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
