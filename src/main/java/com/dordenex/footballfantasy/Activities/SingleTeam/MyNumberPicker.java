/*
 * A NumberPicker subclass with only the XML inflation constructor, so it can be created from a
 * layout but not built in code.
 */
package com.dordenex.footballfantasy.Activities.SingleTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker declared in challenge_dialog (id coins); the challenge dialogs set its range and
 * displayed values and read the chosen index back with getValue().
 */
public class MyNumberPicker extends NumberPicker {

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
