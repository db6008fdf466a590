/*
 * Keeps at most one app-wide loading dialog in a static field and shows, hides and replaces it.
 * Each show call first dismisses any dialog already held, then builds and shows a new one.
 * Back-cancel and hideLoading both clear the field. Calls are meant for the UI thread, since they
 * create and show dialogs.
 */
package com.mivaro.iot.login.lib.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

/**
 * 加载loading
 */
public class LoadingDialogUtil {
    
    /**
     * Holds only the most recently created dialog. A new call dismisses the dialog held before
     * and then replaces this reference.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Back can cancel the dialog, but a touch outside it does not; text and orientation are set
     * before show, so initView picks them up.
     */
    public static void showDefaultLoadingDialog(Context context, String message, int orientation) {
        hideLoading();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setStrLoading(message);
        loadingDialog.setOrientation(orientation);
        // The new dialog has not been shown yet, so this check passes and show runs.
        if(!isShowLoading()) {
            loadingDialog.show();
        }
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Acts on whatever dialog the static field holds when cancel fires, which is the
                // newest dialog created, not necessarily the one cancelled.
                hideLoading();
            }
        });
    }

    public static void showLoadingDialog(Context context){
        showDefaultLoadingDialog(context, "正在加载", LinearLayout.VERTICAL);
    }

    public static void showLoadingDialog(Context context,String message){
        showDefaultLoadingDialog(context, message, LinearLayout.VERTICAL);
    }

    public static boolean isShowLoading(){
        if(loadingDialog == null){
            return false;
        }
        return loadingDialog.isShowing();
    }

    public static void hideLoading() {
        if(loadingDialog == null) {
            return;
        }

        // Without a context the reference is dropped and the dialog is not dismissed.
        if(loadingDialog.getContext() == null) {
            loadingDialog = null;
            return;
        }
        loadingDialog.hide();
        try {
            // Any exception from dismiss is printed and swallowed, and the field is still cleared
            // below.
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog = null;
    }
}
