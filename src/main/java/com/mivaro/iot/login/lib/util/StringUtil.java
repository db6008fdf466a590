package com.mivaro.iot.login.lib.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 检查密码格式
     * 只能由数字、字母、特殊字符组成，且至少包含其中两种
     *
     * @param str
     * @return
     */
    public static boolean checkInput(String str) {
        // Counts how many character classes appear: digits, ASCII letters and the listed symbols;
        // at least two are required.
        int i = 0;

        if (Pattern.compile("\\d").matcher(str).find()) {
            i++;
        }
        if (Pattern.compile("[a-zA-Z]").matcher(str).find()) {
            i++;
        }
        boolean res = true;

        // Every character must be in the allowed set, so a space or an unlisted symbol fails
        // whatever the count; a null str throws.
        char[] s = str.toCharArray();
        int length = s.length;
        Pattern p = Pattern.compile("[-\\da-zA-Z`=\"\\[\\],./~!@#$%^&*()_+|:]+");
        for (int iLeng = 0; iLeng < length; iLeng++) {
            if (!p.matcher(String.valueOf(s[iLeng])).find()) {
                res = false;
                break;
            }
        }
        if (Pattern.compile("[-`=\"\\[\\],./~!@#$%^&*()_+|:]+").matcher(str).find()) {
            i++;
        }

        // E.g. "abc123" passes, "abcdef" fails with one class, "ab 12" fails on the space, and ""
        // fails with a count of 0.
        if (res && i >= 2) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Checks if the String contains only spaces, tabs, carriage returns or line feeds.
     *
     * @param str the String to check, may be null
     * @return {@code true} if the String is empty or blank, {@code false} otherwise
     */
    public static boolean isBlank(String str) {
        int strLen;
        // Only space, tab, CR and LF count as blank here; the CharSequence overload uses
        // Character.isWhitespace instead.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the CharSequence contains only whitespace.
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or whitespace, {@code false} otherwise
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>Checks if a CharSequence is not empty (""), not null and not whitespace only.</p>
     * <p>
     * <pre>
     * StringUtil.isNotBlank(null)      = false
     * StringUtil.isNotBlank("")        = false
     * StringUtil.isNotBlank(" ")       = false
     * StringUtil.isNotBlank("bob")     = true
     * StringUtil.isNotBlank("  bob  ") = true
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is
     * not empty and not null and not whitespace
     */
    public static boolean isNotBlank(final CharSequence cs) {
        // Uses the CharSequence overload, so any Java whitespace counts as blank.
        return !isBlank(cs);
    }

    // 利用正则表达式判断字符串是否是数字
    public static boolean isNumber(String str) {
        // "*" allows zero digits, so "" returns true; only ASCII 0-9 match, and null throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 功能描述：判断输入的是否是电话号码
     *
     * @param mobiles 电话号码
     * @return boolean
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits in all, e.g. "13812345678" matches and "15412345678" does not.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判断字符串中是否包含数字
     *
     * @return 包含返回true，不包含返回fasle
     */
    public static boolean isContainNumber(String str) {
        boolean flag = false;
        char[] ch = str.toCharArray();
        for (char c : ch) {
            if (isNumber(String.valueOf(c))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Width counts chars below 128 as 1 and others as 2; "..." is not counted. A name containing
     * "****" is returned untouched. E.g. maxLength 4, "abcdef" gives "abcd..."; "ab中文" gives
     * "ab中...".
     */
    public static String nickNameFormat(int maxLength, String nickName) {
        if (nickName.contains("****")) {
            return nickName;
        }
        int realLength = 0;
        int nameSubLength = 0;

        while (realLength <= maxLength && nameSubLength < nickName.length()) {
            if (nickName.charAt(nameSubLength++) < 128) {
                realLength += 1;
            } else {
                realLength += 2;
            }
        }
        if (realLength > maxLength) {
            return nickName.subSequence(0, nameSubLength - 1) + "...";
        } else {
            return nickName.subSequence(0, nameSubLength).toString();
        }
    }


    /**
     * 根据string型来进行大小写转换
     *
     * @param word
     * @return word
     */
    public static String exChange(String word) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            if (word.substring(i, i + 1).equals(word.substring(i, i + 1).toLowerCase())) {
                //小写
                sb.append(word.substring(i, i + 1).toUpperCase());
            } else {
                //大写
                sb.append(word.substring(i, i + 1).toLowerCase());
            }
        }
        return sb.toString();

    }

    /**
     * 转换成小写,并对空串处理
     *
     * @param emailStr
     * @return
     */
    public static String exChangeLowerCase(String emailStr) {
        if (TextUtils.isEmpty(emailStr)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = emailStr.length(); i < length; i++) {
            if (emailStr.substring(i, i + 1).equals(emailStr.substring(i, i + 1).toUpperCase())) {
                sb.append(emailStr.substring(i, i + 1).toLowerCase());
            } else {
                sb.append(emailStr.substring(i, i + 1));
            }
        }
        return sb.toString();

    }

    /**
     * switch coin sting formart
     *
     * @param coin
     * @return String to formart
     */
    public static String formatToPrice(String coin) {
        // Null or empty gives "0.00"; otherwise groups of three with two decimals, e.g.
        // "1234567.891" gives "1,234,567.89".
        if (TextUtils.isEmpty(coin)) {
            return "0.00";
        } else {
            // 一个逗号表示三位数字，小数点后边留置就是2,比如：xxx.00
            return priceStringFormat(coin, 3, 2, ',');
        }
    }

    /**
     * format string to number
     *
     * @param str            format target object
     * @param numberOfDigits how many number to combin
     * @param decimal        the last decimal number to format
     * @param separate       the char of two number
     * @return String result string
     */
    public static String priceStringFormat(String str,
                                           int numberOfDigits, int decimal, char separate) {
        // Invalid arguments give "0.00"; separate <= 0 only catches the char '\0'.
        if (str == null || str.length() < 1 || numberOfDigits <= 0 || decimal < 0 || separate <= 0) {
            return "0.00";
        }
        StringBuffer result = new StringBuffer();
        int dot = str.indexOf('.');

        int limit = 0;
        boolean half = false;
        if (dot == -1) {
            limit = str.length();
            half = false;
        } else {
            limit = dot;
            half = true;
        }
        // offect <= 0 means the integer part fits in one group, so no separator is written.
        int sign = str.charAt(0) == '-' ? 1 : 0;
        int offect = limit - sign - numberOfDigits;

        int begin = 0;
        int end = offect;
        if (end <= 0) {
            if (half) {
                int temp = dot + decimal;

                //dot = 1.88
                if (decimal == 0) {
                    result.append(str.substring(0, dot));
                    //dot = 1.88轮循的
                } else if (temp < str.length() - 1) {
                    // Reads the third decimal digit and, if above 4, adds 0.01, e.g. "1.886" gives
                    // "1.89" and "1.884" gives "1.88".
                    String round = str.substring(dot + 3, dot + 4);
                    // 四舍五入
                    if (Integer.parseInt(round) > 4) {
                        BigDecimal b1 = new BigDecimal(str.substring(0, temp + 1));
                        BigDecimal b2 = new BigDecimal("0.01");

                        result.append(b1.add(b2).toString());
                    } else {
                        result.append(str.substring(0, temp + 1));
                    }
                    //dot = 1.8轮循的
                } else if (temp >= str.length() - 1) {
                    // Short fractions are padded, e.g. "1.8" gives "1.80".
                    result.append(str);
                    for (int i = 0; i < temp - (str.length() - 1); i++) {
                        result.append('0');
                    }
                }
            } else {
                // No dot: "12" gives "12.00".
                if (decimal > 0) {
                    result.append(str);
                    result.append('.');
                    for (int i = 0; i < decimal; i++) {
                        result.append('0');
                    }
                } else {
                    result.append(str);
                }
            }
            return result.toString();
        }
        // Steps end back so that adding numberOfDigits gives the first group's length: limit 7
        // gives 4, 1, -2, so the first group is "1" in "1,234,567".
        while (end > 0) {
            end = end - numberOfDigits;
        }
        end += sign;
        while ((end += numberOfDigits) < limit) {
            result.append(str.substring(begin, end));
            result.append(separate);
            begin = end;
        }
        result.append(str.substring(begin, limit));
        if (half) {
            int temp = dot + decimal;
            // Longer integer parts cut extra decimals without rounding, e.g. "1234.567" gives
            // "1,234.56".
            if (decimal != 0) {
                if (temp <= str.length() - 1) {
                    result.append(str.substring(dot, temp + 1));
                } else if (temp > str.length() - 1) {
                    result.append(str.substring(dot, str.length()));
                    for (int i = 0; i < temp - (str.length() - 1); i++) {
                        result.append('0');
                    }
                }
            }
        } else {
            if (decimal > 0) {
                result.append('.');
                for (int i = 0; i < decimal; i++) {
                    result.append('0');
                }
            }
        }

        return result.toString();
    }
}
