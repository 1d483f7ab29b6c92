package com.dordenex.footballfantasy.POJOs;

public class Match {

    private String hometeam;
    private String awayteam;
    private String homegoals;
    private String awaygoals;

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
}
