/*
 * Holds the text, option list, button state and price details for one premium account offer, and
 * flattens them into a Parcel so the offer can travel inside a Bundle. The parcel constructor
 * reads the fields back in the same order that writeToParcel writes them.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PremiumAccounts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AccountInfo implements Parcelable {
    public String title = "";
    public String subtitle = "";
    public ArrayList<String> options = new ArrayList<>();
    public boolean isButtonVisible = false;
    public boolean isButtonEnabled = false;
    public String buttonTitle = "";
    public String SKU_ID;
    public String price = "";
    public String paypalPrice;

    public AccountInfo(){

    }

    /**
     * Reads must follow the writeToParcel sequence exactly, because Parcel values are positional;
     * swapping two reads would, for example, put the subtitle text into title or misread a byte as
     * a string.
     */
    protected AccountInfo(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        options = in.createStringArrayList();
        // Booleans travel as single bytes, 1 for true and 0 for false, so any nonzero byte decodes
        // as true.
        isButtonVisible = in.readByte() != 0;
        isButtonEnabled = in.readByte() != 0;
        buttonTitle = in.readString();
        SKU_ID = in.readString();
        price = in.readString();
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeStringList(options);
        dest.writeByte((byte) (isButtonVisible ? 1 : 0));
        dest.writeByte((byte) (isButtonEnabled ? 1 : 0));
        dest.writeString(buttonTitle);
        dest.writeString(SKU_ID);
        dest.writeString(price);
    }
}
