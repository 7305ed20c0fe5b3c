// Stand-in for Firebase Remote Config (not available): every fetch fails, so the app keeps its defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(Map<String, Object> values, String namespace) {
        // The namespace is ignored here, while the real class keeps defaults per namespace.
        defaults.putAll(values);
    }

    /**
     * There is no config server here: the returned task is already complete and not successful.
     */
    public Task<Void> fetch() {
        return new FailedTask();
    }

    /**
     * Nothing was ever fetched, so there is nothing to activate.
     */
    public boolean activateFetched() {
        return false;
    }

    public boolean getBoolean(String key, String namespace) {
        Object value = defaults.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public long getLong(String key, String namespace) {
        Object value = defaults.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private static final class FailedTask extends Task<Void> {

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public Task<Void> addOnCompleteListener(OnCompleteListener<Void> listener) {
            // Runs the listener inline here, while real tasks post listeners to the main thread.
            listener.onComplete(this);
            return this;
        }
    }
}
