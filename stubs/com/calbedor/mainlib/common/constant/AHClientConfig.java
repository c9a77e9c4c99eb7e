package com.calbedor.mainlib.common.constant;

/**
 * Stand-in for the host app's client config (stubs/, not the real library): the debug flag from
 * the system property ahclient.debug, the version from ahclient.version (default "1.0.0").
 */
public class AHClientConfig {
    private static final AHClientConfig INSTANCE = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return Boolean.parseBoolean(System.getProperty("ahclient.debug"));
    }

    public String getAhClientVersion() {
        return System.getProperty("ahclient.version", "1.0.0");
    }
}
