package ai.alredor.capture.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ai.alredor.capture.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.2";
}
