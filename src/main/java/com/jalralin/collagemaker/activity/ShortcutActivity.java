/*
 * Relays a shortcut launch: logs an analytics select-content event, then starts DummyActivity with
 * extras marking the shortcut origin and a mode, and finishes at once.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

public class ShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalyticsHelper.logSelectContent(ShortcutActivity.this, "ShortCut", "Shortcut");
        final Intent intent = new Intent(ShortcutActivity.this, DummyActivity.class);
        // CLEAR_TOP reuses a DummyActivity already in the task and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_FROM_SHORTCUT_ACTIVITY", true);
        intent.putExtra("EXTRA_KEY_MODE", 32);
        startActivity(intent);

        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
