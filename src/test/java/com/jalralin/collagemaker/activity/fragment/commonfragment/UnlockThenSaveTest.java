/*
 * Drives a whole save in which a sticker from a locked pack sits on the canvas. It writes a
 * sticker file into the pack folder, marks the pack locked and places the sticker from the recent
 * list. It then presses Save and checks that the unlock offer blocks the save. The offer is walked
 * through an unrelated unlock event, an offline tap and an online tap that finds no ad. Closing
 * the no-ad page must both unlock the pack and start the result activity. Every step runs on the
 * one editor, so the preference flag and the activity's queue of started intents carry over from
 * step to step.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageResultActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.HistoryStickerView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.UnlockEvent;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Saving with a sticker of a locked pack on the canvas: the unlock offer comes first; with no ad to
 * watch, closing it unlocks the pack for 24 h and the save goes on to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockThenSaveTest extends EditorRig {

    @Test
    public void lockedStickerAtSaveUnlocksWithoutAnAdAndTheSaveGoesOn() throws Exception {
        String red = photo("unlock-red.jpg", RED);
        ImageEditActivity editor = open(32, red);
        // A sticker of a pack unlocked by an ad earlier, locked again since, used again from the recent list
        File pack = new File(AppPreferences.getSavePath(editor), ".sticker/ad_pack");
        // Either the folder already exists from an earlier run in the same save path, or it is
        // created now; if both fail, the test stops here.
        assertTrue(pack.isDirectory() || pack.mkdirs());
        File sticker = new File(pack, "sticker_1.png");
        // A plain green 60×60 PNG is enough to give the recent list a real file to decode.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A true flag marks the pack as locked. The checks below read it back: it is still true
        // after the no-ad page and false once the page is closed.
        AppPreferences.setFlag(editor, "ad_pack", true);
        // Putting the file's URI in the sticker cache is what makes it appear as the first entry
        // of the recent list.
        StickerCacheManager.addToCache(Uri.fromFile(sticker));
        click(tool(editor, 5));
        StickerFragment panel = FragmentFactory.findFragment(editor, StickerFragment.class);
        GridView recent = ((HistoryStickerView) panel.getView().findViewById(R.id.history_sticker_view)).getGridView();
        // Clicking item 0 with no view places the cached sticker, so the canvas now holds locked
        // content.
        recent.performItemClick(null, 0, 0);
        assertTrue(GraphicsManager.shouldShowUnlock(editor));
        click(panel.getView().findViewById(R.id.btn_apply));

        click(editor, R.id.btn_save);
        assertNotNull(FragmentFactory.findFragment(editor, UnLockStickerFragment.class));
        // getNextStartedActivity removes the intent it returns, so each null check here only asks
        // whether something was launched since the previous check.
        assertNull(shadowOf(editor).getNextStartedActivity());
        // An unlock of another kind (0: a body sticker's) does not go on with the save
        EventBus.getDefault().post(new UnlockEvent(0));
        settle();
        assertNull(shadowOf(editor).getNextStartedActivity());

        // No network: nothing to watch; the offer stays and the pack stays locked
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back further down, after the offline
        // tap.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(editor, R.id.tv_watch);
        assertEquals(editor.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNotNull(FragmentFactory.findFragment(editor, UnLockStickerFragment.class));

        // Online: no video, no interstitial, no card: the "no ad" page
        shadowOf(cm).setActiveNetworkInfo(network);
        click(editor, R.id.tv_watch);
        // The main looper is idled for 20 s of simulated time so that the ad lookups can all fail
        // and the no-ad page can appear.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(editor.getString(R.string.noads_dialog_title),
                ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(AppPreferences.isFlagEnabled(editor, "ad_pack"));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Closed: unlocked for 24 h, and the save continues
        click(editor, R.id.iv_cancel);
        assertFalse(AppPreferences.isFlagEnabled(editor, "ad_pack"));
        // The unlock time is stored under the pack name plus "Time". Being less than 60 000 ms old
        // shows it was written during this test.
        long unlocked = AppPreferences.getIabPreferences(editor).getLong("ad_packTime", 0);
        assertTrue(System.currentTimeMillis() - unlocked < 60000);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
        // The path list handed to the result page starts with the photo the editor was opened
        // with.
        assertEquals(red, next.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS").get(0));
    }
}
