/*
 * Read-only profile of a manager, filled by reflection since it has no setters. Experience, level
 * and coins arrive as strings, so callers must parse them before doing arithmetic.
 */
package com.dordenex.footballfantasy.POJOs;

/**
 * The manager behind a team. account_type runs from 1 (basic) to 5 (full premium).
 */
public class ManagerInfo {

    private String username;
    private String real_name;
    private String exp;
    private String level;
    private String coins;
    /**
     * An int, unlike the other fields, so it can be compared directly. If the value is never set
     * it stays 0, which is below the 1 to 5 range.
     */
    private int account_type;
    private String account_typePretty;
    private String sample_used;

    public String getUsername() {
        return username;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getExp() {
        return exp;
    }

    public String getLevel() {
        return level;
    }

    public String getCoins() {
        return coins;
    }

    public int getAccount_type() {
        return account_type;
    }

    public String getAccount_typePretty() {
        return account_typePretty;
    }

    public String getSample_used() {
        return sample_used;
    }
}
