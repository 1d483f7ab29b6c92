// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalConfiguration
// (the SDK is not available): holds the settings passed to PaymentActivity.
package com.paypal.android.sdk.payments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the SDK's class, this keeps only these five settings; options such as acceptCreditCards
 * have no setter here.
 */
public class PayPalConfiguration implements Parcelable {

    public static final String ENVIRONMENT_LIVE = "live";

    private String environment;
    private String clientId;
    private String merchantName;
    private Uri merchantPrivacyPolicyUri;
    private Uri merchantUserAgreementUri;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PayPalConfiguration merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        this.merchantPrivacyPolicyUri = uri;
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        this.merchantUserAgreementUri = uri;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(clientId);
        dest.writeString(merchantName);
        dest.writeParcelable(merchantPrivacyPolicyUri, flags);
        dest.writeParcelable(merchantUserAgreementUri, flags);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            PayPalConfiguration config = new PayPalConfiguration()
                    .environment(in.readString())
                    .clientId(in.readString())
                    .merchantName(in.readString());
            config.merchantPrivacyPolicyUri = in.readParcelable(Uri.class.getClassLoader());
            config.merchantUserAgreementUri = in.readParcelable(Uri.class.getClassLoader());
            return config;
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
