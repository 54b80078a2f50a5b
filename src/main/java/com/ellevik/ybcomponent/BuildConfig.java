package com.ellevik.ybcomponent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ellevik.ybcomponent";
  public static final int BUILD_TYPE = 2;
  public static final String BUILD_TYPE_STRING = "Release";
}
