/*
 * Describes one player of a club through match statistics, value, position and fitness, all stored
 * as strings, and adds three comparators for sorting such players and a method that turns the
 * position into a short localized label. Setters keep values exactly as given; only the
 * comparators and getPositionShort interpret them, parsing value as a float, points as an integer
 * and matching position against the constants of Player. ValueComparator and PointsComparator put
 * the highest first, and NameComparator sorts alphabetically without regard to case.
 */
package com.dordenex.footballfantasy.POJOs;

import android.content.Context;

import com.dordenex.footballfantasy.R;

import java.util.Comparator;

public class ClubPlayer {
    private String id;
    private String country_id;
    private String name;
    private String clean_sheets;
    /**
     * Parsed as an integer by PointsComparator, so text such as "12.0" throws
     * NumberFormatException there.
     */
    private String pts_total;
    private String starter;
    private String subbed_on;
    /**
     * Parsed as a float by ValueComparator, so it must be numeric text such as "7.5" whenever that
     * comparator is used.
     */
    private String current_value;
    private String goals;
    private String penalty_goals;
    private String penalty_misses;
    private String penalty_saves;
    private String penalty_fault;
    private String own_goals;
    private String yellow_cards;
    private String red_cards;
    private String saves;
    private String assists;
    private String minutes_played;
    /**
     * Must hold one of Player's position constants for getPositionShort to pick a specific label,
     * and must not be null there, since a switch on a null String throws NullPointerException.
     */
    private String position;
    private String fitness;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClean_sheets() {
        return clean_sheets;
    }

    public void setClean_sheets(String clean_sheets) {
        this.clean_sheets = clean_sheets;
    }

    public String getPts_total() {
        return pts_total;
    }

    public void setPts_total(String pts_total) {
        this.pts_total = pts_total;
    }

    public String getStarter() {
        return starter;
    }

    public void setStarter(String starter) {
        this.starter = starter;
    }

    public String getSubbed_on() {
        return subbed_on;
    }

    public void setSubbed_on(String subbed_on) {
        this.subbed_on = subbed_on;
    }

    public String getCurrent_value() {
        return current_value;
    }

    public void setCurrent_value(String current_value) {
        this.current_value = current_value;
    }

    public String getGoals() {
        return goals;
    }

    public void setGoals(String goals) {
        this.goals = goals;
    }

    public String getPenalty_goals() {
        return penalty_goals;
    }

    public void setPenalty_goals(String penalty_goals) {
        this.penalty_goals = penalty_goals;
    }

    public String getPenalty_misses() {
        return penalty_misses;
    }

    public void setPenalty_misses(String penalty_misses) {
        this.penalty_misses = penalty_misses;
    }

    public String getPenalty_saves() {
        return penalty_saves;
    }

    public void setPenalty_saves(String penalty_saves) {
        this.penalty_saves = penalty_saves;
    }

    public String getPenalty_fault() {
        return penalty_fault;
    }

    public void setPenalty_fault(String penalty_fault) {
        this.penalty_fault = penalty_fault;
    }

    public String getOwn_goals() {
        return own_goals;
    }

    public void setOwn_goals(String own_goals) {
        this.own_goals = own_goals;
    }

    public String getYellow_cards() {
        return yellow_cards;
    }

    public void setYellow_cards(String yellow_cards) {
        this.yellow_cards = yellow_cards;
    }

    public String getRed_cards() {
        return red_cards;
    }

    public void setRed_cards(String red_cards) {
        this.red_cards = red_cards;
    }

    public String getSaves() {
        return saves;
    }

    public void setSaves(String saves) {
        this.saves = saves;
    }

    public String getAssists() {
        return assists;
    }

    public void setAssists(String assists) {
        this.assists = assists;
    }

    public String getMinutes_played() {
        return minutes_played;
    }

    public void setMinutes_played(String minutes_played) {
        this.minutes_played = minutes_played;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFitness() {
        return fitness;
    }

    public void setFitness(String fitness) {
        this.fitness = fitness;
    }

    /**
     * Takes a Context because the labels are string resources, so the text follows the device's
     * language.
     */
    public String getPositionShort(Context context){
        switch (position){
            case Player.GOALKEEPER:
                return context.getString(R.string.gk);
            case Player.DEFENDER:
                return context.getString(R.string.df);
            case Player.MIDFIELDER:
                return context.getString(R.string.mf);
            case Player.STRIKER:
                return context.getString(R.string.st);
            // The header constant and any unrecognised position both yield the add_player label,
            // so a header entry and unknown data display alike.
            case Player.SECTION_HEADER:
                return context.getString(R.string.add_player);
            default:
                return context.getString(R.string.add_player);
        }
    }

    /**
     * Sorts by current value in descending order: comparing "5.5" with "7.0", the first is
     * smaller, so compare returns 1 and the 5.5 player goes after the 7.0 one.
     */
    public static class ValueComparator implements Comparator<ClubPlayer> {
        @Override
        public int compare(ClubPlayer a, ClubPlayer b) {
            // The tie test uses Float.equals on the boxed values, so equal values return 0 and
            // keep their relative order under a stable sort.
            if(Float.valueOf(a.getCurrent_value()).equals(Float.valueOf(b.getCurrent_value()))) {
                return 0;
            } else {
                return (Float.valueOf(a.getCurrent_value()) < Float.valueOf(b.getCurrent_value())) ? 1 : -1;
            }
        }
    }

    /**
     * Same descending pattern over points parsed as integers: 30 against 12 returns -1 and places
     * the 30-point player first.
     */
    public static class PointsComparator implements Comparator<ClubPlayer> {
        @Override
        public int compare(ClubPlayer a, ClubPlayer b) {
            // Using equals on the boxed Integers rather than == avoids comparing object identity,
            // which fails for values outside the small cached range.
            if(Integer.valueOf(a.getPts_total()).equals(Integer.valueOf(b.getPts_total()))) {
                return 0;
            } else {
                return (Integer.valueOf(a.getPts_total()) < Integer.valueOf(b.getPts_total())) ? 1 : -1;
            }
        }
    }

    /**
     * Ascending alphabetical order without regard to case, so "alex" and "Alex" compare equal; a
     * null name throws NullPointerException.
     */
    public static class NameComparator implements Comparator<ClubPlayer> {
        @Override
        public int compare(ClubPlayer a, ClubPlayer b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }
}
