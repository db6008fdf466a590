/*
 * Numeric input for a fixed-length code. The constructor sets the number keyboard and a length
 * filter of CODE_LENGTH. A text watcher reports every change to the text listener, and it reports
 * the whole code to the completion listener once the length reaches CODE_LENGTH. clear empties the
 * field, and reset also gives it focus.
 */
package com.mivaro.base.login.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 短信验证码输入框：只收数字，输满 {@link #CODE_LENGTH} 位即回调输入完成
 */
public class VerifyEditText extends EditText {

    /**
     * Serves both as the length filter's maximum and as the completion trigger, so changing it
     * changes both.
     */
    public static final int CODE_LENGTH = 6;

    public interface InputTextListener {
        void onTextChanged(String text);
    }

    public interface InputCompleteListener {
        void onInputComplete(VerifyEditText view, String content);
    }

    private InputTextListener inputTextListener;
    private InputCompleteListener inputCompleteListener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The watcher reads the listener fields on each change, so listeners set after
        // construction still take effect.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also runs for changes made in code, so clear() reports "" to
                // the text listener.
                String text = s.toString();
                if (inputTextListener != null) {
                    inputTextListener.onTextChanged(text);
                }
                // Because the filter caps the length at CODE_LENGTH, completion fires each time
                // the text becomes full. For example, deleting one digit and typing it again fires
                // it a second time.
                if (text.length() == CODE_LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(VerifyEditText.this, text);
                }
            }
        });
    }

    public void setInputTextListener(InputTextListener listener) {
        this.inputTextListener = listener;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * 清空已输入的验证码
     */
    public void clear() {
        // setText goes through the watcher, so the text listener is told about the empty string.
        setText("");
    }

    /**
     * 清空并重新获取焦点，准备输入
     */
    public void reset() {
        clear();
        requestFocus();
    }
}
