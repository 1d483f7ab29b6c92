/*
 * Read-only match record: id, date, time, home and away team, each side's goals and a played flag,
 * all strings. Match extends it unchanged. The fields are filled by reflection, so absent keys
 * leave them null.
 */
package com.dordenex.footballfantasy.POJOs;

public class Result {

    private String id;
    private String date;
    private String time;
    private String hometeam;
    private String awayteam;
    private String homegoals;
    private String awaygoals;
    private String played;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getHometeam() {
        return hometeam;
    }

    public String getAwayteam() {
        return awayteam;
    }

    public String getHomegoals() {
        return homegoals;
    }

    public String getAwaygoals() {
        return awaygoals;
    }

    public String getPlayed() {
        return played;
    }
}
