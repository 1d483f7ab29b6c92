/*
 * One player row of a past round's lineup. Its data fields are only read, while the captain and
 * vice-captain flags start false and are set by callers after the object is built.
 * getPositionShort turns the stored position into a short label through
 * Player.getPositionShortStatic, which needs a Context.
 */
package com.dordenex.footballfantasy.POJOs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A player in a team's lineup for a past round, with the points and events of that round.
 */
public class TeamHistoryPlayer {

    private String player_id;
    private String name;
    private String team;
    private String position;
    private String pts_week;
    private String pts_total;
    /**
     * Starts as an empty list, so getEvents returns an empty list rather than null when the source
     * gives no events.
     */
    private List<PlayerEvent> events = new ArrayList<>();
    private boolean isCaptain = false;
    private boolean isViceCaptain = false;

    public String getPlayer_id() {
        return player_id;
    }

    public String getName() {
        return name;
    }

    public String getTeam() {
        return team;
    }

    public String getPts_week() {
        return pts_week;
    }

    public String getPts_total() {
        return pts_total;
    }

    public List<PlayerEvent> getEvents() {
        return events;
    }

    public boolean isCaptain() {
        return isCaptain;
    }

    public void setCaptain(boolean captain) {
        isCaptain = captain;
    }

    public boolean isViceCaptain() {
        return isViceCaptain;
    }

    public void setViceCaptain(boolean viceCaptain) {
        isViceCaptain = viceCaptain;
    }

    public String getPositionShort(Context context) {
        return Player.getPositionShortStatic(context, position);
    }
}
