/*
 * Pairs a shown title with an optional value; the one-argument constructor leaves value null. As a
 * Nameable its subtitle is always empty, so a pick list shows only the title.
 */
package com.dordenex.footballfantasy.Activities;

/**
 * A row of a simple pick list: the title shown and the value it stands for.
 */
public class SimpleListItem implements Nameable {

    private String title;
    public String value;

    public SimpleListItem(String title) {
        this.title = title;
    }

    public SimpleListItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
