/*
 * Shows a FunnyAd full screen inside this activity's layout container. The integer extra
 * "FUNNY_FROM" (0 when absent) is passed to the ad. Orientation is locked to portrait except on
 * tablets, and system UI is hidden on create and again on every resume. The ad is released on
 * destroy, and Back finishes the activity only when release() returns true.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.advertisement.FunnyAd;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.LanguageUtils;
import com.jyuj.sacdf.R;

public class FunnyAdActivity extends AppCompatActivity {

    private FunnyAd funnyAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageUtils before anything else uses it, so resources
        // load in the language it selects.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets may rotate freely, while other devices are held in portrait.
        boolean supportLandscapeOrientation = DimensionUtils.isTablet(this);

        int from = getIntent().getIntExtra("FUNNY_FROM", 0);

        setRequestedOrientation(supportLandscapeOrientation
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        hideSystemUi();

        setContentView(R.layout.funny_ad_activity);

        // funnyAd must exist before onDestroy or onKeyDown run, because both call release() on it
        // without a check.
        funnyAd = new FunnyAd(this, from);
        FrameLayout container = (FrameLayout) findViewById(R.id.funny_ad_container);

        funnyAd.attachTo(container);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logs the screen name on every start, not only on first creation.
        FirebaseAnalyticsHelper.logScreen(this, getClass().getSimpleName());
    }

    private void hideSystemUi() {
        // Below API 16 the window fullscreen flag is used. Newer APIs set a system UI visibility
        // flag on the decor view.
        if (Build.VERSION.SDK_INT < 16)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(4);
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The result of release() is ignored here. After a Back press that finished the activity,
        // release() is called a second time here.
        funnyAd.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // If release() returns true, the activity finishes and the key is consumed. If it
                // returns false, the key falls through to the default Back handling.
                if (funnyAd.release()) {
                    finish();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
