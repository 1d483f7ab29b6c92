/*
 * Holds one automatic substitution as two strings, the player taken off and the player brought on,
 * behind plain getters and setters with no checks.
 */
package com.dordenex.footballfantasy.POJOs;

public class AutoSub {
    private String subbed_off;
    private String subbed_on;

    public String getSubbed_off() {
        return subbed_off;
    }

    public void setSubbed_off(String subbed_off) {
        this.subbed_off = subbed_off;
    }

    public String getSubbed_on() {
        return subbed_on;
    }

    public void setSubbed_on(String subbed_on) {
        this.subbed_on = subbed_on;
    }
}
