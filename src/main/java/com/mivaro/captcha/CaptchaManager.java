/*
 * Opens the captcha dialog for an Activity and maps its events onto the smaller CaptchaCallback
 * set. start reads the stored ticket text, empties the store, and, unless the Activity is
 * finishing, creates and shows a centered dialog before attaching the cancel and event listeners.
 * A passed verification sends the result, dismisses the dialog and then reports completion; a
 * failed one is dropped.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class CaptchaManager {

    private Context context;
    private CaptchaDialog dialog;
    private String ticket;
    private CaptchaCallback callback;

    public CaptchaManager(Context context) {
        this.context = context;
        // Creates the shared store early; the store keeps only the context it receives on first
        // use.
        TicketStore.getInstance(context);
    }

    public void start() {
        TicketStore store = TicketStore.getInstance(context);
        ticket = store.getTicket();
        TicketStore.getInstance(context).clearTickets();
        final Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            dialog = new CaptchaDialog(context);
            Window m_window = dialog.getWindow();
            WindowManager.LayoutParams m_windowAttr = m_window.getAttributes();
            m_window.setGravity(Gravity.CENTER);
            m_window.setAttributes(m_windowAttr);
            // Showing the dialog runs its onCreate, which starts the page load; the listeners are
            // attached afterwards.
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback == null) {
                        return;
                    }
                    callback.onCancel2();
                }
            });

            dialog.setListener(new CaptchaDialog.CaptchaListener() {
                @Override
                public void onRefresh() {
                    callback.onRefresh();
                }

                @Override
                public void onReady(Boolean success) {
                    if (success)
                        callback.onReady();
                }

                @Override
                public void onVerify(boolean tag, String result) {
                    // Order matters: the result goes out first, then the dialog is torn down, then
                    // completion is reported.
                    if (tag) {
                        callback.onResult(result);
                        dialog.dismiss();
                        callback.onComplete();
                    }
                }

                @Override
                public void onSuccess() {
                    // Reports completion with no result and without dismissing the dialog.
                    callback.onComplete();
                }

                @Override
                public void onClose() {
                    callback.onClose();
                }
            });
        }
    }


    public interface CaptchaCallback {
        void onCancel2();

        void onResult(String data);

        void onReady();

        void onComplete();

        void onRefresh();

        void onClose();
    }

    public void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }
}
