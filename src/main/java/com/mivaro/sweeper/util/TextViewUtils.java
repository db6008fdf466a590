/*
 * Returns a TextView's text with surrounding whitespace trimmed, or null for a null view.
 */
package com.mivaro.sweeper.util;

import android.widget.TextView;

public class TextViewUtils {
    public static String getTrimmedText(TextView textView) {
        if (textView == null) {
            return null;
        }
        return textView.getText().toString().trim();
    }
}
