package com.jalralin.collagemaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.jalralin.baseutils.utils.EventBusUtils;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.event.MenuAction;
import com.jalralin.collagemaker.event.UnlockEvent;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Events and preferences the editor reads back after other parts of the app wrote them. */
@RunWith(RobolectricTestRunner.class)
public class EditorUnlockEventTest {

    static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }

    static ActivityController<ImageEditActivity> openCollage(ArrayList<String> paths) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = new File(app.getCacheDir(), "unlock" + paths.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(app, ImageEditActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        intent.putExtra("EXTRA_KEY_MODE", 2);
        AppConfig.setEditMode(2);
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        idle();
        for (int i = 0; i < 10 && !GraphicsManager.isReady(); i++) {
            idle();
        }
        return controller;
    }

    @Test
    public void unlockPostedForSavingOpensTheResultPage() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        ActivityController<ImageEditActivity> controller = openCollage(paths);
        ImageEditActivity activity = controller.get();
        try {
            assertEquals(2, GraphicsManager.getGridImageItemSize());
            // UnLockStickerFragment posts the unlock type it was opened with; 0 (tattoo) is not the save's
            EventBus.getDefault().post(new UnlockEvent(0));
            idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            EventBus.getDefault().post(new UnlockEvent(1));
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(paths, next.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
            assertTrue(activity.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void recentStickersSavedByTheStickerPanelAreReadBackInOrder() throws Exception {
        ActivityController<ImageEditActivity> controller = openCollage(new ArrayList<String>());
        ImageEditActivity activity = controller.get();
        try {
            // the sticker tool, posted as the tool bar posts it
            EventBusUtils.getInstance().post(this, new MenuAction(5));
            idle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(StickerFragment.class.getName()));
            File gone = new File(activity.getCacheDir(), "gone.png");
            Uri a = Uri.parse("android.resource://" + activity.getPackageName() + "/drawable/sticker_a");
            File kept = new File(activity.getCacheDir(), "kept.png");
            assertTrue(kept.createNewFile());
            Uri b = Uri.fromFile(kept);
            StickerCacheManager.addToCache(a);
            StickerCacheManager.addToCache(Uri.fromFile(gone));
            StickerCacheManager.addToCache(b);
            StickerCacheManager.addToCache(a);
            // closing the panel saves the list and releases the cache
            activity.removeFragment(StickerFragment.class);
            idle();
            List<String> recent = StickerCacheManager.getRecentStickers();
            // read back newest first; the file that no longer exists is dropped
            assertEquals(List.of(a.toString(), b.toString()), recent);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
