/*
 * Two calls a screen implements to turn its buttons on and off.
 */
package com.dordenex.footballfantasy.Utilities;

/**
 * Screens whose buttons are turned off while there is no internet connection.
 */
public interface SetUpButtonsForInternetCheck {

    void enableButtons();

    void disableButtons();
}
