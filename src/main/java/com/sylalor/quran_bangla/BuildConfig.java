package com.sylalor.quran_bangla;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sylalor.quran_bangla_new";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "quran_bangla_new";
  public static final int VERSION_CODE = 42;
  public static final String VERSION_NAME = "2.7";
}
