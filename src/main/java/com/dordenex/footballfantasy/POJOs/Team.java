/*
 * A club with an id and a name. It implements Nameable, so it appears in pick lists by name with
 * an empty subtitle. The no-argument constructor allows it to be built from JSON. Team(name)
 * leaves id null, which Functions.getTeamName never matches.
 */
package com.dordenex.footballfantasy.POJOs;

import com.dordenex.footballfantasy.Activities.Nameable;

/**
 * One club of the league, as sent in team_list. Also stored in the preferences as JSON.
 */
public class Team implements Nameable {

    private String id;
    private String team_name;

    public Team() {
    }

    public Team(String team_name) {
        this.team_name = team_name;
    }

    public String getId() {
        return id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    @Override
    public String getTitle() {
        return team_name;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
