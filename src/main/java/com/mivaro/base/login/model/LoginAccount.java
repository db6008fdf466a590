/*
 * Pairs an account string with a checked flag; plain mutable state for a selectable account, with
 * no validation.
 */
package com.mivaro.base.login.model;

public class LoginAccount {
    boolean checked;
    String account;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
