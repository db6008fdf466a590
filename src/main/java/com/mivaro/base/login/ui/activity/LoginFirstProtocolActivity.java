/*
 * Screen shown after login that puts a protocol title and HTML content from its extras into a
 * non-cancelable dialog. initParams reads the strings, initView creates AgreeProtocolPresenter and
 * initData shows the dialog. Confirm records agreement through the presenter and finishes with
 * RESULT_OK and a true "result" extra; cancel finishes with no result set. Each of the four
 * protocol links opens WebViewActivity on a fixed page.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.presenter.AgreeProtocolPresenter;

/**
 * 登录后提示的协议文本展示界面
 */
public class LoginFirstProtocolActivity extends BaseActivity {
  String title;

  AgreeProtocolPresenter agreementManager;
  String content;

  @Override
  public Context getActivityContext() {
    return null;
  }

  @Override
  public void initParams(Bundle bundle) {
    // Missing keys become empty strings, so the dialog shows blank text rather than failing.
    title = bundle.getString("title","");
    content = bundle.getString("content","");
  }

  @Override
  public int getLayoutId() {
    return R.layout.sn_login_activity_main;
  }

  @Override
  public void initView(View contentView) {
    agreementManager = new AgreeProtocolPresenter();
  }

  @Override
  public View getContentView() {
    return null;
  }

  @Override
  public void setListeners() {

  }

  @Override
  public void initData(Context context) {
    showProtocolDialog(title,content);
  }

  @Override
  public void widgetClick(View v) {

  }

  public void showProtocolDialog(String title, String content) {
    View vDialog = getLayoutInflater().inflate(R.layout.sn_login_activity_after_login_protocol,(ViewGroup) findViewById(R.id.dialog_layout));
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(vDialog);
    // Not cancelable, so back presses and outside touches leave it open and only the two buttons
    // close it.
    builder.setCancelable(false);
    final AlertDialog alertDialog = builder.create();
    alertDialog.show();

    TextView titleView = (TextView) vDialog.findViewById(R.id.sn_login_head);
    titleView.setText(title);

    TextView contentView = (TextView) vDialog.findViewById(R.id.message_tv);
    // Content is parsed as HTML, so tags in it are rendered rather than shown.
    contentView.setText(Html.fromHtml(content));

    TextView protocol1 = (TextView) vDialog.findViewById(R.id.dialog_protocol_member);
    TextView protocol2 = (TextView) vDialog.findViewById(R.id.dialog_protocol_owen);
    TextView protocol3 = (TextView) vDialog.findViewById(R.id.dialog_protocol_epay);
    TextView protocol4 = (TextView) vDialog.findViewById(R.id.dialog_protocol_epay_protocol);
    TextView cancelBtn = (TextView) vDialog.findViewById(R.id.cancel_btn);
    TextView confirmBtn = (TextView) vDialog.findViewById(R.id.ok_btn);

    protocol1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openWebPage("https://portal.example/user_rule.html");
      }
    });

    protocol2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openWebPage("https://portal.example/privacy_rule.html?app=2");
      }
    });

    protocol3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openWebPage("https://portal.example/payReg_rule.html");
      }
    });

    protocol4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openWebPage("https://portal.example/pay_privacy.html");
      }
    });

    // 取消
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view7) {
        // Dismissing first keeps the dialog window from outliving the finished activity.
        alertDialog.dismiss();
        finish();
      }
    });

    // 确认
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view7) {
        alertDialog.dismiss();
        // Agreement is recorded through the presenter before the caller gets RESULT_OK.
        agreementManager.agreeProtocol();

        Intent intent = new Intent();
        intent.putExtra("result",true);
        setResult(Activity.RESULT_OK,intent);
        finish();
      }
    });

  }



  /**
   * Opens WebViewActivity with the given url and fixed flag extras; this activity is not finished,
   * so it and its dialog are still there on return.
   */
  protected void openWebPage(String url) {
    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("isHideCloseBtn", true);
    intent.putExtra("isForgetPsw", false);
    intent.putExtra("loginFlag", false);
    startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes without a result and the event is consumed; other keys get the default
    // handling.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
