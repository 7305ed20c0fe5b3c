/*
 * Holds one fixed throttle interval behind an eagerly created singleton.
 */
package com.jalralin.baseutils.utils;

/**
 * Interval that RequestThrottle keeps between two accepted requests of one key.
 */
public final class ThrottleConfig {
    private static final ThrottleConfig instance = new ThrottleConfig();
    /**
     * Fixed at 500 with no setter, so every caller reads the same value.
     */
    private final int throttleInterval = 500;

    public static ThrottleConfig getInstance() {
        return instance;
    }

    private ThrottleConfig() {
    }

    public int getThrottleInterval() {
        return throttleInterval;
    }
}
