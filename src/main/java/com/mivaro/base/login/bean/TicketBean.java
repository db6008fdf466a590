/*
 * Holds the single ticket string, null until it is filled.
 */
package com.mivaro.base.login.bean;

/**
 * 安全验证码 ticket
 */
public class TicketBean {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
