/*
 * Read-only record of one head-to-head match. Each of the two teams is given by id, name and
 * points, all strings, which are filled by reflection because there are no setters.
 */
package com.dordenex.footballfantasy.POJOs;

public class H2HMatch {

    private String team1;
    private String team2;
    private String team1name;
    private String team2name;
    private String team1pts;
    private String team2pts;

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getTeam1name() {
        return team1name;
    }

    public String getTeam2name() {
        return team2name;
    }

    public String getTeam1pts() {
        return team1pts;
    }

    public String getTeam2pts() {
        return team2pts;
    }
}
