/*
 * Read-only trophy record: a type string and an image string.
 */
package com.dordenex.footballfantasy.POJOs;

public class Trophy {

    private String type;
    private String image;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }
}
