/*
 * Robolectric tests that drive the app's entry routes end to end. They follow the launcher through
 * SplashActivity to MainActivity, home rows through the picker to ImageEditActivity, and store
 * banners and StoreActivity to the editor on a pack. They also cover the seasonal sticker service,
 * shortcut and share entry through DummyActivity, and AppStatus.exitToPicker. Each launch is read
 * with getNextStartedActivity, which removes it from the shadow's queue, so the assertions consume
 * intents in launch order. Picker and store answers are injected with receiveResult against the
 * intent the activity started. EditorRig's static helpers and StoreTestSupport build photos, lay
 * out views, press buttons and wait for the store.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FontListFragment;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.StoreTestSupport;
import com.jalralin.collagemaker.store.TattooStoreFragment;
import com.jalralin.collagemaker.udpate.StickerUpgradeService;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import storeserver.StoreServer;

/**
 * Start, home → editor, shortcut, shared image; DummyActivity's routes and
 * AppStatus.exitToPicker.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRoutesTest extends EditorRig {

    /**
     * The application context used for preferences, intents and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next activity the given one started, which must be of this class. */
    private static Intent next(Activity from, Class<?> expected) {
        // Takes the oldest launch not yet read; if nothing was started the intent is null and the
        // next line fails on it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity create(Class<? extends Activity> type, Intent intent) {
        // Only onCreate runs: the routing activities tested with it start the next screen and
        // finish there, as the isFinishing checks show.
        return Robolectric.buildActivity(type, intent).create().get();
    }

    /** Taps the home screen's row with this label. */
    private static void tapFunction(MainActivity main, int label) {
        // Laid out at 1080x1920 so rows exist as children; only laid-out rows are searched. Banner
        // rows are layouts, never TextViews, so only function rows can match.
        RecyclerView list = lay((RecyclerView) main.findViewById(R.id.main_recyclerview), 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && main.getString(label).contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no home row " + main.getString(label));
    }

    @Test
    public void launcherIntentOpensSplashThenHome() {
        Intent launch = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing starts right after setup: the splash opens home only once the main looper has
        // advanced by 500 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent home = next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        // Still the first enter before home exists; MainActivity.onCreate clears the flag, as the
        // assertion after it shows.
        assertTrue(AppPreferences.isFirstEnter(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Ten rows means only the function rows: no store data was loaded, so there are no
        // banners.
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.main_recyclerview)).getAdapter().getItemCount());
        assertFalse(AppPreferences.isFirstEnter(app));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A returning user's cold start with the splash ad on: the request reaches the ad stand-in, fails, and home opens at once. */
    @Test
    public void splashAdFailsAndHomeOpensAtOnce() {
        AppPreferences.setAbTestSplashAd(app, true);
        // A returning user with the splash ad on; 100 ms of looper time is enough for home to open
        // once the ad fails.
        AppPreferences.getPreferences(app).edit().putBoolean("isFirstEnter", false).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        next(splash, MainActivity.class);
    }

    /** The home screen as the launcher reaches it through the splash. */
    private static MainActivity home() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return start(MainActivity.class, next(splash, MainActivity.class));
    }

    /** The photo picker the home screen opened answers with a photo: the editor intent that follows. */
    private static Intent picked(MainActivity main) throws Exception {
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker answers with one uri in setData, the form MainActivity reads through getData.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo("p.jpg", RED)))));
        return next(main, ImageEditActivity.class);
    }

    /** Taps the banner row: this store list opens over the home, with its pack's page; the page's button (download/unlock), then Use: the editor intent that follows. */
    private static Intent useBannerPack(MainActivity main, View banner, Class<? extends Fragment> list, int button) throws Exception {
        press(banner);
        // The list's parent view must be the full-screen store container that showStore targets.
        assertEquals(R.id.full_screen_fragment_for_store, ((View) FragmentFactory.findFragment(main, list).getView().getParent()).getId());
        View page = FragmentFactory.findFragment(main, StickerDetailFragment.class).getView();
        press(page.findViewById(button));
        // The download or unlock has finished once the page shows its Use button.
        StoreTestSupport.waitFor(() -> page.findViewById(R.id.store_id_use) != null);
        press(page.findViewById(R.id.store_id_use));
        // Use returns the pack to the home screen through showStickerItem, which opens the picker
        // for the photo.
        return picked(main);
    }

    /** Each store banner is a home row; it opens the store list over the home on the banner's pack (a body pack in its body list); Use there picks a photo for the editor on the pack. */
    @Test
    public void homeBannerOpensItsPackWhoseUseOpensTheEditorOnThePack() throws Exception {
        StoreTestSupport.setUp(true);
        MainActivity main = home();
        RecyclerView rows = main.findViewById(R.id.main_recyclerview);
        // 12 rows means two banners plus ten functions; the wait also requires the store's five
        // main items, which showStore searches for body packs.
        StoreTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 12
                && CloudStoreManager.getInstance().getMainItems().size() == 5);
        // Row 0 is the first banner, a plain sticker pack.
        ViewGroup banner = (ViewGroup) lay(rows, 1080, 1920).getChildAt(0);
        assertEquals("Demo stickers", ((TextView) banner.getChildAt(1)).getText().toString());
        // Waits until Glide has put the banner image in place.
        StoreTestSupport.waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        Intent edit = useBannerPack(main, banner, StickerListFragment.class, R.id.store_id_download);
        assertEquals("sticker_demo", edit.getStringExtra("STORE_AUTOSHOW_NAME"));
        assertEquals(0, edit.getIntExtra("STORE_AUTOSHOW_TYPE", -1));

        // Row 1 is a tattoo body pack, so it opens in TattooStoreFragment and reaches the editor
        // with sub type 1 and mode 4.
        edit = useBannerPack(main, lay(rows, 1080, 1920).getChildAt(1), TattooStoreFragment.class, R.id.store_id_unlock);
        assertEquals("tattoo_demo", edit.getStringExtra("STORE_AUTOSHOW_NAME"));
        assertEquals(1, edit.getIntExtra("STICKER_SUB_TYPE", 0));
        assertEquals(4, edit.getIntExtra("EXTRA_KEY_MODE", 0));
    }

    /** The Store row opens StoreActivity; a font pack's Use there opens the editor on the text panel, on a text in that font. */
    @Test
    public void storeRowOpensTheStoreWhoseFontPackOpensTheTextPanel() throws Exception {
        StoreTestSupport.setUp(true);
        MainActivity main = home();
        tapFunction(main, R.string.store);
        Intent request = next(main, StoreActivity.class);
        StoreActivity store = start(StoreActivity.class, request);
        StoreTestSupport.loadStore();
        press(StoreTestSupport.button(StoreTestSupport.page(store, 3, FontListFragment.class), "font_demo"));
        // The font pack's button becomes Use once its download completes; the second press then
        // uses it.
        StoreTestSupport.waitFor(() -> StoreTestSupport.button(StoreTestSupport.page(store, 3, FontListFragment.class), "font_demo").getId() == R.id.store_id_use);
        press(StoreTestSupport.button(StoreTestSupport.page(store, 3, FontListFragment.class), "font_demo"));
        // StoreActivity's result is handed back as the answer to the home screen's store request,
        // which leads to the REQUEST_STORE branch.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        ImageEditActivity editor = open(picked(main));
        assertNotNull(FragmentFactory.findFragment(editor, ImageTextFragment.class));
        // The selected text uses the font file from the chosen pack.
        assertTrue(GraphicsManager.getSelectedTextItem().getFontName().endsWith("/DejaVuSansMono-Oblique.ttf"));
    }

    /** The home screen starts the seasonal sticker check at the store server, which fills the sticker panel's Hot list. */
    @Test
    public void homeStartsTheSeasonalStickerCheck() throws Exception {
        StoreTestSupport.setUp(false);
        // The service intent's URL must be built on the store server's base URL, so the home
        // screen must read that same base URL from its preferences.
        Intent check = shadowOf(home()).getNextStartedService();
        assertEquals(StoreServer.baseUrl() + "stickers/seasonal.json", check.getStringExtra("KEY_STICKER_SEASONAL_UPGRADE_SERVER_URL"));
        // The service is run by hand; the wait passes once two seasonal stickers are cached.
        Robolectric.buildService(StickerUpgradeService.class, check).create().startCommand(0, 1);
        StoreTestSupport.waitFor(() -> StickerCacheManager.getStickerModels("seasonal").size() == 2);
    }

    @Test
    public void homeFunctionPicksPhotosAndOpensEditor() throws Exception {
        grantStorage();
        Uri a = Uri.fromFile(new File(photo("a.jpg", 0xffff0000)));
        Uri b = Uri.fromFile(new File(photo("b.jpg", 0xff0000ff)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent picked = new Intent();
        // Both photos travel as ClipData items, as a multi-select picker returns them.
        picked.setClipData(ClipData.newRawUri("", a));
        picked.getClipData().addItem(new ClipData.Item(b));

        // Collage: several photos.
        tapFunction(main, R.string.collage);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent edit = next(main, ImageEditActivity.class);
        assertEquals(2, edit.getIntExtra("EXTRA_KEY_MODE", 0));
        // Both uris are kept in the picker's order, and two photos make it a fast collage.
        assertEquals(asList(a.toString(), b.toString()), edit.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertTrue(edit.getBooleanExtra("EXTRA_KEY_FAST_COLLAGE", false));

        // Body: one photo, even when the picker hands back two.
        tapFunction(main, R.string.body);
        pick = shadowOf(main).getNextStartedActivity();
        // Body asks for a single photo, so the extra is false even against a default of true.
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        edit = next(main, ImageEditActivity.class);
        assertEquals(1, edit.getIntExtra("EXTRA_KEY_MODE", 0));
        // The same two-item answer keeps only the first uri, because body caps the count at 1.
        assertEquals(asList(a.toString()), edit.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertEquals(1, AppConfig.getEditMode());

        // No photo chosen (cancelled, or OK without one): no editor.
        for (Intent none : new Intent[]{null, new Intent()}) {
            tapFunction(main, R.string.edit);
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(),
                    none == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, none);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** The home screen turned while the collage's picker is open still opens the collage on every photo picked. */
    @Test
    public void collagePickedAfterTheHomeIsTurnedKeepsEveryPhoto() throws Exception {
        grantStorage();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(new File(photo("a.jpg", 0xffff0000)))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(photo("b.jpg", 0xff0000ff)))));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        tapFunction(home.get(), R.string.collage);
        // The screen is recreated while the collage picker is open; the new instance must restore
        // pendingMode from the saved bundle.
        home.recreate();
        // The picker's answer is delivered straight to the new instance with request code 1, the
        // picker's code.
        ReflectionHelpers.callInstanceMethod(home.get(), "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, picked));
        Intent edit = next(home.get(), ImageEditActivity.class);
        assertEquals(2, edit.getIntExtra("EXTRA_KEY_MODE", 0));
        // Two paths prove pendingMode came back as 2; had it been lost (0), the cap would be 1.
        assertEquals(2, edit.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS").size());
    }

    @Test
    public void shortcutOpensTheEditFunctionsPicker() throws Exception {
        grantStorage();
        Activity shortcut = create(ShortcutActivity.class, new Intent(Intent.ACTION_VIEW).setClass(app, ShortcutActivity.class));
        assertTrue(shortcut.isFinishing());
        // The shortcut finishes and starts DummyActivity, which opens the home screen with the
        // edit function's mode.
        Intent home = next(create(DummyActivity.class, next(shortcut, DummyActivity.class)), MainActivity.class);
        assertEquals(32, home.getIntExtra("EXTRA_KEY_MODE", 0));

        // The home screen opens that function's picker at once; the pick opens the editor.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Uri photo = Uri.fromFile(new File(photo("s.jpg", 0xff00ff00)));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent edit = next(main, ImageEditActivity.class);
        assertEquals(32, edit.getIntExtra("EXTRA_KEY_MODE", 0));
        assertEquals(asList(photo.toString()), edit.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
    }

    @Test
    public void sharedImageOpensBodyEditorAndUnsupportedFileCloses() throws Exception {
        Uri photo = Uri.fromFile(new File(photo("shared.jpg", 0xffff00ff)));
        Activity share = create(ShareBodyActivity.class, new Intent(Intent.ACTION_SEND).setClass(app, ShareBodyActivity.class)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo));
        assertTrue(share.isFinishing());
        // A shared image skips the home screen: DummyActivity opens the body editor directly with
        // CLEAR_TOP as its only flag.
        Intent edit = next(create(DummyActivity.class, next(share, DummyActivity.class)), ImageEditActivity.class);
        assertEquals(1, edit.getIntExtra("EXTRA_KEY_MODE", 0));
        assertEquals(asList(photo.toString()), edit.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, edit.getFlags());
        assertTrue(AppConfig.isSaveFromShare);

        // A viewed file that cannot be read: a toast, the screen closes, nothing opens.
        share = create(ShareBodyActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.fromFile(new File(app.getCacheDir(), "gone.jpg"))).setClass(app, ShareBodyActivity.class));
        assertTrue(share.isFinishing());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(app.getString(R.string.file_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dummyRoutesByModeAndExtras() {
        // No mode and no photos: the home screen in the edit function (32).
        Activity route = create(DummyActivity.class, new Intent(app, DummyActivity.class));
        Intent home = next(route, MainActivity.class);
        assertEquals(32, home.getIntExtra("EXTRA_KEY_MODE", 0));
        assertTrue(route.isFinishing());

        // An empty photo list counts as none.
        home = next(create(DummyActivity.class, new Intent(app, DummyActivity.class).putExtra("EXTRA_KEY_MODE", 512)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", new ArrayList<String>())), MainActivity.class);
        assertEquals(512, home.getIntExtra("EXTRA_KEY_MODE", 0));
        assertEquals(512, AppConfig.getEditMode());
        assertFalse(AppConfig.isSaveFromShare);
    }

    @Test
    public void exitToPickerAsksTwiceOnlyWithChanges() throws Exception {
        AppConfig.setEditMode(64);
        Activity editor = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        // With no changes the first call leaves, sending home with the current edit mode and
        // marking the app as exiting.
        assertTrue(AppStatus.exitToPicker(editor, false));
        assertEquals(64, next(editor, MainActivity.class).getIntExtra("EXTRA_KEY_MODE", 0));
        assertTrue(editor.isFinishing());
        assertTrue(AppStatus.isExiting());

        editor = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        GraphicsManager.setChanged(true);
        // With changes, the first call only warns with a toast; the second call leaves.
        assertFalse(AppStatus.exitToPicker(editor, false));
        assertEquals(app.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(AppStatus.exitToPicker(editor, false));
        next(editor, MainActivity.class);

        // Forced (no photos left): leaves at once despite the changes.
        editor = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        assertTrue(AppStatus.exitToPicker(editor, true));
        assertTrue(editor.isFinishing());
    }
}
