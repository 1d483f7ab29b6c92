/*
 * Pairs a blocked value with a real name, both kept as unchecked strings behind plain getters and
 * setters.
 */
package com.dordenex.footballfantasy.POJOs;

public class BlockedMember {
    private String blocked;
    private String real_name;

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
