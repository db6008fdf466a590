/*
 * Starts a logout. Each call wraps the callback in a new LogoutTask and sends its request, so
 * calls share no state.
 */
package com.mivaro.iot.login.lib.bean.logout;

import com.mivaro.iot.login.lib.bean.logout.task.LogoutResult;
import com.mivaro.iot.login.lib.bean.logout.task.LogoutTask;

public class SnLogOutManager {

    public static void logout(LogoutResult logoutResult) {
        LogoutTask logoutTask = new LogoutTask(logoutResult);
        logoutTask.sendLogoutRequest();
    }
}
