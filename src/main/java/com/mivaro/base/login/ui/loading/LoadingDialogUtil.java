/*
 * Lazily created singleton that holds at most one LoadingDialog: each show dismisses the previous
 * dialog before making a new one, and dismiss clears the reference.
 */
package com.mivaro.base.login.ui.loading;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * 带有等待图标的菊花
 */
public class LoadingDialogUtil {
    private LoadingDialog dialog;
    private static LoadingDialogUtil instance;

    public static LoadingDialogUtil getInstance() {
        if (instance == null)
            instance = new LoadingDialogUtil();
        return instance;
    }

    public void showLoadingWithMessage(Context context, String msg, int orientation) {
        dismiss();
        dialog = new LoadingDialog(context);
        // Back cancels the dialog but touching outside does not; cancelling runs dismiss, so the
        // held reference is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(msg);
        dialog.setOrientation(orientation);
        if (!isShowing()) {
            dialog.show();
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    public void showLoading(Context context) {
        Log.e("LoadingDialogUtil","context==="+context);
        showLoadingWithMessage(context, "正在加载", LinearLayout.VERTICAL);
    }

    public boolean isShowing() {
        // No dialog held counts as not showing.
        if (dialog == null) {
            return false;
        } else
            return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.getContext() != null) {
                // hide runs first, and any exception from dismiss is swallowed, so the reference
                // is still cleared below.
                dialog.hide();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
        dialog = null;
    }
}
