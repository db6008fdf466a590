/*
 * Base activity that inflates each screen's layout itself, keeps the root view, and by default
 * tints the system bar with the primary-dark color. Subclasses then call initToolbar to fetch the
 * shared toolbar from their layout. It can also wire a back arrow that finishes the activity. The
 * title and button setters each look up fixed toolbar view ids, so they only work after
 * setContentView on a layout that contains those ids. The loading methods pass straight through to
 * a shared dialog utility.
 */
package com.mivaro.iot.login.lib.ui.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.util.ViewUtils;
import com.mivaro.iot.login.lib.util.dialog.LoadingDialogUtil;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Root view inflated by setContentView and kept so subclasses can reach it.
     */
    protected View mPanelTopView;
    protected Toolbar mToolBar;

    protected void initToolbar() {
        initToolbar(false);
    }

    /**
     * mToolBar is looked up only once, so a second call reuses it and only adds the back button if
     * asked. The toolbar's own title is cleared so that only the text set through setTitle shows.
     */
    protected void initToolbar(boolean showBack) {
        if (mToolBar == null) {
            mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
            mToolBar.setTitle("");
        }

        if (showBack) {
            setBackViewAndClick();
        }
    }

    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    /**
     * Inflating with a null parent drops the root's layout params from the XML before the view is
     * handed to the framework.
     */
    public void setContentView(int layoutResID, boolean isSetStatusBarColor) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPanelTopView = inflater.inflate(layoutResID, null);
        super.setContentView(mPanelTopView);

        // Screens that manage the status bar themselves, such as translucent prompts, pass false
        // to keep the default color off.
        if (isSetStatusBarColor) {
            initSystemBarColor();
        }
    }

    public void initSystemBarColor() {
        ViewUtils.initSystemBarColor(this, ViewUtils.getColor(this, R.color.common_colorPrimaryDark));
    }

    protected void setBackViewAndClick() {
        setLeftButton(R.drawable.common_title_back_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This overload always uses white text; use the two-argument one for another color.
     */
    protected void setTitle(String title) {
        TextView titleTV = (TextView) findViewById(R.id.common_toolbar_title);
        titleTV.setText(title);
        titleTV.setTextColor(ViewUtils.getColor(this, R.color.common_color_white));
    }

    /**
     * resId is a color resource id resolved through ViewUtils.getColor, not a string id.
     */
    protected void setTitle(String title, int resId) {
        TextView titleTV = (TextView) findViewById(R.id.common_toolbar_title);
        titleTV.setText(title);
        titleTV.setTextColor(ViewUtils.getColor(this, resId));
    }

    protected void setLeftButton(int resId, View.OnClickListener onClickListener) {
        ImageView leftIV = (ImageView) findViewById(R.id.common_toolbar_left_btn);
        leftIV.setImageResource(resId);
        leftIV.setOnClickListener(onClickListener);
    }

    /**
     * The right text view is made visible here, so it stays hidden until a subclass asks for it;
     * resId is a string resource.
     */
    protected void setRightTxtButton(int resId, View.OnClickListener onClickListener) {
        TextView rightIV = (TextView) findViewById(R.id.common_toolbar_right_txt);
        rightIV.setVisibility(View.VISIBLE);
        rightIV.setText(resId);
        rightIV.setOnClickListener(onClickListener);
    }

    public void showLoading() {
        LoadingDialogUtil.showLoadingDialog(this);
    }

    public void showLoading(String msg) {
        LoadingDialogUtil.showLoadingDialog(this, msg);
    }

    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }
}
