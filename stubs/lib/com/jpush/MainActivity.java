/*
 * Stand-in for the screen of the JPush example code (com.jpush.MainActivity), which no registry
 * serves and this app does not have: it only tells whether that screen is in front, which it
 * never is here, so custom messages are not forwarded to it.
 */
package com.jpush;

public class MainActivity {

    public static boolean isActive = false;
}
