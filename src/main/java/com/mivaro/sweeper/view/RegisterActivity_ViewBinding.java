/*
 * Connects RegisterActivity's fields to the views of its layout and sends taps on eleven controls
 * to the activity. The constructor does every lookup by id. It stores each typed view on the
 * activity, and it also keeps each clickable view in a field of its own. unbind clears the
 * activity's fields, strips the listeners from those kept views and then calls the base unbind.
 * The binding is single-use: unbind may run only once, and after it the activity's view fields are
 * null and no tap reaches the activity.
 */
package com.mivaro.sweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; a null here is how unbind detects that it has already run.
   */
  private RegisterActivity target;

  /**
   * Each clickable view is kept here untyped, apart from the activity's typed field, so unbind can
   * still reach it to remove the listener after the activity's fields have been nulled.
   */
  private View phoneRegisterView;
  private View emailRegisterView;
  private View btnPhoneGetsmscodeView;
  private View ivPhoneFirstPasswordVisableView;
  private View ivPhoneSecondPasswordVisableView;
  private View btnPhoneRegisterCompleteView;
  private View btnEmailGetsmscodeView;
  private View ivEmailFirstPasswordVisableView;
  private View ivEmailSecondPasswordVisableView;
  private View btnEmailRegisterCompleteView;

  /**
   * The back icon is wired to onViewClicked but has no field on the activity, so this reference is
   * the only handle unbind has for it.
   */
  private View backView;

  /**
   * Binds both registration panels (phone and e-mail) and the tabs that switch between them. Every
   * clickable view goes to onViewClicked(v), which dispatches on the view id.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // The base binding gets the same target and source first; its own teardown runs last, in
    // super.unbind().
    super(target, source);

    this.target = target;

    View view;
    // Every lookup is required: a missing id makes Utils throw IllegalStateException whose message
    // quotes the description string, and a view of the wrong class fails the cast the same way, so
    // the layout must hold each id below with a matching type or the activity fails while binding.
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", TextView.class);
    // Clickable views take two steps, findRequiredView then castView, because the untyped view is
    // needed for the listener and for unbind while the activity wants the typed one.
    view = Utils.findRequiredView(source, R.id.phone_register, "field 'mPhoneRegister' and method 'onViewClicked'");
    target.mPhoneRegister = Utils.castView(view, R.id.phone_register, "field 'mPhoneRegister'", TextView.class);
    phoneRegisterView = view;
    // DebouncingOnClickListener ignores a click that comes before the re-enable it posted after
    // the last accepted click; that flag is shared by all such listeners, so two quick taps, even
    // on different controls, reach the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The final parameter target is captured, not this.target, so the listener keeps calling
        // the activity until unbind takes it off the view.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_register, "field 'mEmailRegister' and method 'onViewClicked'");
    target.mEmailRegister = Utils.castView(view, R.id.email_register, "field 'mEmailRegister'", TextView.class);
    emailRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Containers and text fields without listeners use findRequiredViewAsType, which finds and
    // casts in one step and leaves nothing for unbind to detach.
    target.relChangeUserType = Utils.findRequiredViewAsType(source, R.id.rel_change_user_type, "field 'relChangeUserType'", LinearLayout.class);
    // Phone panel views, bound in this order: number field, code row with its get-code button, two
    // password rows each with a clickable icon, then the complete button.
    target.mLinPhoneRegistreArea = Utils.findRequiredViewAsType(source, R.id.lin_phone_registre_area, "field 'mLinPhoneRegistreArea'", LinearLayout.class);
    target.mEditPhoneRegisterTelNumber = Utils.findRequiredViewAsType(source, R.id.edit_phone_register_tel_number, "field 'mEditPhoneRegisterTelNumber'", EditText.class);
    target.mRelPhoneSmscode = Utils.findRequiredViewAsType(source, R.id.rel_phone_smscode, "field 'mRelPhoneSmscode'", RelativeLayout.class);
    target.mEditPhoneSmscode = Utils.findRequiredViewAsType(source, R.id.edit_phone_smscode, "field 'mEditPhoneSmscode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_phone_getsmscode, "field 'mBtnPhoneGetsmscode' and method 'onViewClicked'");
    target.mBtnPhoneGetsmscode = Utils.castView(view, R.id.btn_phone_getsmscode, "field 'mBtnPhoneGetsmscode'", Button.class);
    btnPhoneGetsmscodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linPhoneFirstPw = Utils.findRequiredViewAsType(source, R.id.lin_phone_first_pw, "field 'linPhoneFirstPw'", RelativeLayout.class);
    target.mEditPhoneInputPassword = Utils.findRequiredViewAsType(source, R.id.edit_phone_input_password, "field 'mEditPhoneInputPassword'", EditText.class);
    // The password icons are clickable too; their typed fields are ImageView, so the layout must
    // use an ImageView at these ids.
    view = Utils.findRequiredView(source, R.id.iv_phone_first_password_visable, "field 'mIvPhoneFirstPasswordVisable' and method 'onViewClicked'");
    target.mIvPhoneFirstPasswordVisable = Utils.castView(view, R.id.iv_phone_first_password_visable, "field 'mIvPhoneFirstPasswordVisable'", ImageView.class);
    ivPhoneFirstPasswordVisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linPhoneSecondPw = Utils.findRequiredViewAsType(source, R.id.lin_phone_second_pw, "field 'linPhoneSecondPw'", RelativeLayout.class);
    target.mEditPhoneConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_phone_confirm_password, "field 'mEditPhoneConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_phone_second_password_visable, "field 'mIvPhoneSecondPasswordVisable' and method 'onViewClicked'");
    target.mIvPhoneSecondPasswordVisable = Utils.castView(view, R.id.iv_phone_second_password_visable, "field 'mIvPhoneSecondPasswordVisable'", ImageView.class);
    ivPhoneSecondPasswordVisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_register_complete, "field 'mBtnPhoneRegisterComplete' and method 'onViewClicked'");
    target.mBtnPhoneRegisterComplete = Utils.castView(view, R.id.btn_phone_register_complete, "field 'mBtnPhoneRegisterComplete'", Button.class);
    btnPhoneRegisterCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The e-mail panel mirrors the phone panel: one field for each phone field, with a get-code
    // button, two password icons and a complete button wired the same way.
    target.mLinEmailRegister = Utils.findRequiredViewAsType(source, R.id.lin_email_register, "field 'mLinEmailRegister'", LinearLayout.class);
    target.mEditRegisterEmailNumber = Utils.findRequiredViewAsType(source, R.id.edit_register_email_number, "field 'mEditRegisterEmailNumber'", EditText.class);
    target.mRelEmailSmscode = Utils.findRequiredViewAsType(source, R.id.rel_email_smscode, "field 'mRelEmailSmscode'", RelativeLayout.class);
    target.mEditEmailSmscode = Utils.findRequiredViewAsType(source, R.id.edit_email_smscode, "field 'mEditEmailSmscode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_email_getsmscode, "field 'mBtnEmailGetsmscode' and method 'onViewClicked'");
    target.mBtnEmailGetsmscode = Utils.castView(view, R.id.btn_email_getsmscode, "field 'mBtnEmailGetsmscode'", Button.class);
    btnEmailGetsmscodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linEmailFirstPw = Utils.findRequiredViewAsType(source, R.id.lin_email_first_pw, "field 'linEmailFirstPw'", RelativeLayout.class);
    target.mEditEmailInputPassword = Utils.findRequiredViewAsType(source, R.id.edit_email_input_password, "field 'mEditEmailInputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_email_first_password_visable, "field 'mIvEmailFirstPasswordVisable' and method 'onViewClicked'");
    target.mIvEmailFirstPasswordVisable = Utils.castView(view, R.id.iv_email_first_password_visable, "field 'mIvEmailFirstPasswordVisable'", ImageView.class);
    ivEmailFirstPasswordVisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike its phone counterpart linPhoneSecondPw, this field carries the m prefix; the
    // description string matches the field name as declared.
    target.mLinEmailSecondPw = Utils.findRequiredViewAsType(source, R.id.lin_email_second_pw, "field 'mLinEmailSecondPw'", RelativeLayout.class);
    target.mEditEmailConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_email_confirm_password, "field 'mEditEmailConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_email_second_password_visable, "field 'mIvEmailSecondPasswordVisable' and method 'onViewClicked'");
    target.mIvEmailSecondPasswordVisable = Utils.castView(view, R.id.iv_email_second_password_visable, "field 'mIvEmailSecondPasswordVisable'", ImageView.class);
    ivEmailSecondPasswordVisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email_register_complete, "field 'mBtnEmailRegisterComplete' and method 'onViewClicked'");
    target.mBtnEmailRegisterComplete = Utils.castView(view, R.id.btn_email_register_complete, "field 'mBtnEmailRegisterComplete'", Button.class);
    btnEmailRegisterCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description names only the method, since no activity field receives this view.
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
    // Reads the field into a local so it can be cleared before the rest of the teardown runs.
    RegisterActivity target = this.target;
    // A second unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the 28 view fields the constructor set, so the activity no longer points into
    // the old view tree; code on the activity that reads them after this gets null.
    target.titleBarBack = null;
    target.mPhoneRegister = null;
    target.mEmailRegister = null;
    target.relChangeUserType = null;
    target.mLinPhoneRegistreArea = null;
    target.mEditPhoneRegisterTelNumber = null;
    target.mRelPhoneSmscode = null;
    target.mEditPhoneSmscode = null;
    target.mBtnPhoneGetsmscode = null;
    target.linPhoneFirstPw = null;
    target.mEditPhoneInputPassword = null;
    target.mIvPhoneFirstPasswordVisable = null;
    target.linPhoneSecondPw = null;
    target.mEditPhoneConfirmPassword = null;
    target.mIvPhoneSecondPasswordVisable = null;
    target.mBtnPhoneRegisterComplete = null;
    target.mLinEmailRegister = null;
    target.mEditRegisterEmailNumber = null;
    target.mRelEmailSmscode = null;
    target.mEditEmailSmscode = null;
    target.mBtnEmailGetsmscode = null;
    target.linEmailFirstPw = null;
    target.mEditEmailInputPassword = null;
    target.mIvEmailFirstPasswordVisable = null;
    target.mLinEmailSecondPw = null;
    target.mEditEmailConfirmPassword = null;
    target.mIvEmailSecondPasswordVisable = null;
    target.mBtnEmailRegisterComplete = null;

    // Listeners come off before the kept views are dropped; each listener holds the activity, so a
    // view left with one would still call into it and keep it reachable.
    phoneRegisterView.setOnClickListener(null);
    phoneRegisterView = null;
    emailRegisterView.setOnClickListener(null);
    emailRegisterView = null;
    btnPhoneGetsmscodeView.setOnClickListener(null);
    btnPhoneGetsmscodeView = null;
    ivPhoneFirstPasswordVisableView.setOnClickListener(null);
    ivPhoneFirstPasswordVisableView = null;
    ivPhoneSecondPasswordVisableView.setOnClickListener(null);
    ivPhoneSecondPasswordVisableView = null;
    btnPhoneRegisterCompleteView.setOnClickListener(null);
    btnPhoneRegisterCompleteView = null;
    btnEmailGetsmscodeView.setOnClickListener(null);
    btnEmailGetsmscodeView = null;
    ivEmailFirstPasswordVisableView.setOnClickListener(null);
    ivEmailFirstPasswordVisableView = null;
    ivEmailSecondPasswordVisableView.setOnClickListener(null);
    ivEmailSecondPasswordVisableView = null;
    btnEmailRegisterCompleteView.setOnClickListener(null);
    btnEmailRegisterCompleteView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Base teardown comes last, after this class's own fields are cleared.
    super.unbind();
  }
}
