/*
 * An EditText that reports key events, including soft-keyboard backspaces, to one optional
 * listener. It wraps the keyboard's input connection so that each key event reaches the listener
 * before normal handling. Single-character deletions that keyboards send as text edits are turned
 * into DEL down and up events, so the same listener sees those as well.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class HelperEditText extends AppCompatEditText{

    private View.OnKeyListener deleteListener;

    public HelperEditText(Context context) {
        super(context);
    }

    public HelperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelperEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection handed to a keyboard is wrapped, so the listener sees events from any
        // input method.
        return new KeyDeletingConnection(super.onCreateInputConnection(outAttrs), true);
    }

    public void setDeleteEventListener(View.OnKeyListener listener) {
        // Replaces any earlier listener; passing null turns reporting off.
        deleteListener = listener;
    }

    private class KeyDeletingConnection extends InputConnectionWrapper {

        public KeyDeletingConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (deleteListener != null) {
                // The listener's return value is ignored and the event always continues to the
                // wrapped connection, so the listener can observe events but cannot consume them.
                deleteListener.onKey(HelperEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Report single deletions as DEL key presses so the key listener sees them
            if (beforeLength == 1 && afterLength == 0) {
                // Only a call with beforeLength 1 and afterLength 0 becomes a single DEL press;
                // the up event is sent only if the down event succeeds.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Other spans, e.g. (2,0) or (1,1), pass straight through and are not reported to the
            // listener.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
