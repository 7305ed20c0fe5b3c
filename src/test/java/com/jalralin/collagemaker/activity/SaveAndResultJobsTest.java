/*
 * Covers saving from the editor and the result page that follows. A save click sets a preference
 * flag, starts ImageResultActivity with the photo paths and finishes the editor. The result page
 * writes the JPEG in the background, and waitForSave pumps the looper until Home is enabled, which
 * happens on success and on failure alike. Checks then read the newest JPEG in the save folder,
 * the shadows' started intents, toasts and dialogs, and the preferences that steer the rate
 * prompts. Some tests write preferences before savedPage to choose which prompt or error appears.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrInfoCodeFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrReportFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.RateFeedbackFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Saving from the editor (and its errors), the result page that follows: preview, back, home, share, rate. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndResultJobsTest extends EditorRig {

    @Test
    public void saveWritesTheCollageAndTheResultPageLeadsBackOrHome() throws Exception {
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photo("save-red.jpg", RED), photo("save-blue.jpg", BLUE)));
        ImageEditActivity editor = open(2, photos.toArray(new String[0]));
        // Read before saving so the count can be checked to rise by exactly one.
        int saves = AppPreferences.getSavedCount(editor);

        click(editor, R.id.btn_save);
        assertTrue(AppPreferences.getPreferences(editor).getBoolean("IsClickSave", false));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the same ordered paths that opened the editor.
        assertEquals(photos, next.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertTrue(editor.isFinishing());

        // A 1920 px square JPEG named by prefix and time, the photos where their cells are
        ImageResultActivity result = waitForSave(next);
        File saved = lastSaved(result);
        // The two digit fields have fixed widths, which is what lets lastSaved's name sort put the
        // newest save last.
        assertTrue(saved.getName(), saved.getName().matches("BodyEditor_\\d{8}_\\d{9}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1920, picture.getWidth());
        assertEquals(1920, picture.getHeight());
        // 480 and 1440 are the centres of the left and right halves of the 1920 px row at
        // mid-height.
        assertTrue(near(RED, picture.getPixel(480, 960)));
        assertTrue(near(BLUE, picture.getPixel(1440, 960)));
        assertEquals(saves + 1, AppPreferences.getSavedCount(result));
        assertNotNull(result.findViewById(R.id.app_wall_entrance)); // the ad wall's entrance (AppWallCardTest)

        // Preview: opens full screen over the page; back first closes it (its closing reveal is
        // run by the render thread, which Robolectric lacks, so it is not waited for here)
        click(result.findViewById(R.id.results_page_preview));
        assertNotNull(FragmentFactory.findFragment(result, ImagePreviewFragment.class));
        // Back with the preview open starts nothing and keeps the page.
        result.onBackPressed();
        assertNull(shadowOf(result).getNextStartedActivity());
        assertFalse(result.isFinishing());

        // Back: the editor again with the same photos
        click(result.findViewById(R.id.btn_back));
        Intent editorAgain = shadowOf(result).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editorAgain.getComponent().getClassName());
        // The flag is set on the reopening intent, and the same photo list goes with it.
        assertTrue(editorAgain.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        assertEquals(photos, editorAgain.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));

        // Home: the body-sticker temp files go too
        File temp = new File(AppPreferences.getSavePath(result), ".tattooTemp/tattoo.png");
        // Both calls returning true proves the temp file is new, so its absence after Home is down
        // to Home.
        assertTrue(temp.getParentFile().mkdirs() && temp.createNewFile());
        click(result.findViewById(R.id.btn_home));
        assertFalse(temp.exists());
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    /** The editor with one photo, its save button, and the result page it opens once the save ends. */
    private ImageResultActivity savedPage(String name) throws Exception {
        // Used by the share, rate and failure tests to reach the result page after one save.
        ImageEditActivity editor = open(32, photo(name, GREEN));
        click(editor, R.id.btn_save);
        return waitForSave(shadowOf(editor).getNextStartedActivity());
    }

    /** The result page started with the editor's intent; it saves in the background and enables Home when done. */
    private ImageResultActivity waitForSave(Intent intent) throws Exception {
        ImageResultActivity page = start(ImageResultActivity.class, intent);
        // At most 60 rounds; the loop ends early once Home is enabled, and if it never is, the
        // page is returned anyway.
        for (int i = 0; i < 60 && !page.findViewById(R.id.btn_home).isEnabled(); i++) {
            settle();
        }
        // One more round, so prompts posted after the save are present when the caller looks.
        settle();
        return page;
    }

    @Test
    public void shareRowsHandThePictureToEachTarget() throws Exception {
        ImageResultActivity result = savedPage("share-green.jpg");
        File saved = lastSaved(result);
        // Laid out at 2000 by 300 so all 8 targets get child views; from here on, targets are
        // addressed by child position.
        RecyclerView row = lay((RecyclerView) result.findViewById(R.id.share_recycler_view), 2000, 300);
        assertEquals(8, row.getChildCount());

        // Other apps: a SEND of the picture through the app's file provider
        click(row.getChildAt(0));
        Intent other = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, other.getAction());
        Uri stream = other.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the package's .fileprovider authority, and the raw path travels
        // separately as EXTRA_KEY_IMAGE_FILE_PATH.
        assertEquals(result.getPackageName() + ".fileprovider", stream.getAuthority());
        assertEquals(saved.getPath(), other.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH"));

        // Save: already saved; says where
        click(row.getChildAt(1));
        // The toast ends with the saved file's path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved.getPath()));

        // Instagram, WhatsApp, Facebook, Messenger, Twitter are not installed: the "not installed" dialog
        String[] apps = {"Instagram", "Whatsapp", "Facebook", "Messenger", "Twitter"};
        // Children 2 to 6 follow the array's order, and each dialog title is the format string
        // filled with that name.
        for (int i = 0; i < apps.length; i++) {
            click(row.getChildAt(2 + i));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(String.format(result.getString(R.string.app_not_installed_title), apps[i]),
                    ((TextView) dialog.findViewById(R.id.no_app_dialog_title)).getText().toString());
            dialog.dismiss();
        }
        // None of the five clicks started anything.
        assertNull(shadowOf(result).getNextStartedActivity());

        // Installed, it gets the picture itself
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a package of that name with the shadow package manager makes child 3 send
        // straight to it.
        shadowOf(result.getPackageManager()).installPackage(whatsApp);
        click(row.getChildAt(3));
        // This target is started for a result, so it is read from the for-result queue rather than
        // getNextStartedActivity.
        ShadowActivity.IntentForResult sent = shadowOf(result).getNextStartedActivityForResult();
        assertEquals("com.whatsapp", sent.intent.getPackage());
        assertEquals(stream, sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // E-mail
        click(row.getChildAt(7));
        // Child 7 also starts for a result and carries the same file provider URI as the other
        // targets.
        Intent mail = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals("message/rfc822", mail.getType());
        assertEquals(stream, mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateAndFeedbackDialogsOpenTheStoreAndTheReport() throws Exception {
        ImageResultActivity result = savedPage("rate-green.jpg");
        // After the first save the page asks for a rating (its own prompt, left open here)
        assertFalse(AppPreferences.isRated(result));

        // Each prompt is built and shown on its own here; Reject leaves the rated flag false and
        // starts nothing.
        click(showDialog(result, Give5RateFragment.class).findViewById(R.id.reject_btn));
        assertFalse(AppPreferences.isRated(result));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(showDialog(result, Give5RateFragment.class).findViewById(R.id.give5rate_btn));
        // The store intent is read from the application's shadow, not the activity's.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + result.getPackageName(), market.getDataString());
        assertTrue(AppPreferences.isRated(result));

        click(showDialog(result, RateFeedbackFragment.class).findViewById(R.id.send_feedback_btn));
        // Send feedback removes the feedback dialog and adds the error report; both are found by
        // their class-name tags.
        assertNull(result.getSupportFragmentManager().findFragmentByTag(RateFeedbackFragment.class.getName()));
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag(ErrReportFragment.class.getName()));
    }

    /** Rate type 1: each save's page asks "Enjoying the app?" until its third "Later" (state -2), then for feedback. */
    @Test
    public void resultPageAsksToRateUntilTheThirdLaterThenForFeedback() throws Exception {
        // Starting getRateCount at 2 makes this save's prompt the third.
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("getRateCount", 2).apply();
        ImageResultActivity third = savedPage("rate-third.jpg");
        click(FragmentFactory.findFragment(third, Give5RateFragment.class).getView().findViewById(R.id.reject_btn));
        // The third Later is recorded as -2 in RateState.
        assertEquals(-2, AppPreferences.getPreferences(third).getInt("RateState", 0));
        ImageResultActivity next = savedPage("rate-next.jpg");
        // On the next save the rate prompt is gone and the feedback prompt appears; its send opens
        // the report and marks the app rated.
        assertNull(FragmentFactory.findFragment(next, Give5RateFragment.class));
        click(FragmentFactory.findFragment(next, RateFeedbackFragment.class).getView().findViewById(R.id.send_feedback_btn));
        assertNotNull(FragmentFactory.findFragment(next, ErrReportFragment.class));
        assertTrue(AppPreferences.isRated(next));
    }

    /** Another rate type: the rate library's dialog; its Feedback marks the app rated and opens the report. */
    @Test
    public void otherRateTypeAsksWithTheRateLibrarysDialog() throws Exception {
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("RateType", 0).apply();
        ImageResultActivity result = savedPage("rate-library.jpg");
        // The library's dialog is a platform AlertDialog, so it is reached through
        // ShadowAlertDialog, and its neutral button is Feedback.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertNotNull(FragmentFactory.findFragment(result, ErrReportFragment.class));
        assertTrue(AppPreferences.isRated(result));
    }

    /** A rating dialog shown over the page as the app shows its dialogs; returns its view. */
    private static View showDialog(ImageResultActivity result, Class<?> type) throws Exception {
        // Created with no arguments and shown on the page's fragment manager; settle lets the
        // transaction commit so getView is not null.
        BaseFragment dialog = FragmentFactory.instantiateDialog(result, type, null);
        dialog.showDialog(result.getSupportFragmentManager());
        settle();
        return dialog.getView();
    }

    @Test
    public void failedSavesSayWhyAndTheReportGoesByMail() throws Exception {
        // No storage: nothing is written and the page says why
        ImageEditActivity editor = open(32, photo("unmounted-green.jpg", GREEN));
        // Unmounted before the click, so the save on the result page meets no storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(editor, R.id.btn_save);
        ImageResultActivity unmounted = waitForSave(shadowOf(editor).getNextStartedActivity());
        assertNotNull(unmounted.getSupportFragmentManager().findFragmentByTag(ErrGeneralFragment.class.getName()));
        File[] none = new File(AppPreferences.getSavePath(unmounted)).listFiles((dir, name) -> name.endsWith(".jpg"));
        // listFiles returns null when the folder does not exist, which also counts as nothing
        // written.
        assertTrue(none == null || none.length == 0);
        // Restored so the rest of the test saves normally.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The chosen save folder is a file: no size can be written
        File notAFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-a-folder");
        // Exists-or-create lets the setup pass again when the file is left from an earlier run.
        assertTrue(notAFolder.exists() || notAFolder.createNewFile());
        // commit writes synchronously, so the file path is the save path before savedPage starts.
        AppPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("savePath", notAFolder.getPath()).commit();
        ImageResultActivity result = savedPage("fail-green.jpg");
        ErrInfoCodeFragment error = (ErrInfoCodeFragment) result.getSupportFragmentManager()
                .findFragmentByTag(ErrInfoCodeFragment.class.getName());
        AlertDialog dialog = (AlertDialog) error.getDialog();
        // The message is the oom_tip string followed by the code in brackets.
        assertEquals(result.getString(R.string.oom_tip) + " (261)",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The preview is hidden but Home is enabled, so a failed save still ends waitForSave's
        // loop.
        assertFalse(result.findViewById(R.id.preview_layout).isShown());
        assertTrue(result.findViewById(R.id.btn_home).isEnabled());

        // The negative button opens the report form.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        ErrReportFragment report = (ErrReportFragment) result.getSupportFragmentManager()
                .findFragmentByTag(ErrReportFragment.class.getName());
        AlertDialog form = (AlertDialog) report.getDialog();
        // The form's text field is found by searching its window's view tree.
        editText((ViewGroup) form.getWindow().getDecorView()).setText("it broke");
        click(form.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail is a SEND_MULTIPLE wrapped in a chooser, and its text begins with the tip, a
        // newline and the typed words.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(result.getString(R.string.oom_tip) + "\nit broke"));
    }

    /**
     * Depth-first over child order: returns the first EditText found, or null when the tree holds
     * none.
     */
    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A nested group is searched before its later siblings; any other child is tested as
            // it is.
            View found = child instanceof ViewGroup ? editText((ViewGroup) child) : child;
            if (found instanceof EditText) {
                return (EditText) found;
            }
        }
        return null;
    }

    private static File lastSaved(ImageResultActivity result) {
        File[] saved = new File(AppPreferences.getSavePath(result)).listFiles((dir, name) -> name.endsWith(".jpg"));
        // Sorted by path, so with the fixed-width, time-based names the newest save comes last; at
        // least one .jpg must be present.
        Arrays.sort(saved);
        return saved[saved.length - 1];
    }
}
