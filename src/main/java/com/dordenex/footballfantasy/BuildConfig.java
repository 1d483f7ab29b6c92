package com.dordenex.footballfantasy;

/*
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.global_multimedia.fantasy_laliga";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "laliga";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "0.9.10";
}
