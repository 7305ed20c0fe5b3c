package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.activity.EditorRig.BLUE;
import static com.jalralin.collagemaker.activity.EditorRig.RED;
import static com.jalralin.collagemaker.activity.EditorRig.canvas;
import static com.jalralin.collagemaker.activity.EditorRig.click;
import static com.jalralin.collagemaker.activity.EditorRig.open;
import static com.jalralin.collagemaker.activity.EditorRig.photo;
import static com.jalralin.collagemaker.activity.EditorRig.settle;
import static com.jalralin.collagemaker.activity.EditorRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.WaterMarkItem;
import com.jyuj.sacdf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Removing the watermark for good by buying "remove ads": unpaid here, so it stays until a purchase
 * lands; an ad asked for offline removes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkPurchaseTest {

    @After
    public void close() {
        EditorRig.close();
        // the tap throttle keeps this test's clock, ahead of the next test's
        RequestThrottle.clearThrottle("sclick:button-click");
    }

    @Test
    public void buyingFailsUnpaidOfflineAdFailsAndAPurchaseRemovesTheMark() throws Exception {
        ImageEditActivity editor = open(2, photo("buy-red.jpg", RED), photo("buy-blue.jpg", BLUE));
        canvas(editor); // the mark is put on the picture when the canvas is drawn
        WaterMarkItem mark = GraphicsManager.getWaterMarkItem();
        RectF at = new RectF(mark.getBounds());
        tap(editor.findViewById(R.id.item_view), at.centerX(), at.centerY());
        assertNotNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));

        click(editor, R.id.btn_remove_permanent);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.purchase_failed), shadowOf(failed).getMessage().toString());
        assertFalse(AppPreferences.isRemoveAdsPurchased(editor));
        assertSame(mark, GraphicsManager.getWaterMarkItem());
        assertNotNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));

        // Watching an ad instead, offline: the network tip, and the mark stays (the ad path itself:
        // PictureModelRulesTest.watermarkSitsBottomRightUntilRemoved)
        ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(editor, R.id.btn_remove_temporary);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(editor.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertSame(mark, GraphicsManager.getWaterMarkItem());

        // The purchase arrives (as the billing result writes it): the mark goes and the offer closes
        AppPreferences.setRemoveAdsPurchased(editor);
        settle();
        assertNull(GraphicsManager.getWaterMarkItem());
        assertNull(FragmentFactory.findFragment(editor, RemoveWaterMarkFragment.class));
    }
}
