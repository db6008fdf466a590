/*
 * Empty base class with no members, which RiskManagementBean extends.
 */
package com.mivaro.iot.login.lib.bean.response;

public class BaseResonse {
}
