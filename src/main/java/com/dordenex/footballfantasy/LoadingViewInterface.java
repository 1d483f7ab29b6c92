package com.dordenex.footballfantasy;

/**
 * Common interface for showing and hiding a loading view
 */

public interface LoadingViewInterface {
    /**
     * Both methods update views, so call them on the main thread.
     */
    void showLoading();
    void hideLoading();
}
