/*
 * A coin pack whose three strings are passed to the constructor and only read back; there are no
 * setters, so a pack never changes once built.
 */
package com.dordenex.footballfantasy.POJOs;

/**
 * One coin pack offered for purchase: its store SKU, title and price.
 */
public class CoinPack {

    private String SKU_ID;
    private String title;
    private String price;

    public CoinPack(String SKU_ID, String title, String price) {
        this.SKU_ID = SKU_ID;
        this.title = title;
        this.price = price;
    }

    public String getSKU_ID() {
        return SKU_ID;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
