/*
 * Forwards a launch to the editor or to the home screen without showing anything, and stores the
 * mode and the share flag in AppConfig on the way.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppConfig;

import java.util.ArrayList;

/**
 * No-UI entry of the home-screen shortcut and the share target: sets the editor's mode, then
 * opens the editor on the given photos, or the home screen (which asks for photos) without any.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 32 is used when the launching intent carries no mode.
        int mode = intent.getIntExtra("EXTRA_KEY_MODE", 32);
        ArrayList<String> paths = intent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        LogUtils.log("DummyActivity", "mode=" + mode + ", paths=" + paths);

        AppConfig.setEditMode(mode);
        // False unless the launch sets the share extra, so every launch replaces the earlier
        // value.
        AppConfig.isSaveFromShare = intent.getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false);

        // A null or empty path list sends the user to the home screen instead of the editor.
        Intent next = new Intent(this, paths != null && !paths.isEmpty() ? ImageEditActivity.class : MainActivity.class);
        next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        next.putExtra("EXTRA_KEY_MODE", mode);
        if (paths != null && !paths.isEmpty()) {
            next.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        }
        startActivity(next);
        // Finishing at once keeps this screen out of the back stack.
        finish();
    }
}
