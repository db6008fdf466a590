/*
 * Binds a LogMapActivity to its layout: the constructor fills its eight view fields from source by
 * id and routes back-view clicks to onViewClicked, and unbind nulls those fields and detaches the
 * listener so the activity no longer references the views.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

import gcrobot.perceptin.photoview.PhotoView;

public class LogMapActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LogMapActivity target;

  private View backView;

  public LogMapActivity_ViewBinding(final LogMapActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must hold
    // all eight views with the declared classes; linVertical only has to exist.
    target.mLogMapview = Utils.findRequiredViewAsType(source, R.id.log_mapview, "field 'mLogMapview'", MapBitmapView.class);
    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", PhotoView.class);
    target.relMapView = Utils.findRequiredViewAsType(source, R.id.rel_map_view, "field 'relMapView'", RelativeLayout.class);
    target.linVertical = Utils.findRequiredView(source, R.id.lin_vertical, "field 'linVertical'");
    target.mTvLogCleanArea = Utils.findRequiredViewAsType(source, R.id.tv_log_clean_area, "field 'mTvLogCleanArea'", TextView.class);
    target.mTvLogSquareMeter = Utils.findRequiredViewAsType(source, R.id.tv_log_square_meter, "field 'mTvLogSquareMeter'", TextView.class);
    target.mTvLogCleanTime = Utils.findRequiredViewAsType(source, R.id.tv_log_clean_time, "field 'mTvLogCleanTime'", TextView.class);
    target.mTvLogEndCleanTime = Utils.findRequiredViewAsType(source, R.id.tv_log_end_clean_time, "field 'mTvLogEndCleanTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.title_bar_iv_back, "method 'onViewClicked'");
    backView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so one tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LogMapActivity target = this.target;
    // target is cleared before the fields so a second unbind throws here instead of nulling fields
    // of a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogMapview = null;
    target.mIvPhoto = null;
    target.relMapView = null;
    target.linVertical = null;
    target.mTvLogCleanArea = null;
    target.mTvLogSquareMeter = null;
    target.mTvLogCleanTime = null;
    target.mTvLogEndCleanTime = null;

    // Detaching the listener drops the anonymous class's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
