/*
 * Holds the PayPal, Google and cancel controls of the payment-method popup, looked up by
 * ButterKnife from the inflated popup view. The activity then attaches a click handler to each
 * one.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.GetCoins;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordenex.footballfantasy.R;

public class PaymentPopupVH {

    @BindView(R.id.paypal) public LinearLayout paypal_LinearLayout;
    @BindView(R.id.google) public LinearLayout google_LinearLayout;
    @BindView(R.id.cancel) public Button cancel_Button;

    public PaymentPopupVH(View root) {
        ButterKnife.bind(this, root);
    }
}
