/*
 * Screen that shows the protocol text and returns the user's choice to the caller. OK finishes
 * with RESULT_OK and a true "result" extra. Both buttons use the activity itself as click
 * listener, and widgetClick tells them apart by view id.
 */
package com.mivaro.base.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.base.login.BaseActivity;
import com.mivaro.base.login.R;
import com.mivaro.base.login.flow.ProtocolTextHelper;

/**
 * 全新登录、协议文本展示界面
 */
public class FirstAgreeProtocolActivity extends BaseActivity {

  @Override
  public Context getActivityContext() {
    return null;
  }

  TextView messageView;
  TextView cancelButton;
  TextView okButton;
  ProtocolTextHelper protocolHelper;

  @Override
  public void initParams(Bundle bundle) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.sn_login_activity_protocol;
  }

  @Override
  public void initView(View contentView) {
    messageView = (TextView) contentView.findViewById(R.id.sn_login_message_tv);
    protocolHelper = new ProtocolTextHelper(this, messageView);

    cancelButton = (TextView) contentView.findViewById(R.id.sn_login_cancel_btn);
    okButton = (TextView) contentView.findViewById(R.id.sn_login_ok_btn);
  }

  @Override
  public View getContentView() {
    return null;
  }

  @Override
  public void setListeners() {
    cancelButton.setOnClickListener(this);
    okButton.setOnClickListener(this);
  }

  @Override
  public void initData(Context context) {

  }

  @Override
  public void widgetClick(View v) {
    if(v.getId() == R.id.sn_login_cancel_btn){
      // No setResult here, so the caller sees RESULT_CANCELED.
      finish();
    }else if(v.getId() == R.id.sn_login_ok_btn){
      Intent intent = new Intent();
      intent.putExtra("result",true);
      setResult(Activity.RESULT_OK,intent);
      finish();
    }
  }
}
