/*
 * Listener receiving the parsed TicketBean from a ticket request, or an error.
 */
package com.mivaro.base.login.callback;

import com.mivaro.base.login.bean.TicketBean;

public interface TicketCallback extends BaseCallback{

    void onTicket(TicketBean response);
}
