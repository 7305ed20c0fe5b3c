/*
 * Rate-limits work per string key. tryAcquire succeeds for an unseen key, or once the configured
 * interval has passed since that key's last success, and then records the new time; clearThrottle
 * forgets the key.
 */
package com.jalralin.baseutils.utils;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public final class RequestThrottle {

    private static ConcurrentHashMap<String, Long> lastRequestTimes = new ConcurrentHashMap<>();

    public static boolean tryAcquire(String key) {
        int timeInterval = ThrottleConfig.getInstance().getThrottleInterval();
        // The clock counts time since boot and never goes backwards, so changes to the wall-clock
        // time do not shift the window.
        Long currentTime = SystemClock.elapsedRealtime();
        Long lastTime = lastRequestTimes.get(key);
        // a stored time of -1 blocks the key until it is cleared
        boolean success = lastTime == null || lastTime != -1 && currentTime - lastTime >= timeInterval;
        if (success) {
            lastRequestTimes.put(key, currentTime);
        }

        return success;
    }
    
    public static void clearThrottle(String key) {
        lastRequestTimes.remove(key);
    }
}
