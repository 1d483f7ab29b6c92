/*
 * Store entry whose id, item, description, price, max and image are only read. itemCount is the
 * one mutable field: callers change it directly while the user picks items. createBuyCoinsItem
 * makes a bare entry whose other fields stay null or 0.
 */
package com.dordenex.footballfantasy.POJOs;

public class StoreItem {

    private String id;
    private String item;
    private String description;
    private int price;
    private int max;
    private String image;
    /**
     * How many of this item the user has picked in the store. Kept on the client only.
     */
    public int itemCount;

    /**
     * The "buy coins" row of the store. Its id is "0".
     */
    public static StoreItem createBuyCoinsItem() {
        StoreItem item = new StoreItem();
        item.id = "0";
        return item;
    }

    public String getId() {
        return id;
    }

    public String getItem() {
        return item;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getMax() {
        return max;
    }

    public String getImage() {
        return image;
    }

    public int getItemCount() {
        return itemCount;
    }
}
