/*
 * Shows a dialog built from a fixed layout with an optional title, a message and two text buttons,
 * with its window sized to 80% of the screen width. The view fields are looked up only in
 * onCreate, which the platform runs when the dialog is first shown. Until then those fields are
 * null, so setOkText, setCancelText and any direct use of the public views must come after show.
 */
package com.mivaro.base.login.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.base.login.R;

/**
 * 通用对话框
 */
public class GenericDialog extends Dialog {

    public LinearLayout rootLayout;
    private Context context;
    private String title;
    private String content;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelButton;
    public TextView okButton;
    public LinearLayout bottomLayout;
    public ImageView dividerImage;
    public ImageView warningImage;

    public GenericDialog(Context context, int resLayout, String title, String content) {
        // resLayout is passed to Dialog as its theme resource; the content layout itself is fixed
        // in onCreate.
        super(context, resLayout);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_login_dialog_generic);

        rootLayout = (LinearLayout) findViewById(R.id.sn_login_dialog_root);
        bottomLayout = (LinearLayout) findViewById(R.id.sn_login_dialog_bottom_root);
        titleView = (TextView) findViewById(R.id.sn_login_dialog_title);
        contentView = (TextView) findViewById(R.id.sn_login_dialog_content);
        cancelButton = (TextView) findViewById(R.id.sn_login_dialog_cancel_btn);
        okButton = (TextView) findViewById(R.id.sn_login_dialog_ok_btn);
        dividerImage = (ImageView) findViewById(R.id.sn_login_dialog_iv_div_line);
        warningImage = (ImageView) findViewById(R.id.sn_login_dialog_iv_warning);

        // 设置对话框标题
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // 设置对话框内容
        contentView.setText(content);
        // 设置对话框宽度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 80% of the screen width, truncated by the cast: a 1080 px wide display gives an 864 px
        // dialog.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOkText(String text) {
        // Null or empty text is ignored, so the button keeps the label it already has.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        okButton.setText(text);
    }

    public void setCancelText(String text) {
        // Same rule as setOkText: empty input leaves the current cancel label in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelButton.setText(text);
    }
}
