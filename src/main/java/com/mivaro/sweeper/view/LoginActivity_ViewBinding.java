/*
 * Binds a LoginActivity to its layout. The constructor fills ten view fields from source and
 * attaches a DebouncingOnClickListener to eight views, each passing the clicked view to
 * onViewClicked(View) so the activity can switch on its id. Seven of those views are also stored
 * in fields via castView, while the back view is wired only for clicks. unbind nulls the fields,
 * detaches the listeners, drops the private view references, then lets the base class unbind.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * Each private view reference is kept only so unbind can remove the listener from the same view
   * it was set on.
   */
  private View loginView;

  private View registerView;

  private View forgetPasswordView;

  private View weixinLoginView;

  private View qqLoginView;

  private View weiboLoginView;

  private View passwordVisibleView;

  private View backView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw when an id is missing or the view has the wrong class, so the login
    // layout must provide every view bound here.
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", TextView.class);
    target.mEditLoginUserName = Utils.findRequiredViewAsType(source, R.id.edit_login_user_name, "field 'mEditLoginUserName'", EditText.class);
    target.mEditLoginUserPassword = Utils.findRequiredViewAsType(source, R.id.edit_login_user_password, "field 'mEditLoginUserPassword'", EditText.class);
    View view;
    // The view is looked up once and reused: castView checks it is a Button for mBtnLogin, and the
    // same instance gets the click listener and is kept in loginView.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets onViewClicked tell the views apart by id, since one method serves every
        // listener in this binding.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onViewClicked'");
    target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forget_password, "field 'mBtnForgetPassword' and method 'onViewClicked'");
    target.mBtnForgetPassword = Utils.castView(view, R.id.btn_forget_password, "field 'mBtnForgetPassword'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The social sign-in layouts are bound and routed to onViewClicked the same way as the buttons
    // above.
    view = Utils.findRequiredView(source, R.id.iv_weixin_login, "field 'mIvWeixinLogin' and method 'onViewClicked'");
    target.mIvWeixinLogin = Utils.castView(view, R.id.iv_weixin_login, "field 'mIvWeixinLogin'", LinearLayout.class);
    weixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_QQ_login, "field 'mIvQQLogin' and method 'onViewClicked'");
    target.mIvQQLogin = Utils.castView(view, R.id.iv_QQ_login, "field 'mIvQQLogin'", LinearLayout.class);
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo_login, "field 'mIvWeiboLogin' and method 'onViewClicked'");
    target.mIvWeiboLogin = Utils.castView(view, R.id.iv_weibo_login, "field 'mIvWeiboLogin'", LinearLayout.class);
    weiboLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_passwor_visable, "field 'mIvPasswordVisable' and method 'onViewClicked'");
    target.mIvPasswordVisable = Utils.castView(view, R.id.iv_passwor_visable, "field 'mIvPasswordVisable'", ImageView.class);
    passwordVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back view has no field; it is bound only for its click, which onViewClicked matches on
    // title_bar_iv_back.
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
    LoginActivity target = this.target;
    // Clearing target first means a repeated unbind fails here rather than nulling fields on an
    // activity already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarBack = null;
    target.mEditLoginUserName = null;
    target.mEditLoginUserPassword = null;
    target.mBtnLogin = null;
    target.mBtnRegister = null;
    target.mBtnForgetPassword = null;
    target.mIvWeixinLogin = null;
    target.mIvQQLogin = null;
    target.mIvWeiboLogin = null;
    target.mIvPasswordVisable = null;

    // Each stored view drops its listener, which holds the final target reference, before the
    // field itself is cleared.
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    weixinLoginView.setOnClickListener(null);
    weixinLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    weiboLoginView.setOnClickListener(null);
    weiboLoginView = null;
    passwordVisibleView.setOnClickListener(null);
    passwordVisibleView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base binding releases whatever it bound last, after this class has cleared its own
    // views.
    super.unbind();
  }
}
