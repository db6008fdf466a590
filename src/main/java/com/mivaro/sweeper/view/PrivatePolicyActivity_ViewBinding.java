/*
 * Connects PrivatePolicyActivity to its layout. The constructor finds the title text, the back
 * text and the WebView by id and assigns them to the activity's fields. It also attaches a
 * debounced click listener to the back icon that forwards to onViewClicked. unbind undoes all of
 * this and can succeed only once per binding.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class PrivatePolicyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrivatePolicyActivity target;

  /**
   * The back icon is kept here so that unbind can detach its listener.
   */
  private View titleBarIvBackView;

  public PrivatePolicyActivity_ViewBinding(final PrivatePolicyActivity target,
                                           View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text names the field in that error.
    target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleBarTitle'", TextView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView_prpo, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    titleBarIvBackView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PrivatePolicyActivity target = this.target;
    // target is cleared on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarTitle = null;
    target.titleBarBack = null;
    target.webView = null;

    // Detaching the listener drops its reference to the activity, so the back icon no longer
    // reaches it after unbind.
    titleBarIvBackView.setOnClickListener(null);
    titleBarIvBackView = null;

    super.unbind();
  }
}
