/*
 * Holds a team's store and transfer settings as strings: coins, live transfers, transfer
 * wildcards, a same-team value, free transfers per week, an on-the-fly value, team value, budget
 * and super captain. Setters store values as given and getters return them unchanged, with no
 * parsing or range checks, so callers convert each one to a number or flag before use.
 */
package com.dordenex.footballfantasy.POJOs;

public class CurrentTeamStoreInfo {
    private String coins;
    private String live_transfers;
    private String transfer_wildcards;
    private String from_same_team;
    private String free_per_week;
    private String on_the_fly;
    /**
     * Value and budget are separate strings and this class does no arithmetic between them, so
     * comparing the two needs both parsed by the caller.
     */
    private String value;
    private String budget;
    private String super_captain;

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getLive_transfers() {
        return live_transfers;
    }

    public void setLive_transfers(String live_transfers) {
        this.live_transfers = live_transfers;
    }

    public String getTransfer_wildcards() {
        return transfer_wildcards;
    }

    public void setTransfer_wildcards(String transfer_wildcards) {
        this.transfer_wildcards = transfer_wildcards;
    }

    public String getFrom_same_team() {
        return from_same_team;
    }

    public void setFrom_same_team(String from_same_team) {
        this.from_same_team = from_same_team;
    }

    public String getFree_per_week() {
        return free_per_week;
    }

    public void setFree_per_week(String free_per_week) {
        this.free_per_week = free_per_week;
    }

    public String getOn_the_fly() {
        return on_the_fly;
    }

    public void setOn_the_fly(String on_the_fly) {
        this.on_the_fly = on_the_fly;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getSuper_captain() {
        return super_captain;
    }

    public void setSuper_captain(String super_captain) {
        this.super_captain = super_captain;
    }
}
