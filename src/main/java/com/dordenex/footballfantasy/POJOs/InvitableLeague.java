/*
 * A league's id and name, readable only through getters.
 */
package com.dordenex.footballfantasy.POJOs;

public class InvitableLeague {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
