/*
 * Confirm dialog built from the common_dialog_generic layout, with a title row, title image,
 * message and up to two buttons. View fields are looked up in onCreate, which Dialog runs on first
 * show, so the setters and hide methods need the dialog to have been created first. A button click
 * dismisses the dialog before calling the matching OnListener method, and mIsBack decides whether
 * the back key closes it. Unlike CommonDialog, showView calls show with no showing check, and
 * setTitleVisibility changes the spacing of the message as well.
 */
package com.mivaro.iot.login.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;
import com.mivaro.iot.login.lib.util.DensityUtil;

public class GenericDialog extends Dialog {

    private View mTitleRootView;
    private TextView mTitleView;
    private ImageView mTitleImageView;
    private TextView mContentView;
    private TextView mLeftView;
    private View mLineView;
    private TextView mRightView;
    /**
     * Optional; each click handler checks for null before calling it.
     */
    private OnListener mOnListener;

    /**
     * When false, the back key is ignored and only the buttons can close the dialog.
     */
    private boolean mIsBack = true;

    public GenericDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_generic);

        initViews();
    }

    @Override
    public void onBackPressed() {

        if (mIsBack) {
            super.onBackPressed();
        }
    }

    private void initViews() {
        mTitleRootView = findViewById(R.id.title_root);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleImageView = (ImageView) findViewById(R.id.title_image);
        mContentView = (TextView) findViewById(R.id.content);
        mLeftView = (TextView) findViewById(R.id.left);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the callback, so onLeft runs with the dialog already closing.
                dismissView();
                if (mOnListener != null) {
                    mOnListener.onLeft();
                }
            }
        });
        mLineView = findViewById(R.id.line);
        mRightView = (TextView) findViewById(R.id.right);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the left button: dismiss first, then onRight if a listener is set.
                dismissView();
                if (mOnListener != null) {
                    mOnListener.onRight();
                }

            }
        });
    }

    /**
     * Takes a View visibility constant for the whole title row.
     */
    public void setTitleVisibility(int visibility) {
        mTitleRootView.setVisibility(visibility);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Whatever visibility is passed, the message top margin is set to 12dp, converted to
        // pixels by DensityUtil for the dialog's context and written into its existing layout
        // params.
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 12);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setLeft(String left) {
        mLeftView.setText(left);
    }

    public void setLeftColor(int color) {
        // color is a resource id, resolved through the dialog's context resources.
        mLeftView.setTextColor(getContext().getResources().getColor(color));
    }

    public void setRight(String right) {
        mRightView.setText(right);
    }

    public void showView() {
        // Calls show even when the dialog is already showing.
        show();
    }

    public void dismissView() {
        dismiss();
    }


    public void setOnListener(OnListener onListener) {
        this.mOnListener = onListener;
    }

    /**
     * 隐藏左边按钮
     */
    public void hideLeft() {
        mLeftView.setVisibility(View.GONE);
        // Hides the divider together with the left button.
        mLineView.setVisibility(View.GONE);
    }

    /**
     * 隐藏右边按钮
     */
    public void hideRight() {
        mRightView.setVisibility(View.GONE);
        // Hides the divider together with the right button.
        mLineView.setVisibility(View.GONE);
    }

    /**
     * 是否可以点击后退按钮消失
     *
     * @param isBack
     */
    public void setIsBack(boolean isBack) {
        mIsBack = isBack;
    }

    public interface OnListener {
        void onLeft();

        void onRight();
    }
}
