/*
 * Runs the gallery screen of the collage editor: it locks graphics items while the gallery is
 * open, turns camera results into an image path for the view, and swaps the selected grid image
 * through ItemReplaceHelper. startUpCamera starts the camera and returns the Uri of the target
 * file. processActivityResult handles the returned result, and for request code 4 it moves the
 * photo into a JPG through processTakePhotoResult before calling view.setText. The selected index
 * is saved under the key mPreviousSelectedIndex, restored into previousSelectedIndex and used in
 * onCreate. ItemReplaceHelper reports back through onReplaceStart and onReplaceEnd.
 */
package com.jalralin.collagemaker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.TextEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.layout.ItemReplaceHelper;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.CameraUtils;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jyuj.sacdf.R;

import java.io.File;

public final class ImageGalleryPresenter
    extends BasePresenter2<TextEditView> implements ItemReplaceHelper.Callback {

    /**
     * Set from the tab (true only for tab 1) and from visibility; whichever of onTabChanged and
     * onVisibilityChanged runs last decides the value.
     */
    private boolean isSinglePane;
    /**
     * Stays -1 unless onRestoreInstanceState reads a saved index; onCreate looks up the item at
     * this index.
     */
    private int previousSelectedIndex = -1;
    /**
     * When false, startUpCamera refuses any requestCode of 18 or more.
     */
    private boolean unlimitedSelection;
    private ItemReplaceHelper itemReplacer;

    public ImageGalleryPresenter(boolean unlimitedSelection) {
        // This presenter is the helper's Callback, so each replacement calls onReplaceStart and
        // onReplaceEnd here.
        itemReplacer = ItemReplaceHelper.create(context, this);
        this.unlimitedSelection = unlimitedSelection;
    }

    @Override
    public boolean onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onCreate(intent, args, savedInstanceState);

        // If the item selected before the state was saved is an image item, it is reset and tab 1
        // is selected again.
        GridImageItem selectedItem = GraphicsManager.getItem(previousSelectedIndex);
        if (GraphicsManager.isImageItem(selectedItem)) {
            GraphicsManager.resetItem(selectedItem);
            view.setSelectedTab(1);
        }

        return true;
    }

    /**
     * Undoes the lock set by showGallery and redraws.
     */
    public void dismissGallery() {
        GraphicsItemManager.getInstance().setLocked(false);
        view.requestRender();
    }

    public void showGallery() {
        // removeFragment(null) runs only when the ImageTattooFragment is not visible; items are
        // locked in both cases.
        if (!view.isFragmentVisible(ImageTattooFragment.class)) {
            view.removeFragment(null);
        }
        GraphicsItemManager.getInstance().setLocked(true);
        view.requestRender();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current selection rather than previousSelectedIndex, so the stored index
        // follows the selection at save time.
        outState.putInt("mPreviousSelectedIndex", GraphicsManager.getSelectedIndex());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives 0, not the field's starting value of -1.
        previousSelectedIndex = savedInstanceState.getInt("mPreviousSelectedIndex", 0);
    }

    @Override
    public String getPresenterName() {
        return "ImageGalleryPresenter";
    }

    /**
     * Always returns false. Checks run in this order: a null activity only logs; a non-OK result
     * deletes the temp file at uri; a null intent with any request code other than 4 deletes the
     * temp file, shows a toast and logs an analytics event. Only request code 4 goes further, so a
     * successful result with another code does nothing. For example, code 4 with RESULT_OK and a
     * null intent still reaches the camera branch.
     */
    public boolean processActivityResult(AppCompatActivity activity, int requestCode, int resultCode, Intent intent, Uri uri) {
        LogUtils.log("ImageGalleryPresenter", "processActivityResult start");
        ReportUtils.appendReportLog("ImageSelector:onActivityResult:" + requestCode
            + ", resultCode=" + resultCode
            + ", Intent=" + intent
            + ", uri=" + uri);
        if (activity == null) {
            LogUtils.log("ImageGalleryPresenter", "processActivityResult failed: activity == null");
        } else if (resultCode != Activity.RESULT_OK) {
            FileUtils.deleteFile(PathUtils.getUriPath(uri));
            LogUtils.log("ImageGalleryPresenter", "processActivityResult failed: resultCode != Activity.RESULT_OK");
        } else if (intent == null && requestCode != 4) {
            // Clear image temp file
            FileUtils.deleteFile(PathUtils.getUriPath(uri));
            Toast.makeText(context, activity.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT).show();
            AnalyticsTracker.trackEventDefault(context, "Photo: Failure delivering result", "Intent data = null", Build.MODEL);
        } else {
            if (requestCode == 4) {
                // uri now points to the moved JPG, or is null if the move failed.
                uri = processTakePhotoResult(activity, requestCode, uri);
                if (uri != null) {
                    PathUtils.getBooleanByUriType(context, true, uri);
                    String imagePath = PathUtils.getUriPath(uri);
                    view.setText(imagePath);
                } else {
                    LogUtils.log("ImageGalleryPresenter", "postProcessActivityResult failed: uri == null");
                    Toast.makeText(context, context.getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT).show();
                    AnalyticsTracker.trackEventDefault(context, "Unknow", "UriIsNull", Build.MODEL);
                }
            }
        }
        return false;
    }

    /**
     * Returns a Uri for the JPG made by CameraUtils.moveUriToJpg, or null when requestCode is not
     * 4, uri is null, or the grant or move throws. On a throw, the file at uri is deleted and an
     * analytics event is logged.
     */
    private Uri processTakePhotoResult(AppCompatActivity activity, int requestCode, Uri uri) {
        Uri imageUri = null;
        if (requestCode != 4) {
            LogUtils.log("ImageGalleryPresenter", "processTakePhotoResult failed: requestCode != MessageDef.TAKE_PHOTO_REQUEST_CODE");
        } else if (uri == null) {
            LogUtils.log("ImageGalleryPresenter", "processTakePhotoResult failed: uri == null");
        } else {
            try {
                activity.grantUriPermission("breastenlarger.bodyeditor.photoeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                LogUtils.log("ImageGalleryPresenter", "Take photo filePath=" + uri);
                imageUri = PathUtils.stringToUri(CameraUtils.moveUriToJpg(activity, uri).getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.deleteFile(PathUtils.getUriPath(uri));
                AnalyticsTracker.trackEventDefault(context, "ImageGalleryPresenter",
                    "Take Photo result grantUriPermission Exception", uri.toString());
            }
        }
        return imageUri;
    }


    /**
     * Returns the Uri of the file the camera should write to, or null when the fragment or its
     * activity is missing, the activity is not an AppCompatActivity, the limit check fails, or
     * CameraUtils creates no file.
     */
    public Uri startUpCamera(Fragment fragment, int requestCode) {
        Uri imageUri = null;

        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.log("ImageGalleryPresenter", "processStartUpCamera failed: fragment == null || fragment.getActivity() == null");
        } else if (!(fragment.getActivity() instanceof AppCompatActivity)) {
            LogUtils.log("ImageGalleryPresenter", "processStartUpCamera failed: activity not a AppCompatActivity instance");
        } else {
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            // Without unlimited selection, a requestCode of 18 or more shows the 18-photo limit
            // hint and starts no camera.
            if (!unlimitedSelection && requestCode >= 18){
                ShareUtils.showToast(activity.getString(R.string.collage_select_photo_limit_hint, "18"));
            } else {
                // Camera
                File photoUriFile = CameraUtils.takePhotoFromFragment(fragment);
                imageUri = photoUriFile != null ?
                    PathUtils.stringToUri(photoUriFile.getAbsolutePath()) : null;
            }
        }
        return imageUri;
    }

    /**
     * True only when the selected item is an image item and ItemReplaceHelper reports success;
     * otherwise false.
     */
    public boolean replaceItem(String imagePath) {
        GridImageItem item = GraphicsManager.getSelectedItem();
        boolean ok = false;
        if (!GraphicsManager.isImageItem(item)) {
            LogUtils.log("ImageGalleryPresenter", "processReplaceItem failed: selectedItem not a ImageItem");
        } else {
            ok = itemReplacer.replaceItem(item, imagePath);
        }
        return ok;
    }

    /**
     * Called by ItemReplaceHelper. The top bar stays hidden until onReplaceEnd shows it again.
     */
    @Override
    public void onReplaceStart() {
        view.hideTopBar();
        view.setSelectedTab(1);
    }

    @Override
    public void onReplaceEnd() {
        view.showTopBar();
        view.setSelectedTab(1);
    }

    @Override
    public void onTabChanged(int tabPosition) {
        super.onTabChanged(tabPosition);

        isSinglePane = tabPosition == 1;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);

        isSinglePane = isVisible;
    }
}
