/*
 * Provides a base screen that runs a fixed setup order in onCreate: theme, window hook, optional
 * layout and view binding, context fields, presenter creation and its onCreate, then the view and
 * data hooks. Lifecycle callbacks are forwarded to the presenter when one was created, and resume
 * and pause are also reported to Umeng analytics. Loading dialogs are built lazily and dropped
 * when dismissed, while popups sit below the title bar and are positioned from the screen height,
 * a 45dp bar and the status bar. Messages go through a WeakHandler owned by the activity.
 */
package com.mivaro.sweeper.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivaro.sweeper.App;
import com.mivaro.sweeper.R;
import com.mivaro.sweeper.context.ContextWrapperHelper;
import com.mivaro.sweeper.presenter.base.BasePresenter;
import com.mivaro.sweeper.util.CommonUtils;
import com.mivaro.sweeper.util.StatusBarTint;
import com.mivaro.sweeper.util.ToastUtil;
import com.mivaro.sweeper.util.WeakHandler;
import com.mivaro.sweeper.widget.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base screen that holds the presenter, the title-bar views and the loading UI. Subclasses supply
 * the layout through getLayoutResId or getLayoutId, the presenter through createPresenter or
 * initPresenter, and set up their views and data in startWifiScan/initView and
 * stopWifiScan/initData.
 */
public abstract class BaseActivity<E extends BaseView, T extends BasePresenter<E>>
    extends Activity
    implements BaseView {

  /**
   * Stays null unless a subclass sets it in initPresenter; every notifyPresenter method checks for
   * null.
   */
  protected T presenter;
  /**
   * Assigned in onCreate, so methods that read it, such as the dialog builders, work only after
   * onCreate has run.
   */
  protected Resources resources;
  protected Activity activity;

  private Unbinder unbinder;
  /**
   * offlinePopup keeps its reference after dismissal, while loadingPopup is replaced on every
   * showLoadingPopup.
   */
  private PopupWindow offlinePopup, loadingPopup;
  /**
   * Both dialogs are set to null when dismissed, so the next show builds a fresh one.
   */
  LoadingDialog loadingDialog, blockingDialog;

  protected WeakHandler handler = new WeakHandler(this);
  /**
   * mainHandler aliases the same object as handler at construction; if ensureHandler later
   * replaces handler, mainHandler keeps the old instance.
   */
  protected WeakHandler mainHandler = handler;
  /**
   * Filled by the generated base binding as optional views, so any of them may be null; the
   * title-bar setters below check for that.
   */
  RelativeLayout mRlTitleBar;
  protected TextView mTvTitle;
  protected ImageView mIvBack;
  protected ImageView mIvAdd;
  protected TextView mTvAdd;
  protected Button mBtnReload;
  protected RelativeLayout mRelNoNet;

  @Override
  public void onLoadComplete() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is set before setContentView, so the layout inflates with it.
    setTheme(R.style.base_theme);
    initWindow();
    int layoutResId = getLayoutResId();
    // A layout ID of 0 skips both setContentView and binding, which leaves unbinder and every
    // title-bar field null.
    if (layoutResId != 0) {
      setContentView(layoutResId);
      // Binding resolves the generated class for the runtime subclass, for example
      // WifiConfigStepOneActivity_ViewBinding, which also runs the base title-bar binding.
      unbinder = ButterKnife.bind(this);
    }
    activity = this;
    resources = activity.getResources();
    fetchDeviceList();
    // The presenter is created and receives onCreate before initView and initData, so those hooks
    // can already use it.
    createPresenter();
    notifyPresenterCreate();
    // startWifiScan runs initView and stopWifiScan runs initData, in that order, so data setup can
    // rely on the views being ready.
    startWifiScan();
    stopWifiScan();
  }

  protected void startWifiScan() {
    initView();
  }

  protected void stopWifiScan() {
    initData();
  }

  protected void initWindow() {
  }

  protected void initView() {
  }

  protected void initData() {
  }

  public void createPresenter() {
    initPresenter();
  }

  public void initPresenter() {
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ContextWrapperHelper.wrap(newBase));
  }

  /**
   * 返回布局资源ID，为0时不设置布局
   */
  protected int getLayoutResId() {
    return getLayoutId();
  }

  protected int getLayoutId() {
    return 0;
  }

  /**
   * 获取上下文
   */
  @Override
  public Context getContext2() {
    return this;
  }

  /**
   * 显示toast
   */
  @Override
  public void showMessage(String msg) {
    ToastUtil.showToast(msg);
  }

  @Override
  public void showToast(String msg) {
    ToastUtil.showToast(msg);
  }

  public void showTip(String msg) {
    ToastUtil.showToast(msg);
  }

  /**
   * 显示进度条<br>
   */
  @Override
  public void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog.Builder(this)
          .setMessage(resources.getString(R.string.loadding))
          .setCancelOutside(false)
          .create();
    }
    if ((loadingDialog != null) && !loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  /**
   * The dialog is built only when none exists, so if showLoading built it earlier, that dialog
   * keeps its own settings and the non-cancelable one is never applied.
   */
  public void showLoadingNotCancelable() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog.Builder(this)
          .setMessage(resources.getString(R.string.loadding))
          .setCancelable(false)
          .setCancelOutside(false)
          .create();
    }
    if ((loadingDialog != null) && !loadingDialog.isShowing()) {
      loadingDialog.show();
    }
  }

  /**
   * Kept separate from loadingDialog, so dismissLoading never closes it and the two can be visible
   * together.
   */
  public void showBlockingDialog() {
    if (blockingDialog == null) {
      blockingDialog = new LoadingDialog.Builder(this)
          .setMessage(resources.getString(R.string.loadding))
          .setCancelable(false)
          .setCancelOutside(false)
          .create();
    }
    if ((blockingDialog != null) && !blockingDialog.isShowing()) {
      blockingDialog.show();
    }
  }

  public void dismissBlockingDialog() {
    // A dialog that is built but not showing is neither dismissed nor cleared and will be reused
    // by the next show.
    if ((blockingDialog != null) && blockingDialog.isShowing()) {
      blockingDialog.dismiss();
      blockingDialog = null;
    }
  }

  /**
   * 取消进度条
   */
  @Override
  public void dismissLoading() {
    if ((loadingDialog != null) && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  public void showLoading(String msg) {
    // msg is used only when no dialog exists yet; an empty msg falls through to showLoading, which
    // builds one with the default text.
    if ((loadingDialog == null) && !TextUtils.isEmpty(msg)) {
      loadingDialog = new LoadingDialog.Builder(this)
          .setMessage(msg)
          .setCancelOutside(false)
          .create();
    }
    showLoading();
  }

  public void hideLoading() {
    dismissLoading();
  }

  public boolean isLoading() {
    return (loadingDialog != null) && loadingDialog.isShowing();
  }

  public void showOfflinePopup() {
    // Any earlier offline popup is dismissed first, so repeated calls do not stack popups.
    dismissOfflinePopup();
    View contentView = LayoutInflater.from(activity).inflate(R.layout.device_offline_popup, null, false);
    // -1 means match-parent width; the height leaves out the 45dp bar and the status bar, so if
    // dpToPx gives 135 px and the status bar is 72 px on a 1920 px screen, the popup is 1920 - 135
    // - 72 = 1713 px tall.
    offlinePopup = new PopupWindow(contentView, -1, App.getScreenHeight()
        - CommonUtils.dpToPx(45.0F) - StatusBarTint.getStatusBarHeight(activity));
    // A transparent ColorDrawable background is set on the popup.
    offlinePopup.setBackgroundDrawable(new ColorDrawable(0));
    offlinePopup.setOutsideTouchable(false);
    offlinePopup.setTouchable(true);
    // The y offset equals the height that was left out, so the popup starts just below the title
    // bar; mTvTitle must be bound and attached to serve as the anchor.
    offlinePopup.showAtLocation(mTvTitle, 0, 0,
        CommonUtils.dpToPx(45.0F) + StatusBarTint.getStatusBarHeight(activity));
  }

  public void dismissOfflinePopup() {
    if (offlinePopup != null) {
      offlinePopup.dismiss();
    }
  }

  public void hideOfflinePopup() {
    dismissOfflinePopup();
  }

  public void showOfflineDialog() {
    showOfflinePopup();
  }

  public void dismissOfflineDialog() {
    dismissOfflinePopup();
  }

  public void showLoadingPopup(String msg) {
    // This schedules dismissal of the previous loadingPopup before the field is replaced, so the
    // old popup closes 50 ms later and the new one stays.
    unregisterWifiReceiver();

    View contentView = LayoutInflater.
        from(activity).inflate(R.layout.dialog_loading, null, false);
    loadingPopup = new PopupWindow(contentView, -1, App.getScreenHeight() -
        CommonUtils.dpToPx(45.0F) - StatusBarTint.getStatusBarHeight(activity));
    TextView loadingTipsView = (TextView) contentView.findViewById(R.id.tipTextView);

    loadingPopup.setBackgroundDrawable(new ColorDrawable(0));
    loadingPopup.setOutsideTouchable(false);
    loadingPopup.setTouchable(true);
    // With an empty message the tip text is hidden and only the rest of the layout shows.
    if (!TextUtils.isEmpty(msg)) {
      loadingTipsView.setText(msg);
    } else {
      loadingTipsView.setVisibility(View.GONE);
    }
    loadingPopup.showAtLocation(mTvTitle, 0, 0,
        CommonUtils.dpToPx(45.0F) + StatusBarTint.getStatusBarHeight(activity));
  }

  public void dismissLoadingPopup() {
    // Dismissal is delayed by 50 ms rather than done immediately.
    unregisterWifiReceiver();
  }

  /**
   * Dismisses only loadingPopup and leaves the field set, so onDestroy may dismiss the same popup
   * again.
   */
  public void unregisterWifiReceiver() {
    // 延时50ms关闭加载弹窗
    final PopupWindow popup = loadingPopup;
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The popup the field held when posting is the one dismissed 50 ms later.
        if (popup != null) {
          popup.dismiss();
        }
      }
    }, 50);
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  public void handleMessage(Message msg) {
  }

  @Override
  public void sendMessage(int what, Object object) {
    // Any exception from building or sending the message is printed and swallowed, so the caller
    // never sees it.
    try {
      handler.obtainMessage(what, object).sendToTarget();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void sendMessageDelayed(int what, Object object, long time) {
    try {
      Message msg = handler.obtainMessage(what, object);
      // time is a delay in milliseconds from now.
      handler.sendMessageDelayed(msg, time);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setTitle(String title) {
    // A null or empty title blanks and hides the view. A later non-empty title sets the text and
    // makes it visible again.
    if (mTvTitle != null && !TextUtils.isEmpty(title)) {
      mTvTitle.setText(title);
      mTvTitle.setVisibility(View.VISIBLE);
    } else if (mTvTitle != null) {
      mTvTitle.setText(" ");
      mTvTitle.setVisibility(View.GONE);
    }
  }

  public void setTitleText(String title) {
    setTitle(title);
  }

  public void setTitleRes(int res) {
    // A non-zero ID sets the text but does not make the view visible, so a title hidden earlier by
    // setTitle or by a 0 ID stays hidden.
    if (mTvTitle != null && res != 0) {
      mTvTitle.setText(resources.getString(res));
    } else if (mTvTitle != null) {
      mTvTitle.setText(" ");
      mTvTitle.setVisibility(View.GONE);
    }
  }

  public void setTvAddVisibility(int visibility) {
    if (mTvAdd != null) {
      mTvAdd.setVisibility(visibility);
    }
  }

  public void setIvAddVisibility(int visibility) {
    if (mIvAdd != null) {
      mIvAdd.setVisibility(visibility);
    }
  }

  public void setTitleRightVisibility(int visibility) {
    setIvAddVisibility(visibility);
  }

  public void setTitleRightIcon(int res) {
    setIvAddImage(res);
  }

  public void setIvAddImage(int res) {
    if (mIvAdd != null) {
      mIvAdd.setImageResource(res);
    }
  }

  public void setIvBackImage(int res) {
    if (mIvBack != null) {
      mIvBack.setImageResource(res);
    }
  }

  public void showNoNet() {
    if (mRelNoNet != null) {
      mRelNoNet.setVisibility(View.VISIBLE);
    }

  }

  public void hideNoNet() {
    if (mRelNoNet != null) {
      mRelNoNet.setVisibility(View.GONE);
    }
  }

  public void notifyPresenterCreate() {
    if (presenter != null) {
      presenter.onCreate();
    }
  }

  public void notifyPresenterStart() {
    if (presenter != null) {
      presenter.onStart();
    }
  }

  public void notifyPresenterResume() {
    if (presenter != null) {
      presenter.onResume();
    }
  }

  public void notifyPresenterPause() {
    if (presenter != null) {
      presenter.onPause();
    }
  }

  public void notifyPresenterStop() {
    if (presenter != null) {
      presenter.onStop();
    }
  }

  public void notifyPresenterDestroy() {
    if (presenter != null) {
      presenter.onDestroy();
    }
  }

  /**
   * 确保handler不为空
   */
  public void ensureHandler() {
    // Creates a handler only when the field is null; mainHandler is not updated.
    if (handler == null) {
      handler = new WeakHandler(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    notifyPresenterStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The analytics onResume and onPause calls are made in matching pairs here and in onPause.
    MobclickAgent.onResume(this);
    notifyPresenterResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    notifyPresenterPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    notifyPresenterStop();
  }

  @Override
  protected void onDestroy() {
    // The presenter is destroyed first, then both dialogs and both popups are closed; loadingPopup
    // is dismissed directly here, without the 50 ms delay.
    super.onDestroy();
    notifyPresenterDestroy();
    dismissLoading();
    dismissBlockingDialog();
    dismissOfflinePopup();
    if (loadingPopup != null) {
      loadingPopup.dismiss();
    }
  }

  /**
   * Called in onCreate before the presenter is created.
   */
  private void fetchDeviceList() {
  }

  public void stopDeviceScan() {
    // closePage also ends up here, so both finish the activity.
    finish();
  }

  public void closePage() {
    stopDeviceScan();
  }

  public void goBack() {
    // Routes through onBackPressed, so any override of it in a subclass applies.
    onBackPressed();
  }
}
