package com.dordenex.footballfantasy.Utilities;

import com.dordenex.footballfantasy.Activities.Nameable;

/**
 * A country: its id (the code the server sends as country_id) and its name.
 */
public class Country implements Nameable {

    public String id;
    public String name;

    public Country(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
