/*
 * Stand-in for the JSON helper of the JPush example code (com.jpush.JsonUtils), which no
 * registry serves. Not that code: it tells whether a JSON text is missing or blank.
 */
package com.jpush;

public class JsonUtils {

    public static boolean isEmpty(String json) {
        return json == null || json.trim().length() == 0;
    }
}
