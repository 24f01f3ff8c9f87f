package pl.rendator.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "pl.rendator.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.4";
    public static final boolean IS_CRASHLYTICS_RELEASE = false;
    public static final int CRASHLYTICS_LOG_LEVEL = 0;
}
