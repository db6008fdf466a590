/*
 * Builds a progress dialog from the dialog_loading layout. The private constructor leaves the
 * Builder as the only way to make one. The Builder collects a message and two cancel flags, both
 * true unless set. create() inflates the layout, shows or hides the tip text and applies the
 * flags.
 */
package com.mivaro.sweeper.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.sweeper.R;

/**
 * A progress dialog with an optional message, made through its Builder.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(R.layout.dialog_loading);
            TextView tip = dialog.findViewById(R.id.tipTextView);
            // TextUtils.isEmpty is true for both null and "", so a Builder with no message hides
            // the tip entirely.
            if (TextUtils.isEmpty(message)) {
                tip.setVisibility(View.GONE);
            } else {
                // A non-empty message is shown as the tip text under the progress indicator.
                tip.setText(message);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
