/*
 * Checks phone numbers and email addresses with regular expressions; validate picks the check from
 * a typed input and shows a format error on the view when it fails.
 */
package com.mivaro.sweeper.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.mivaro.sweeper.R;
import com.mivaro.sweeper.view.base.BaseView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)){
            return false;
        }
        String str = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)){
            return false;
        }
        // Exactly 11 digits starting with 1: the literal 1, one digit, then nine more.
        return number.matches("[1][0-9]\\d{9}");
    }

    /**
     * Type 1 is checked as a phone number and type 2 as an email; any other type passes without
     * checks.
     */
    public static boolean validate(BaseView baseView, ValidationResult result) {

        // A null result fails without showing any message.
        if (result == null) {
            return false;
        }

        // baseView is dereferenced here, so it must be non-null whenever result is.
        Resources rs = baseView.getContext2().getResources();
        switch (result.type) {
            case 1:
                if (!isPhoneNumber(result.value)){
                    baseView.showMessage(rs.getString(R.string.phone_number_format_error));
                    return false;
                }
                break;
            case 2:
                if (!isEmail(result.value)){
                    baseView.showMessage(rs.getString(R.string.email_is_incorrect));
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pairs the kind of input with its text for validate.
     */
    public static class ValidationResult {
        public int type;
        public String value;

        public ValidationResult(int _type, String _value) {
            this.type = _type;
            this.value = _value;
        }
    }

}
