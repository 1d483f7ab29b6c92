/*
 * One round's points, both as strings. As a Nameable it shows as round and points text; for
 * example, round "5" with pts_week "62" gives "Round 5" and "62 pts".
 */
package com.dordenex.footballfantasy.POJOs;

import com.dordenex.footballfantasy.Activities.Nameable;

/**
 * A team's points in one round.
 */
public class TeamHistoryPts implements Nameable {

    private String round;
    private String pts_week;

    public String getRound() {
        return round;
    }

    public String getPts_week() {
        return pts_week;
    }

    @Override
    public String getTitle() {
        return "Round " + round;
    }

    @Override
    public String getSubtitle() {
        return pts_week + " pts";
    }
}
