/*
 * Records one round's best team: its id, round, formation, weekly and total points and season as
 * strings behind getters and setters, plus public TeamHistoryPlayer slots for two goalkeepers, six
 * defenders, six midfielders and four strikers. The slots are plain public fields without
 * accessors, so they are read and written directly and stay null until assigned.
 */
package com.dordenex.footballfantasy.POJOs;

public class DreamTeam {
    private String id;
    private String round;
    private String formation;
    private String pts_week;
    private String pts_total;
    private String season;

    /**
     * Eighteen slots in all; nothing here checks which of them the formation string expects to be
     * filled.
     */
    public TeamHistoryPlayer gk1;
    public TeamHistoryPlayer gk2;
    public TeamHistoryPlayer def1;
    public TeamHistoryPlayer def2;
    public TeamHistoryPlayer def3;
    public TeamHistoryPlayer def4;
    public TeamHistoryPlayer def5;
    public TeamHistoryPlayer def6;
    public TeamHistoryPlayer mid1;
    public TeamHistoryPlayer mid2;
    public TeamHistoryPlayer mid3;
    public TeamHistoryPlayer mid4;
    public TeamHistoryPlayer mid5;
    public TeamHistoryPlayer mid6;
    public TeamHistoryPlayer st1;
    public TeamHistoryPlayer st2;
    public TeamHistoryPlayer st3;
    public TeamHistoryPlayer st4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getFormation() {
        return formation;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    public String getPts_week() {
        return pts_week;
    }

    public void setPts_week(String pts_week) {
        this.pts_week = pts_week;
    }

    public String getPts_total() {
        return pts_total;
    }

    public void setPts_total(String pts_total) {
        this.pts_total = pts_total;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }
}
