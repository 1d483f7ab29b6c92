// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentActivity
// (the SDK is not available). No payment can be made here: it always finishes with RESULT_CANCELED.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the SDK's activity, neither extra is read or shown.
        setResult(RESULT_CANCELED);
        finish();
    }
}
