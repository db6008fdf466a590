/*
 * Two-button confirm dialog with a title, a message and an optional divider, built from the
 * common_dialog_common layout. View fields are looked up in onCreate, which Dialog runs on first
 * show, so the setters and hide methods need the dialog to have been created first. A button click
 * dismisses the dialog first and then calls the matching OnListener method. setIsBack decides
 * whether the back key closes it.
 */
package com.mivaro.iot.login.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.iot.login.lib.R;

public class CommonDialog extends Dialog {
    
    private View mTitleRootView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mLeftView;
    private View mLineView;
    private TextView mRightView;
    /**
     * May be null; the click handlers check for null before calling it.
     */
    private OnListener mOnListener;
    
    /**
     * When false, onBackPressed does nothing, so the back key cannot close the dialog.
     */
    private boolean mIsBack = true;
    
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_common);
        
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
        mContentView = (TextView) findViewById(R.id.content);
        mLeftView = (TextView) findViewById(R.id.left);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the callback, so the dialog is already closing when onLeft
                // runs.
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
                dismissView();
                if (mOnListener != null) {
                    mOnListener.onRight();
                }

            }
        });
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
        // Takes a color resource id, not an ARGB value, and resolves it through resources.
        mLeftView.setTextColor(mLeftView.getContext().getResources().getColor(color));
    }

    public void setRight(String right) {
        mRightView.setText(right);
    }

    public void showView() {
        // Skips show when the dialog is already visible, so repeated calls do not show it twice.
        if (!isShowing()) {
            show();
        }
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
    public void hideLeft(){
        mLeftView.setVisibility(View.GONE);
        // The divider between the buttons is hidden too, so only one button remains with no line
        // beside it.
        mLineView.setVisibility(View.GONE);
    }

    /**
     * 隐藏右边按钮
     */
    public void hideRight(){
        mRightView.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
    }

    /**
     * 是否可以点击后退按钮消失
     * @param isBack
     */
    public void setIsBack(boolean isBack){
        mIsBack = isBack;
    }

    public void setTouchOutSideHide() {
    }
    
    /**
     * onLeft and onRight are called after the dialog has been dismissed by the matching button.
     */
    public interface OnListener {
        void onLeft();
        
        void onRight();
    }
}
