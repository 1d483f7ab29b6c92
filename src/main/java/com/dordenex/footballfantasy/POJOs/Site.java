/*
 * Read-only pair of an id and a team_complete flag, which stays false when not set.
 */
package com.dordenex.footballfantasy.POJOs;

public class Site {

    private String id;
    private boolean team_complete;

    public String getId() {
        return id;
    }

    public boolean isTeam_complete() {
        return team_complete;
    }
}
