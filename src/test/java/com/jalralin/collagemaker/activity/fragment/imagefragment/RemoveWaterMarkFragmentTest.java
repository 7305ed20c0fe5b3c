/*
 * Robolectric tests of the watermark offer. openTheOffer is the shared start: it opens a two-photo
 * collage, draws it once so the watermark item exists, stores the item and a copy of its bounds in
 * the fields, and taps those bounds to open RemoveWaterMarkFragment. Every test reads editor, mark
 * and at after that call. markPixels counts pixels in the rect that differ from blue, which
 * assumes the blue photo lies under the mark. The tests cover where the mark sits, removal by the
 * ad button and closing, the unpaid purchase and offline ad paths, and touches reaching the offer
 * above the dimming mask.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.WaterMarkItem;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The watermark at the bottom right of the picture and its removal: by an ad (none comes, so it goes
 * when the offer is closed), or for good by buying "remove ads" (unpaid here, so it stays until a
 * purchase lands); an ad asked for offline removes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveWaterMarkFragmentTest extends EditorRig {

    private ImageEditActivity editor;
    private WaterMarkItem mark;
    private RectF at;

    /** A collage (red, blue) drawn once, which puts the mark on it, and a tap on the mark. */
    private Bitmap openTheOffer() throws Exception {
        editor = open(2, photo("wm-red.jpg", RED), photo("wm-blue.jpg", BLUE));
        Bitmap shown = canvas(editor);
        mark = GraphicsManager.getWaterMarkItem();
        // A copy, because the item goes away on removal and the tests still check the old rect
        // afterwards.
        at = new RectF(mark.getBounds());
        tap(editor.findViewById(R.id.item_view), at.centerX(), at.centerY());
        assertNotNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));
        return shown;
    }

    @Test
    public void markSitsBottomRightAndGoesByTheAdPath() throws Exception {
        Bitmap shown = openTheOffer();
        // The mark must lie in the right half and the bottom quarter, and inside the picture; the
        // rect's text is the failure message.
        assertTrue(at.toString(), at.left > shown.getWidth() / 2f && at.top > shown.getHeight() * 0.75f
                && at.right <= shown.getWidth() && at.bottom <= shown.getHeight());
        assertTrue(markPixels(shown, at) > 0);

        // No video to watch: it goes anyway when the offer is closed
        click(editor, R.id.btn_remove_temporary);
        // Runs main-looper tasks due within the next 16 seconds, so delayed work from the ad
        // request is done before the offer is closed.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        click(editor, R.id.btn_down);
        assertNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));
        assertNull(GraphicsManager.getWaterMarkItem());
        // Checked at the old rect: no pixel there differs from blue any more.
        assertEquals(0, markPixels(canvas(editor), at));
    }

    @Test
    public void buyingFailsUnpaidOfflineAdFailsAndAPurchaseRemovesTheMark() throws Exception {
        openTheOffer();
        click(editor, R.id.btn_remove_permanent);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // With nothing paid, the buy button ends in the purchase-failed dialog.
        assertEquals(editor.getString(R.string.purchase_failed), shadowOf(failed).getMessage().toString());
        assertFalse(AppPreferences.isRemoveAdsPurchased(editor));
        // The same mark stays, and the offer stays open.
        assertSame(mark, GraphicsManager.getWaterMarkItem());
        assertNotNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));

        // Watching an ad instead, offline: the network tip, and the mark stays
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored right after the click, before later steps run.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(editor, R.id.btn_remove_temporary);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(editor.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertSame(mark, GraphicsManager.getWaterMarkItem());

        // The purchase arrives (as the billing result writes it): the mark goes and the offer closes
        AppPreferences.setRemoveAdsPurchased(editor);
        // Lets the editor pick up the written preference; after that the mark is gone and the
        // offer closed.
        settle();
        assertNull(GraphicsManager.getWaterMarkItem());
        assertNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));
    }

    /** The offer lies above the mask that dims the editor: a finger on its buy button reaches it. */
    @Test
    public void fingerOnTheOfferReachesItsButton() throws Exception {
        openTheOffer();
        // The mask is showing while the offer is open.
        assertTrue(editor.findViewById(R.id.full_mask).isShown());
        View buy = editor.findViewById(R.id.btn_remove_permanent);
        int[] xy = new int[2];
        buy.getLocationInWindow(xy);
        // The tap goes to the root view at the button's window-space centre, so it travels through
        // the whole view tree, mask included; the dialog appearing proves the button received it.
        tap(buy.getRootView(), xy[0] + buy.getWidth() / 2f, xy[1] + buy.getHeight() / 2f);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Pixels in the rect that are not the blue photo under it. */
    private static int markPixels(Bitmap shown, RectF rect) {
        int count = 0;
        // A one-pixel border of the rect is left out on every side; only the inner pixels are
        // counted.
        for (int x = (int) rect.left + 1; x < rect.right - 1; x++) {
            for (int y = (int) rect.top + 1; y < rect.bottom - 1; y++) {
                if (!near(BLUE, shown.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }
}
