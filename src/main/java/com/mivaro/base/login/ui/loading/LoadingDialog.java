/*
 * Dialog that shows an animated GIF above or beside a message. setOrientation and setMessage only
 * store values; onCreate, which runs when the dialog is first shown, builds the views and applies
 * them, so later calls do not change what is on screen.
 */
package com.mivaro.base.login.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.base.login.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 带有等待图标的菊花
 */
public class LoadingDialog extends Dialog {
    private int orientation = LinearLayout.VERTICAL;
    private LinearLayout layout;
    private String message = "";
    private TextView messageView;
    /**
     * Kept to load the GIF resource in initViews.
     */
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.sn_login_biu_CommonDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_login_common_layout_loading);
        initViews();
    }

    private void initViews() {
        layout = (LinearLayout) findViewById(R.id.common_load_dialog_top_llayout);
        layout.setOrientation(orientation);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.common_load_gif1);
        GifDrawable gifDrawable = null;
        // If the GIF fails to load, the drawable stays null and the image view shows nothing,
        // while the message is still set.
        try {
            gifDrawable = new GifDrawable(context.getResources(), R.drawable.sn_login_common_load_anim);
            gifDrawable.setLoopCount(0XFFFE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gifImageView.setImageDrawable(gifDrawable);
        messageView = (TextView) findViewById(R.id.common_load_dialog_tv);
        messageView.setText(message);
    }

    /**
     * 设置菊花和文字的排列方式，横向和竖向 两种
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Expects LinearLayout.VERTICAL or HORIZONTAL, since the value goes straight to the
        // layout's setOrientation.
        this.orientation = orientation;
    }

    /**
     * 设置文字信息
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
