/*
 * Declares a contract for objects that supply a title and subtitle.
 */
package com.dordenex.footballfantasy.Activities;

public interface Nameable {

  String getTitle();

  String getSubtitle();
}
