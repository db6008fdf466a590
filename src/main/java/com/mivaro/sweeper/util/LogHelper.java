/*
 * One shared instance whose log and write both pass the message to Logger.d, so write behaves
 * exactly like log.
 */
package com.mivaro.sweeper.util;

import com.orhanobut.logger.Logger;

/**
 * The app's debug log.
 */
public class LogHelper {
    private static final LogHelper INSTANCE = new LogHelper();

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        Logger.d(msg);
    }

    public void write(String msg) {
        log(msg);
    }
}
