/*
 * Handles the result page's actions after a picture is saved. share reads the clicked row's
 * position from the ShareAdapter holder and passes the file path to the matching ShareUtils call.
 * showRateDialog chooses between the rate library's dialog and the app's own rating dialogs from
 * values in AppPreferences and its SharedPreferences. share requires a ShareAdapter holder, and
 * the rating path requires the activity to be a BaseActivity.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.RateFeedbackFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.e.listener.ProgressView;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.util.RateUsHelper;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jyuj.sacdf.R;

/**
 * Presenter of the result page: shares the saved picture to the chosen target and asks for a
 * rating.
 */
public final class ImageResultPresenter extends BasePresenter<ProgressView> {

    /**
     * Packages of the share row, by ShareAdapter position (3 to 6).
     */
    private static final String[] SHARE_PACKAGES = {
            null, null, null, "com.whatsapp", "com.facebook.katana", "com.facebook.orca",
            "com.twitter.android"};

    /**
     * Shares imagePath to the target of the clicked row: 0 any app, 1 save (already saved, so
     * only its place is shown), 2 Instagram, 3 to 6 the listed apps, 7 e-mail.
     */
    public void share(Activity activity, RecyclerView.ViewHolder holder, String imagePath) {
        // A holder from another adapter throws ClassCastException.
        int position = ((ShareAdapter.ViewHolder) holder).getSharePosition();
        LogUtils.log(getPresenterName(), "share position=" + position + ", path=" + imagePath);
        switch (position) {
            case 0:
                ShareUtils.shareImage(activity, imagePath, "image/*");
                break;
            case 1:
                ShareUtils.showToast(activity.getString(R.string.setting_savepath_title) + ": " + imagePath);
                break;
            case 2:
                ShareUtils.shareToInstagram(activity, imagePath, "image/*");
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // These positions index SHARE_PACKAGES directly, which is why its first three
                // entries are null placeholders.
                ShareUtils.shareToApp(activity, SHARE_PACKAGES[position], imagePath, "image/*");
                break;
            case 7:
                // Uses the mail message MIME type rather than an image type.
                ShareUtils.shareFile(activity, imagePath, "message/rfc822");
                break;
            // Any other position does nothing.
            default:
                break;
        }
    }

    /**
     * Asks for a rating when forced, or when the user has saved a picture and not rated yet. The
     * rate types Give5RateFragment handles (1, 2) ask with the app's own dialogs and count each
     * ask: Give5RateFragment, until its "Later" has ended the asking (state -2, type 1 from the
     * third ask on), then RateFeedbackFragment. Any other type asks with the rate library's dialog.
     */
    public void showRateDialog(boolean force, Activity activity) {
        // Example: a user who has not rated and has saved one picture is asked; one who has rated,
        // or saved nothing, is asked only when force is set.
        if (force || (!AppPreferences.isRated(activity) && AppPreferences.getSavedCount(activity) > 0)) {
            int rateType = AppPreferences.getRateType(activity);
            if (rateType != 1 && rateType != 2) {
                RateUsHelper.showRateDialog((BaseActivity) activity);
                return;
            }
            SharedPreferences prefs = AppPreferences.getPreferences(activity);
            // The ask counter goes up before the dialog shows; apply writes it asynchronously.
            prefs.edit().putInt("getRateCount", AppPreferences.getRateCount(activity) + 1).apply();
            // RateState is read straight from the same preferences: only -2 picks
            // RateFeedbackFragment, and any other value, including a missing key read as 0, picks
            // Give5RateFragment.
            FragmentFactory.instantiateDialog(activity, prefs.getInt("RateState", 0) == -2
                    ? RateFeedbackFragment.class : Give5RateFragment.class, null)
                    .showDialog(((BaseActivity) activity).getSupportFragmentManager());
        }
    }

    @Override
    public String getPresenterName() {
        return "ImageResultPresenter";
    }
}
