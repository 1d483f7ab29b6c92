/*
 * Public-field game row. The no-argument constructor is for a real game, while VS_Match(title)
 * builds a header, so one list can mix headers and games.
 */
package com.dordenex.footballfantasy.POJOs;

/**
 * One 1 vs 1 game. A row with isSectionHeader set is a list header whose title is in team1.
 */
public class VS_Match {

    public String id;
    public String played;
    public String round;
    public String team1;
    public String name1;
    public String name2;
    public String pts1;
    public String pts2;
    public String bet_amount;
    public boolean isSectionHeader = false;

    public VS_Match() {
    }

    public VS_Match(String title) {
        this.team1 = title;
        this.isSectionHeader = true;
    }
}
