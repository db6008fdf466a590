/*
 * Inflates dialog_common in the constructor and looks up the title, message and two buttons once,
 * so each setter only changes one of these views. Several setters are aliases that forward to
 * another overload, for example setTitleText to setTitle and setPositiveButtonText to
 * setPositiveButton. Both buttons are wired through bind, which shows the button, sets its text
 * and closes the dialog after the caller's listener. A button with no setter called is left as the
 * layout defines it.
 */
package com.mivaro.sweeper.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sweeper.R;

/**
 * The app's message dialog: a title, a message and up to two buttons. A button closes the dialog
 * after its listener has run.
 */
public class CommonDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    /**
     * setContentView must run before the findViewById calls, or the four final fields would be
     * null.
     */
    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        positiveButton = findViewById(R.id.dialog_positive);
        negativeButton = findViewById(R.id.dialog_negative);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // Setting a title always shows the title view, even after setTitleVisibility hid it, so
        // call setTitleVisibility afterwards to keep it hidden.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleStyle(int style) {
        // Keeps the current typeface and changes only its style, for example Typeface.BOLD.
        titleView.setTypeface(titleView.getTypeface(), style);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setMessage(String message, int gravity) {
        messageView.setText(message);
        // The gravity places the text inside the message view, for example Gravity.CENTER.
        messageView.setGravity(gravity);
    }

    public void setMessageWithGravity(String message, int gravity) {
        setMessage(message, gravity);
    }

    /** A size below 0 keeps the layout's text size. */
    public void setMessage(String message, int color, int size, int gravity) {
        setMessage(message, gravity);
        messageView.setTextColor(color);
        // Only a positive size is applied, so a size of 0 also keeps the layout's size. A size of
        // 14 sets the text to 14sp.
        if (size > 0) {
            setMessageTextSize(size);
        }
    }

    public void setStyledMessage(String message, int color, int size, int gravity) {
        setMessage(message, color, size, gravity);
    }

    public void setMessageTextSize(int sp) {
        // Sizes are in sp, so they scale with the user's font-size setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getString(resId), listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // The negative button has only this resource-id overload, so the text is resolved here.
        bind(negativeButton, getContext().getString(resId), listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setNegativeButtonVisibility(int visibility) {
        negativeButton.setVisibility(visibility);
    }

    private void bind(Button button, String text, final DialogInterface.OnClickListener listener,
                      final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve both
                    // buttons and tell them apart.
                    listener.onClick(CommonDialog.this, which);
                }
                // Dismiss runs even when the listener is null, so a button set with a null
                // listener just closes the dialog.
                dismiss();
            }
        });
    }
}
