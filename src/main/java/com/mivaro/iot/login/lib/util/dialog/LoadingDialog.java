/*
 * Shows a loading dialog with a looping GIF and a line of text, laid out vertically or
 * horizontally. Text and orientation are stored by the setters and applied once in initView when
 * onCreate runs, so they must be set before the dialog is first shown; setting them later does not
 * change views that already exist.
 */
package com.mivaro.iot.login.lib.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog{

    private static final String TAG = "LoadingDialog";

    /**
     * Kept for loading the GIF and resolving string resource ids.
     */
    private Context context;

    private LinearLayout mTopLLayout;//总窗口
    private TextView mTvLoading;//提示内容

    private String strLoading = "";
    /**
     * Passed to LinearLayout.setOrientation on the top layout in initView.
     */
    private int orientation = LinearLayout.VERTICAL;//预定义布局方式,提示文字是否显示图片右边

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        this.context =  context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);;
        setContentView(R.layout.common_layout_loading);
        initView();
    }

    private void initView(){
        mTopLLayout = (LinearLayout) findViewById(R.id.common_load_dialog_top_llayout);
        mTopLLayout.setOrientation(orientation);
        GifImageView imageView = (GifImageView) findViewById(R.id.common_load_gif1);
        GifDrawable gifDraw = null;
        try {
            // If the GIF cannot be read, gifDraw stays null and a null drawable is set, so the
            // dialog still appears with its text and no animation.
            gifDraw = new GifDrawable(context.getResources(),R.drawable.common_load_anim);
            gifDraw.setLoopCount(65534);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageDrawable(gifDraw);
        mTvLoading = (TextView) findViewById(R.id.common_load_dialog_tv);
        mTvLoading.setText(strLoading);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getStrLoading() {
        return strLoading;
    }

    public void setStrLoading(String strLoading) {
        this.strLoading = strLoading;
    }

    public void setStrLoading(int strLoadingResId) {
        // Resolves the id at once through the constructor context and stores the text for
        // initView.
        this.strLoading = context.getResources().getString(strLoadingResId);
    }
}
