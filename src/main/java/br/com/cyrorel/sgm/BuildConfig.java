package br.com.cyrorel.sgm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "br.com.cyrorel.sgm";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "136.0";
}
