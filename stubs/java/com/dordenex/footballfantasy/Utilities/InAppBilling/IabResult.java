// Stand-in for the in-app billing helper's IabResult (Google's Play Billing v3 sample "util" code,
// which is not in the repo): the response code and message of one billing operation.
package com.dordenex.footballfantasy.Utilities.InAppBilling;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    /**
     * Keeps the message as given, while the sample's IabResult appends the response description to
     * it.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
