/*
 * Supplies the result screen's presenter and log tag, and a way back to the home screen that
 * cancels the photo grid work and releases the card ad.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;

import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.ImageResultPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

/**
 * Base of the result page: layout, view binding, its share/rate presenter, and the way home.
 */
public abstract class BaseResultActivity extends BaseMvpActivity {

    protected abstract String getTag();

    @Override
    protected BasePresenter createPresenter() {
        // Returns a new presenter each time onCreate calls this.
        return new ImageResultPresenter();
    }

    @Override
    protected String getTagName() {
        // Subclasses give the log tag through getTag.
        return getTag();
    }

    /**
     * Leaves the result page for the home screen, dropping the activities above it.
     */
    protected void returnToMain() {
        PhotoGridManager.getInstance(this).cancel();
        CardAdManager.getInstance().releaseCard();
        Intent intent = new Intent(this, MainActivity.class);
        // Clears the screens above an existing home screen and reuses it rather than stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
