/*
 * Read-only event record filled by reflection. count stays a string while points is an int, so
 * points can be summed without parsing.
 */
package com.dordenex.footballfantasy.POJOs;

/**
 * One scoring event of a player in a round: its type, how many times it happened and the points it gave.
 */
public class PlayerEvent {

    private String type;
    private String count;
    private int points;

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }

    public int getPoints() {
        return points;
    }
}
