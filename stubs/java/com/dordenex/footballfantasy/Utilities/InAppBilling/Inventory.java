// Stand-in for the in-app billing helper's Inventory (Google's Play Billing v3 sample "util" code,
// which is not in the repo). The stand-in IabHelper's inventory always holds no purchase.
package com.dordenex.footballfantasy.Utilities.InAppBilling;

public class Inventory {

    Inventory() {
    }

    /**
     * Always false here, while the sample's inventory answers from the purchases it holds.
     */
    public boolean hasPurchase(String sku) {
        return false;
    }

    public Purchase getPurchase(String sku) {
        return null;
    }
}
