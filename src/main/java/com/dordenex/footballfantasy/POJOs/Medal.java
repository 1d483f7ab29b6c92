/*
 * Read-only medal record: the round it belongs to, a name and an image string.
 */
package com.dordenex.footballfantasy.POJOs;

public class Medal {

    private String round;
    private String name;
    private String image;

    public String getRound() {
        return round;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
