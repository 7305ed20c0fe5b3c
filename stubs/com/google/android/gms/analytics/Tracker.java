// Stand-in for the Google Analytics Tracker (not available): hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
        // No analytics backend here.
    }

    public void set(String key, String value) {
    }

    public void setSampleRate(double sampleRate) {
    }
}
