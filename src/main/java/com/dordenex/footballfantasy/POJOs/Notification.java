/*
 * Read-only notification text and its send time, both strings.
 */
package com.dordenex.footballfantasy.POJOs;

public class Notification {

    private String notification;
    private String date_time;

    public String getNotification() {
        return notification;
    }

    public String getDate_time() {
        return date_time;
    }
}
