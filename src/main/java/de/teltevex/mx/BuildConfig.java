package de.teltevex.mx;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String APPLICATION_ID = "de.teltevex.mx";

    public static final String BUILD_TYPE = "debug";

    public static final int VERSION_CODE = 7;

    public static final String VERSION_NAME = "0.3.3";
}
