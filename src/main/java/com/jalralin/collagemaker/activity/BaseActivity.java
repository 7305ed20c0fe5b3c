/*
 * Every screen of the app inherits four hooks from here. The language is applied to the context,
 * each start is logged, and AppConfig's static current activity and context are kept up to date.
 * Activity results go to the billing manager before the screen sees them.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.LanguageUtils;

/**
 * Base of the app's screens: the app's language, screen logging, the current activity the ad
 * managers show on, and purchase results handed to the billing manager first.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language must be applied to the base context before the activity loads any
        // resources.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the simple class name, so each subclass is logged under its own name with no extra
        // code.
        FirebaseAnalyticsHelper.logScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the fields name the activity that resumed last.
        AppConfig.currentActivity = this;
        AppConfig.currentContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still names this activity: when A opens B, B resumes before A is
        // destroyed, and A must not erase B.
        if (AppConfig.currentActivity == this) {
            AppConfig.currentActivity = null;
        }
        if (AppConfig.currentContext == this) {
            AppConfig.currentContext = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A purchase flow's result belongs to the billing manager; everything else to the screen.
        if (!IabManager.getInstance(this).onActivityResult2(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
