/*
 * A single shared instance that hands events to the default EventBus, which delivers them to its
 * registered subscribers.
 */
package com.jalralin.baseutils.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts on the default EventBus.
 */
public final class EventBusUtils {
    private static final EventBusUtils instance = new EventBusUtils();

    public static EventBusUtils getInstance() {
        return instance;
    }

    private EventBusUtils() {
    }

    public void post(Object sender, Object event) {
        EventBus.getDefault().post(event);
    }
}
