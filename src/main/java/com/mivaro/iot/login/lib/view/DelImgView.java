/*
 * Image view that clears a linked EditText when tapped. setOperEditText attaches a text watcher to
 * that field and a click listener to this view; both closures keep a reference to the field. Call
 * it once per field: each call adds another watcher and replaces the click listener.
 */
package com.mivaro.iot.login.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Description:密码删除支持点击删除字符
 */
@SuppressLint("AppCompatCustomView")
public class DelImgView extends ImageView {

    public DelImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelImgView(Context context) {
        super(context);
    }

    public void setOperEditText(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each branch below sets VISIBLE, so the icon stays shown whatever the text or
                // focus state.
                if (TextUtils.isEmpty(editable)) {
                    setVisibility(VISIBLE);
                } else {
                    if (!et.isFocused() || et.getText().toString().length() <= 0) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                }

            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers the watcher's afterTextChanged again with empty text.
                et.setText("");
            }
        });
    }
}
