// Stand-in for the in-app billing helper's Purchase (Google's Play Billing v3 sample "util" code,
// which is not in the repo). No purchase is ever made through the stand-in IabHelper, so none exists.
package com.dordenex.footballfantasy.Utilities.InAppBilling;

public class Purchase {

    /**
     * Cannot be built here, unlike the sample's Purchase, which is made from purchase JSON and a
     * signature.
     */
    private Purchase() {
    }
}
