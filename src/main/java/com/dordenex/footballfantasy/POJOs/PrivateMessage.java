/*
 * Read-only private message: id, subject, body, sent time, the sender's id and name, and the
 * recipient's name, all strings. It has no setters or constructor, so it is filled by reflection,
 * and any absent key leaves its field null.
 */
package com.dordenex.footballfantasy.POJOs;

public class PrivateMessage {

    private String id;
    private String subject;
    private String message;
    private String date_time;
    private String sender_id;
    private String sender_name;
    private String recipient_name;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getRecipient_name() {
        return recipient_name;
    }
}
