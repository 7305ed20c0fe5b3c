/*
 * Builds the home screen as one RecyclerView: the store's home banners come first, followed by the
 * fixed function rows. Tapping a function records its mode in pendingMode and AppConfig, then
 * makes sure storage may be read, explaining first if access was denied before. After that it
 * launches a content picker, whose answer becomes uri strings sent with the mode to
 * ImageEditActivity. A pack chosen in StoreActivity or in a banner's store list fills
 * autoShowName, autoShowType and stickerSubType through showStickerItem; the next editor launch
 * carries them and then clears the name. All four fields survive recreation because the picker or
 * store can answer a new instance.
 */
package com.jalralin.collagemaker.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.MuscleStoreFragment;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.store.StoreAccessoriesFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.StoreFaceFragment;
import com.jalralin.collagemaker.store.TattooStoreFragment;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.store.model.StoreHomeBanner;
import com.jalralin.collagemaker.store.model.StoreHomeBean;
import com.jalralin.collagemaker.udpate.StickerUpgradeService;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

/**
 * Home screen: the store's home banners, then a list of the editor's functions. A function asks
 * for storage access when needed, lets the user pick photos (several for a collage) and opens the
 * editor in that function's mode. The store entry opens the store; a banner opens the store list
 * over the home on its pack. A pack chosen in either opens the editor on it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CloudStoreManager.HomeBannerListener {

    private static final String TAG = "MainActivity";
    /**
     * Request codes telling apart the picker's answer (1), the permission answer (2) and
     * StoreActivity's answer (100) in the result callbacks.
     */
    private static final int REQUEST_PICK_PHOTOS = 1;
    private static final int REQUEST_STORAGE = 2;
    private static final int REQUEST_STORE = 100;
    /**
     * Marks the store row inside FUNCTION_MODES; onFunctionClicked opens StoreActivity for it
     * instead of a picker.
     */
    private static final int MODE_STORE = -1;

    /**
     * EXTRA_KEY_MODE values of the editor's functions (ImageEditActivity.autoShowFragment and
     * ImageBodyFragment read them), with their labels; MODE_STORE is the store entry.
     */
    private static final int[] FUNCTION_MODES = {2, 32, 1, 64, 128, 8, 16, 4, 512, MODE_STORE};
    /**
     * Must keep the length and order of FUNCTION_MODES: onBindViewHolder indexes both with the
     * same function index, and getItemCount counts FUNCTION_MODES.
     */
    private static final int[] FUNCTION_LABELS = {R.string.collage, R.string.edit, R.string.body,
            R.string.breast, R.string.waist, R.string.height, R.string.slim, R.string.text_tattoo,
            R.string.hair, R.string.store};

    View mProgressView;
    RecyclerView mRecyclerView;
    AppCompatImageView mToTop;

    private Unbinder unbinder;
    /**
     * The mode whose picker is open or about to open; openPicker, getPickedPaths and openEditor
     * all read it, so it must be set before the picker starts.
     */
    private int pendingMode;
    /**
     * Name of the store pack the editor should open on, or null for none; cleared by
     * onFunctionClicked and after openEditor has passed it on.
     */
    private String autoShowName;
    private int autoShowType;
    private int stickerSubType;
    /**
     * Null until the store's home list arrives; onHomeBannerChanged replaces it and getBannerCount
     * reads it on every adapter call.
     */
    private StoreHomeBean homeBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        // A later start is no longer the first one, which lets the splash ad load next time.
        if (!AppPreferences.isFirstEnter(this)) {
            AppPreferences.getPreferences(this).edit().putBoolean("isNewUser", false).apply();
        }
        // Cleared only after the check above, so the very first start leaves isNewUser untouched
        // and every later start sets it false.
        AppPreferences.getPreferences(this).edit().putBoolean("isFirstEnter", false).apply();
        if (!AppPreferences.getPreferences(this).getBoolean("hasInstallShortcut", false)) {
            ShareUtils.createShortcut(this);
        }

        // Final so the scroll listener below can ask it for the first visible row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new FunctionAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button shows once row 0 has scrolled out of view and hides again
                // when it returns.
                UiUtils.setVisible(mToTop, layoutManager.findFirstVisibleItemPosition() > 0);
            }
        });
        // Hidden at first because the list starts at its top.
        UiUtils.setVisible(mToTop, false);
        mToTop.setOnClickListener(this);

        // The listener is registered before the load starts, so banners delivered by that load
        // reach onHomeBannerChanged; until then the cached value, possibly null, is used.
        homeBanner = CloudStoreManager.getInstance().getHomeBanner();
        CloudStoreManager.getInstance().setHomeBannerListener(this);
        CloudStoreManager.getInstance().loadAllStoreData();

        // Only a fresh start runs the seasonal check and acts on the intent's mode; a recreated
        // screen skips both, so a rotation does not reopen the picker.
        if (savedInstanceState == null) {
            // The seasonal ("Hot") stickers are checked once when the app starts.
            startService(new Intent(this, StickerUpgradeService.class).putExtra("KEY_STICKER_SEASONAL_UPGRADE_SERVER_URL",
                    AppPreferences.getStoreBaseUrl(this) + "stickers/seasonal.json"));
            handleModeIntent(getIntent());
        } else {
            // The function and pack chosen before a rotation, for the picker's answer.
            pendingMode = savedInstanceState.getInt("pendingMode");
            autoShowName = savedInstanceState.getString("autoShowName");
            autoShowType = savedInstanceState.getInt("autoShowType");
            stickerSubType = savedInstanceState.getInt("stickerSubType");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four fields are all onActivityResult needs, so a picker or store answer reaching a
        // recreated screen still gets the right mode and pack.
        outState.putInt("pendingMode", pendingMode);
        outState.putString("autoShowName", autoShowName);
        outState.putInt("autoShowType", autoShowType);
        outState.putInt("stickerSubType", stickerSubType);
    }

    @Override
    public void onHomeBannerChanged(StoreHomeBean bean) {
        homeBanner = bean;
        // The whole list is rebound because the banner count shifts every function row's position.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The banners shown above the functions: none until the store's home list is loaded, or when
     * it is disabled.
     */
    private int getBannerCount() {
        // Example: two enabled banners give 2, so positions 0 and 1 are banners and function rows
        // start at position 2.
        return homeBanner != null && homeBanner.enable ? homeBanner.items.size() : 0;
    }

    /**
     * The store list over the home screen, opening the named pack's page: the body-sticker list of
     * the pack's sub type (1 tattoo, 2 muscle, 3 face, 4 accessories) for a body-sticker pack, else
     * the sticker list. A pack's Use there comes back to showStickerItem.
     */
    private void showStore(String name) {
        Class<?> list = StickerListFragment.class;
        for (BaseStoreItem item : CloudStoreManager.getInstance().getMainItems()) {
            // stickerType 2 marks a body-sticker pack; its sub type minus one indexes the array,
            // e.g. sub type 1 gives index 0, TattooStoreFragment. The loop does not stop, so the
            // last matching item decides; with no match the plain sticker list stays.
            if (item instanceof StickerItem && ((StickerItem) item).stickerType == 2 && item.packageName.equalsIgnoreCase(name)) {
                list = new Class<?>[]{TattooStoreFragment.class, MuscleStoreFragment.class, StoreFaceFragment.class,
                        StoreAccessoriesFragment.class}[((StickerItem) item).stickerSubType - 1];
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("STORE_AUTOSHOW_NAME", name);
        // The list goes into the full-screen store container above the home list; showStickerItem
        // later removes it with popAllBackStack.
        FragmentFactory.replaceFragmentInContainer(this, list, bundle, R.id.full_screen_fragment_for_store, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, and its mode opens the picker even
        // though the screen is already running.
        setIntent(intent);
        handleModeIntent(intent);
    }

    /**
     * DummyActivity and AppStatus.exitToPicker send a mode: its photo picker opens at once.
     */
    private void handleModeIntent(Intent intent) {
        if (intent != null && intent.hasExtra("EXTRA_KEY_MODE")) {
            // 32, the edit function's mode, is used only if the extra is present but not an int.
            pickPhotos(intent.getIntExtra("EXTRA_KEY_MODE", 32));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppStatus.exitToPicker marks the app as exiting on its way here; reaching the home
        // screen clears that mark.
        AppStatus.setExiting(false);
        // The progress view shown by openEditor is hidden again when the user comes back.
        UiUtils.setVisible(mProgressView, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later banner updates from calling into this finished screen and its
        // unbound views.
        CloudStoreManager.getInstance().setHomeBannerListener(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mToTop) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void onFunctionClicked(int mode) {
        if (mode == MODE_STORE) {
            // The store answers through onActivityResult with REQUEST_STORE, which hands the
            // chosen pack to showStickerItem.
            startActivityForResult(new Intent(this, StoreActivity.class), REQUEST_STORE);
            return;
        }
        AppConfig.isSaveFromShare = false;
        // A plain function tap opens the editor without a pack, so a pack left over from an
        // earlier store choice is dropped.
        autoShowName = null;
        pickPhotos(mode);
    }

    /**
     * Sets the editor's mode, then opens the photo picker once storage may be read.
     */
    private void pickPhotos(int mode) {
        // Stored first because the picker may only open later, from onRequestPermissionsResult,
        // and still needs this mode.
        pendingMode = mode;
        AppConfig.setEditMode(mode);
        if (PermissionUtils.hasStoragePermission(this)) {
            openPicker();
        } else if (AppPreferences.isDeniedStorageAccess(this)) {
            // Denied before: explain first, and ask the system only if the user allows.
            AllowStorageAccessFragment fragment = FragmentFactory.showAllowStorageAccessFragment(this);
            // With no fragment shown nothing further happens and the picker stays closed; onDeny
            // likewise leaves it closed.
            if (fragment != null) {
                fragment.setPermissionCallback(new AllowStorageAccessFragment.PermissionCallback() {
                    @Override
                    public void onAllow() {
                        requestStoragePermission();
                    }

                    @Override
                    public void onDeny() {
                    }
                });
            }
        } else {
            // No earlier denial on record: the system dialog is shown directly.
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // Granted: the picker opens for the mode saved in pendingMode.
        if (PermissionUtils.isAllGranted(grantResults)) {
            openPicker();
        } else {
            // Recorded so the next pickPhotos shows the explanation fragment before asking again.
            AppPreferences.setDeniedStorageAccess(this);
            // "Never ask again": only the settings screen can grant it now.
            if (!PermissionUtils.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FragmentFactory.showNoticeDialog(this);
            }
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only the collage (mode 2) lets the picker return several photos; getPickedPaths also
        // caps the count.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pendingMode == 2);
        startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or store, or an answer without data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTOS) {
            // An OK answer whose intent has neither ClipData nor data yields an empty list, which
            // openEditor ignores.
            openEditor(getPickedPaths(data));
        } else if (requestCode == REQUEST_STORE) {
            // A missing type reads as -1, which showStickerItem treats as no pack.
            showStickerItem(data.getStringExtra("STORE_AUTOSHOW_NAME"),
                    data.getIntExtra("STORE_AUTOSHOW_TYPE", -1), data.getIntExtra("STICKER_SUB_TYPE", 0));
        }
    }

    /**
     * The picked photos as uri strings: all of them, up to the editor's maximum, for a collage;
     * the first for every other function.
     */
    private ArrayList<String> getPickedPaths(Intent data) {
        // Example: for body (mode 1) with two photos returned, max is 1 and only the first uri is
        // kept.
        int max = pendingMode == 2 ? GraphicsManager.getMaxImageCount() : 1;
        ArrayList<String> paths = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            // Stops when the cap is reached or the items run out; items without a uri are skipped
            // and do not count toward the cap.
            for (int i = 0; i < clipData.getItemCount() && paths.size() < max; i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    paths.add(clipData.getItemAt(i).getUri().toString());
                }
            }
        } else if (data.getData() != null) {
            paths.add(data.getData().toString());
        }
        return paths;
    }

    private void openEditor(ArrayList<String> paths) {
        LogUtils.log(TAG, "openEditor mode=" + pendingMode + ", paths=" + paths);
        // Nothing picked: no launch, and the progress view stays hidden.
        if (paths.isEmpty()) {
            return;
        }
        // Stays visible while the editor starts; onResume hides it on return.
        UiUtils.setVisible(mProgressView, true);
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        intent.putExtra("EXTRA_KEY_MODE", pendingMode);
        // Fast collage only when a collage got two or more photos; a one-photo collage or any
        // other mode sends false.
        intent.putExtra("EXTRA_KEY_FAST_COLLAGE", pendingMode == 2 && paths.size() > 1);
        if (autoShowName != null) {
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
            intent.putExtra("STORE_AUTOSHOW_TYPE", autoShowType);
            intent.putExtra("STICKER_SUB_TYPE", stickerSubType);
            // Cleared after one use so the next function pick opens without the pack.
            autoShowName = null;
        }
        startActivity(intent);
    }

    /**
     * A pack chosen in the store: the editor opens on the photo picked next and shows the pack's
     * panel (type 0 sticker, 1 body sticker, 2 filter, 3 font, 4 background).
     */
    public final void showStickerItem(String name, int type, int stickerSubType) {
        // An answer missing either the name or the type opens nothing.
        if (name == null || type == -1) {
            return;
        }
        // Removes any store list that showStore placed over the home screen before the picker
        // opens.
        FragmentFactory.popAllBackStack(this);
        autoShowName = name;
        autoShowType = type;
        this.stickerSubType = stickerSubType;
        AppConfig.isSaveFromShare = false;
        // Body-sticker packs (type 1) open in mode 4, the text_tattoo row's mode, and all other
        // packs in edit mode 32; e.g. a tattoo pack gives EXTRA_KEY_MODE 4.
        pickPhotos(type == 1 ? 4 : 32);
    }

    /**
     * One row per home banner (its icon and title; view type 1), then one per function of
     * FUNCTION_MODES.
     */
    private final class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a banner row, 0 a function row.
            return position < getBannerCount() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Banner row: a vertical layout whose child 0 is a 120 dp image and child 1 the title;
            // onBindViewHolder reaches them by these child positions.
            if (viewType == 1) {
                LinearLayout banner = new LinearLayout(parent.getContext());
                banner.setOrientation(LinearLayout.VERTICAL);
                banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView icon = new ImageView(parent.getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                banner.addView(icon, ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(parent.getContext(), 120f));
                TextView title = new TextView(parent.getContext());
                title.setGravity(Gravity.CENTER);
                title.setTextColor(getResources().getColor(R.color.white_color));
                banner.addView(title);
                return new RecyclerView.ViewHolder(banner) {
                };
            }
            // Function rows are bare TextViews 72 dp high, which is how onBindViewHolder sets
            // their label.
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimensionUtils.dpToPx(parent.getContext(), 72f)));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(18f);
            row.setTextColor(getResources().getColor(R.color.white_color));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < getBannerCount()) {
                // Banners come first, so the position is also the index into the banner items.
                final StoreHomeBanner banner = homeBanner.items.get(position);
                ViewGroup row = (ViewGroup) holder.itemView;
                Glide.with(MainActivity.this).load(banner.iconUrl2).into((ImageView) row.getChildAt(0));
                // The title in the app's language, else in English.
                StoreButtonText text = banner.textMap.get(DimensionUtils.getLanguage(MainActivity.this));
                ((TextView) row.getChildAt(1)).setText((text != null ? text : banner.textMap.get("en")).title);
                // Set on every bind because a recycled holder may now show a different banner.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStore(banner.name);
                    }
                });
                return;
            }
            // Example: with two banners, position 5 gives function 3, whose mode is 64 and label
            // is breast.
            final int function = position - getBannerCount();
            ((TextView) holder.itemView).setText(FUNCTION_LABELS[function]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionClicked(FUNCTION_MODES[function]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten function rows plus the banners, so 10 before the store loads and 12 with two
            // banners.
            return getBannerCount() + FUNCTION_MODES.length;
        }
    }
}
