/*
 * Keeps a static list of ticket strings that all instances share. getTicket returns the list's
 * text form, such as "[]" when empty or "[a, b]" with two entries, and clearTickets empties the
 * list. CaptchaManager reads the ticket text and then clears the list.
 */
package com.mivaro.captcha;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A process-wide singleton. It keeps the application context of the first context passed in,
 * which must be an Activity, and ignores later ones.
 */
public class TicketStore {


    private static TicketStore instance = null;
    private final String tag = super.getClass().getSimpleName();
    private final Context context;
    private WeakReference activityRef = null;
    private Map params = new HashMap();
    private boolean enabled = true;

    /**
     * Static, so it outlives any single instance; the constructor empties it.
     */
    private static final List<String> tickets = new ArrayList<String>();

    public TicketStore(Context context) {
        this.context = context.getApplicationContext();
        activityRef = new WeakReference((Activity) context);
        //每次进入应用从新个创建，不保留上一次的数据
        tickets.clear();
    }

    public static TicketStore getInstance(Context context) {
        if (instance == null) {
            instance = new TicketStore(context);
        }
        return instance;
    }

    public String getTicket() {
        // Returns the whole list as text, for example "[t1]" for a single ticket.
        if (tickets.toString() == null) {
            return null;
        } else {
            return tickets.toString();
        }
    }

    public void clearTickets() {
        tickets.clear();
    }

}
