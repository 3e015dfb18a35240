package jp.lorlevik.mediation.gma;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.lorlevik.mediation.gma";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "7.5.1";
  public static final int LORLEVIK_SDK_VERSION_MAJOR = 7;
  public static final int LORLEVIK_SDK_VERSION_MINOR = 5;
  public static final int LORLEVIK_SDK_VERSION_PATCH = 1;
}
