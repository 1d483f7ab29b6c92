/*
 * A read-only invite row: the invite's own id, the league's id, name and type, its members and its
 * entry fee. All are strings, filled by reflection since there are no setters.
 */
package com.dordenex.footballfantasy.POJOs;

public class InviteListItem {

    private String id;
    private String league_id;
    private String league_name;
    private String type;
    private String members;
    private String entry_fee;

    public String getId() {
        return id;
    }

    public String getLeague_id() {
        return league_id;
    }

    public String getLeague_name() {
        return league_name;
    }

    public String getType() {
        return type;
    }

    public String getMembers() {
        return members;
    }

    public String getEntry_fee() {
        return entry_fee;
    }
}
