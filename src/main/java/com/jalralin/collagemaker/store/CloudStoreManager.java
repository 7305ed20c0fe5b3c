/*
 * Keeps the in-memory store catalogue of sticker, background, font and filter packs and loads it
 * from JSON files in private app storage. It refreshes those files from the store server when
 * update_config.json reports a newer section version, and it downloads single packs. Parsing runs
 * on background executors and posts its results to a Handler on the main looper. That Handler
 * swaps lists, fills prices from IabManager and tells StoreRefreshListener instances which tab
 * changed. Every download event passes through one internal DownloadListener, which moves onto the
 * main looper before it updates the progress map and forwards the event. IabManager purchase
 * callbacks write per-pack lock flags into AppPreferences.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.jalralin.baseutils.executor.AppExecutors;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.IoUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.baseutils.utils.ZipUtils;
import com.jalralin.baseutils.utils.download.DownloadRunnable;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.billing.Inventory;
import com.jalralin.collagemaker.billing.Purchase;
import com.jalralin.collagemaker.billing.SkuDetails;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.SalePage;
import com.jalralin.collagemaker.store.model.StoreUnitItem;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jalralin.collagemaker.store.model.StoreFontItem;
import com.jalralin.collagemaker.store.model.StoreHeaderItem;
import com.jalralin.collagemaker.store.model.StoreHomeBean;
import com.jalralin.collagemaker.store.model.StorePlaceholderItem;
import com.jalralin.collagemaker.store.model.StoreSection;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton reached through getInstance. The private constructor needs the application context,
 * because it registers a purchase listener and builds the main-looper handler.
 */
public class CloudStoreManager {

    /**
     * These are the what codes for the handler. Each config download callback sends its own error
     * code. The handler maps load and error codes to a tab index for notifyStoreChanged: 0
     * stickers, 1 filters, 2 fonts, 3 backgrounds. The literal codes 240 and 99 are handled
     * alongside them.
     */
    static final int MSG_LOCAL_CONFIG_LOAD_OK = 1;
    static final int MSG_SERVER_STICKER_UPDATE_OK = 17;
    static final int MSG_STICKER_LOCAL_CONFIG_LOAD_OK = 18;
    static final int MSG_SERVER_STICKER_UPDATE_ERROR = 19;
    static final int MSG_BG_LOCAL_CONFIG_LOAD_OK = 49;
    static final int MSG_SERVER_BG_UPDATE_ERROR = 51;
    static final int MSG_FONT_LOCAL_CONFIG_LOAD_OK = 65;
    static final int MSG_SERVER_FONT_UPDATE_ERROR = 67;
    static final int MSG_FILTER_LOCAL_CONFIG_LOAD_OK = 81;
    static final int MSG_SERVER_FILTER_UPDATE_ERROR = 83;
    static final int MSG_HOME_BANNER_LOAD_OK = 113;
    static final int MSG_SERVER_CONFIG_CHECK_OK = 209;
    static final int MSG_DOWNLOAD_START = 225;
    static final int MSG_DOWNLOAD_PROGRESS = 226;
    static final int MSG_DOWNLOAD_SUCCESS = 227;
    static final int MSG_DOWNLOAD_FAILED = 228;

    /**
     * Set once by getInstance under the class lock. The handler's price loops, notifyStoreChanged
     * and downloadFilterThumbs all synchronize on this object, so it must be set before any of
     * them runs.
     */
    private static CloudStoreManager instance;
    /**
     * A synchronized list, but notifyStoreChanged iterates over a copy, so a listener may remove
     * itself during a callback without breaking the loop.
     */
    private final List<StoreRefreshListener> storeListeners = Collections.synchronizedList(new ArrayList<StoreRefreshListener>());
    /**
     * The installed app's version code. Config entries whose startVersion is greater than this are
     * dropped while parsing.
     */
    int appVersion;
    private HomeBannerListener homeBannerListener;

    /**
     * One flag per remote JSON download. Each update method returns early while its flag is true,
     * and the matching callback clears it on success or failure. This skips repeated triggers
     * while a download is already running.
     */
    AtomicBoolean updatingUpdateConfig = new AtomicBoolean(false);
    AtomicBoolean updatingSticker = new AtomicBoolean(false);
    AtomicBoolean updatingHomeBanner = new AtomicBoolean(false);
    AtomicBoolean updatingBg = new AtomicBoolean(false);
    AtomicBoolean updatingFont = new AtomicBoolean(false);
    AtomicBoolean updatingFilter = new AtomicBoolean(false);
    /**
     * Created in the constructor on the main looper. After a load, every list hand-off, price
     * refresh and listener notification runs on its thread.
     */
    Handler handler;
    /**
     * Created lazily by startUnlockCheck. It stays null if remove-ads was already purchased at
     * that point.
     */
    private Timer checkTimer;

    /**
     * The sale page from the last parsed sticker section. It is null when the config has no type 0
     * entry whose startVersion is at or below appVersion.
     */
    private StoreUnitItem saleItem;

    private StoreHomeBean homeBanner;

    /**
     * Keyed by pack name, or by pack name plus image index. A value from 0 to about 100 means
     * running, -1 means the last attempt failed, and the entry is removed on success. downloadItem
     * and downloadFilterImage treat any present value other than -1 as a download in progress.
     * Only the handler thread writes it.
     */
    private Map<String, Integer> downloadProgress = new HashMap<>();

    /**
     * UI listeners registered from outside. Each event goes to a snapshot copy, so listeners can
     * add or remove themselves while being notified.
     */
    private final List<DownloadListener> downloadListeners =
            Collections.synchronizedList(new ArrayList<DownloadListener>());

    /**
     * The single dispatcher that every download path calls. Each method drops a null key at once.
     * When called off the main looper, it re-posts itself to the handler and returns. On the main
     * looper it updates downloadProgress and forwards the event to a snapshot of
     * downloadListeners.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String key) {
            if (key == null) {
                return;
            }
            // Logs two events per start: a generic marker, then the pack key.
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadStart");
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", key);
            // Download callbacks arrive on DOWNLOAD_EXECUTOR threads. Re-posting here makes sure
            // the map update and the listener calls below run only on the main looper. HashMap is
            // not synchronized, so this matters.
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(MSG_DOWNLOAD_START, key).sendToTarget();
                return;
            }
            // A new start resets progress to 0. This also makes downloadItem see the key as busy.
            downloadProgress.put(key, 0);
            // If any listener throws, the loop stops for the rest of the snapshot. The exception
            // is reported rather than passed back to the caller's thread.
            try {
                ArrayList<DownloadListener> tmpListeners = new ArrayList<>(downloadListeners);
                for (DownloadListener l : tmpListeners) {
                    if (l != null) {
                        l.onDownloadStart(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils.reportException(e);
            }
        }

        @Override
        public void onDownloadProgress(String key, int progress) {
            if (key == null) {
                return;
            }

            if (Looper.myLooper() != handler.getLooper()) {
                // Progress travels in arg1 and the key in obj. The handler case unpacks them the
                // same way.
                handler.obtainMessage(MSG_DOWNLOAD_PROGRESS, progress, 0, key).sendToTarget();
                return;
            }

            // downloadFiles sends a share of the whole batch, so this value climbs from 0 to
            // roughly 100 across all files of a pack.
            downloadProgress.put(key, progress);

            try {
                ArrayList<DownloadListener> tmpListeners = new ArrayList<>(downloadListeners);
                for (DownloadListener l : tmpListeners) {
                    if (l != null) {
                        l.onDownloadProgress(key, progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils.reportException(e);
            }
        }

        @Override
        public void onDownloadSuccess(final String key) {
            if (key == null) {
                return;
            }
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadSuccess");
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(MSG_DOWNLOAD_SUCCESS, key).sendToTarget();
                return;
            }
            // The same timestamp is stored in preferences as key + "_DownloadTime" and written
            // into the matching item, so recency sorts see the new download.
            long ts = System.currentTimeMillis();
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).
                    edit().putLong(key + "_DownloadTime", ts).apply();

            // The entry is removed instead of being set to 100. getItemPrice then returns null,
            // and downloadItem can start the pack again later.
            downloadProgress.remove(key);

            // Both lists are chosen by key prefix: "bg_", "font_", "filter_", and otherwise the
            // sticker lists. Items are matched by packageName, ignoring case.
            List<? extends BaseStoreItem> visibleItems = visibleListFor(CloudStoreManager.this, key);
            List<? extends BaseStoreItem> allItems = allListFor(CloudStoreManager.this, key);
            boolean isUpdated = false;
            // If the pack is already in the visible list, only its timestamp changes and nothing
            // is reordered.
            for (BaseStoreItem e : visibleItems) {
                if (e.packageName.equalsIgnoreCase(key)) {
                    e.timestamp = ts;
                    isUpdated = true;
                    break;
                }
            }
            // Otherwise the first item in the full list with that name is stamped and appended to
            // a visible list chosen by its class. StickerItem goes to stickers, StoreFontItem to
            // visibleBackgrounds, StoreBackgroundItem to visibleFonts and StoreColorItem to
            // visibleFilters. A StorePlaceholderItem is stamped but added nowhere.
            if (!isUpdated) {
                for (BaseStoreItem item : allItems) {
                    if (!item.packageName.equalsIgnoreCase(key)) {
                        continue;
                    }
                    item.timestamp = ts;
                    if (item instanceof StickerItem) {
                        stickers.add((StickerItem) item);
                    } else if (item instanceof StoreFontItem) {
                        visibleBackgrounds.add((StoreFontItem) item);
                    } else if (item instanceof StoreBackgroundItem) {
                        visibleFonts.add((StoreBackgroundItem) item);
                    } else if (item instanceof StoreColorItem) {
                        visibleFilters.add((StoreColorItem) item);
                    } else if (item instanceof StorePlaceholderItem) {
                    }
                    break;
                }
                // Re-sorts the visible list chosen by prefix. Two placeholder items compare newest
                // timestamp first. Every other pair compares by orderInTab, smallest first.
                // Example: timestamps 200 and 100 give -1, so the item stamped 200 comes first.
                Collections.sort(visibleItems, new Comparator<BaseStoreItem>() {
                    @Override
                    public int compare(BaseStoreItem lhs, BaseStoreItem rhs) {
                        if ((lhs instanceof StorePlaceholderItem) && rhs instanceof StorePlaceholderItem) {
                            // newest placeholder packs first
                            if (((StorePlaceholderItem) lhs).timestamp <= ((StorePlaceholderItem) rhs).timestamp) {
                                if (((StorePlaceholderItem) lhs).timestamp == ((StorePlaceholderItem) rhs).timestamp) {
                                    return 0;
                                }
                                return 1;
                            }
                            return -1;
                        } else {
                            if (lhs.orderInTab > rhs.orderInTab) {
                                return 1;
                            } else if (lhs.orderInTab == rhs.orderInTab) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    }
                });
            }
            // Listeners hear about success only after the timestamp and list changes above, so
            // they see the pack already visible.
            try {
                ArrayList<DownloadListener> tmpListeners = new ArrayList<>(downloadListeners);
                for (DownloadListener l : tmpListeners) {
                    if (l != null) {
                        l.onDownloadSuccess(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils.reportException(e);
            }
        }

        @Override
        public void onDownloadFailed(String key) {
            if (key == null) {
                return;
            }
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(MSG_DOWNLOAD_FAILED, key).sendToTarget();
                return;
            }
            // -1 records the failure. downloadItem does not treat -1 as running, so the user can
            // retry the same pack.
            downloadProgress.put(key, -1);
            try {
                ArrayList<DownloadListener> tmpListeners = new ArrayList<>(downloadListeners);
                for (DownloadListener l : tmpListeners) {
                    if (l != null) {
                        l.onDownloadFailed(key);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShareUtils.reportException(e);
            }
            // Shown on the main looper once for every non-null key reported as failed.
            Toast.makeText(CollageMakerApplication.getAppContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The full sticker catalogue from the last parsed section, sorted by order. stickers holds
     * only the entries shown in a tab or already downloaded, sorted by orderInTab.
     */
    final List<BaseStoreItem> mainItems = Collections.synchronizedList(new ArrayList<BaseStoreItem>());
    private List<StickerItem> stickers = Collections.synchronizedList(new ArrayList<StickerItem>());

    /**
     * Each content type has a full list and a visible subset. As written, backgrounds and
     * visibleBackgrounds hold StoreFontItem entries parsed from bg.json. fonts and visibleFonts
     * hold StoreBackgroundItem entries parsed from font.json. downloadItem, isItemReady and the
     * success handler above all use the same pairing.
     */
    final List<BaseStoreItem> backgrounds = Collections.synchronizedList(new ArrayList<BaseStoreItem>());
    List<StoreFontItem> visibleBackgrounds = Collections.synchronizedList(new ArrayList<StoreFontItem>());
    final List<BaseStoreItem> fonts = Collections.synchronizedList(new ArrayList<BaseStoreItem>());
    List<StoreBackgroundItem> visibleFonts = Collections.synchronizedList(new ArrayList<StoreBackgroundItem>());

    /**
     * Filled by loadFilterLocal. visibleFilters also drives the thumbnail downloads in
     * downloadFilterThumbs.
     */
    final List<BaseStoreItem> filters = Collections.synchronizedList(new ArrayList<BaseStoreItem>());
    final List<StoreColorItem> visibleFilters = Collections.synchronizedList(new ArrayList<StoreColorItem>());

    /**
     * Maps pack name to the UI position recorded by setStickerPosition. findSticker uses it to
     * restore uiPosition on items whose uiPosition is -1.
     */
    private Map<String, Integer> stickerPositions = new HashMap<>();
    /**
     * Maps SKU to the formatted price from SkuDetails. Written by the inventory callback and by
     * the handler's load cases. Read by getStoreTitle.
     */
    private Map<String, String> itemPrices = new HashMap<>();

    /**
     * Runs StoreUnlockCheckTask right away and then every 30 minutes (30 * 60 * 1000 = 1,800,000
     * ms), at most once per manager because the timer is kept. It is skipped entirely when
     * remove-ads is already purchased, so then nothing is re-locked over time. The handler calls
     * it after local configs load.
     */
    private static void startUnlockCheck(CloudStoreManager manager) {
        if (AppPreferences.isRemoveAdsPurchased(CollageMakerApplication.getAppContext())) {
            return;
        }

        if (manager.checkTimer == null) {
            manager.checkTimer = new Timer("checkStoreUnlock");
            manager.checkTimer.schedule(new StoreUnlockCheckTask(manager), 0, 30 * 60 * 1000L);
        }
    }

    private static void downloadStickerIcons(CloudStoreManager manager) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (StickerItem item : manager.stickers) {
            String dirPath = StickerCloudStorage.getStickerSavePath(CollageMakerApplication.getAppContext(), item.packageName);
            File iconFile = new File(dirPath, ".icon.png");
            if (!iconFile.exists()) {
                String url = item.iconUrl;
                if (url != null) {
                    int dotIndex = url.lastIndexOf(".");
                    if (dotIndex != -1) {
                        url = String.format(Locale.ENGLISH, "%s@3x%s", url.substring(0, dotIndex), url.substring(dotIndex));
                    }
                }
                tasks.add(new DownloadTask(url, dirPath + "/.icon.png", null, false));
            }
        }

        // The batch key is null and so is each task key. The internal listener drops null keys, so
        // these downloads run with no progress or listener events.
        manager.downloadFiles(null, tasks);
    }

    /**
     * Downloads home_banner.json from the store base URL into home.json.tmp.
     * HomeBannerDownloadCallback renames it to home.json, reparses it and clears the flag. No
     * network check is made here.
     */
    private static void updateHomeBanner(CloudStoreManager manager) {
        if (manager.updatingHomeBanner.get()) {
            return;
        }
        manager.updatingHomeBanner.set(true);
        String tempPath = CollageMakerApplication.getAppContext().getFileStreamPath("home.json.tmp").getAbsolutePath();
        String url = AppPreferences.getStoreBaseUrl(CollageMakerApplication.getAppContext()) + "home/home_banner.json";
        DownloadRunnable task = new DownloadRunnable(url, tempPath, new HomeBannerDownloadCallback(manager));
        AppExecutors.DOWNLOAD_EXECUTOR.execute(task);
    }

    /**
     * Creates the singleton lazily under the class lock. The first call must come after
     * CollageMakerApplication.getAppContext() can return a context.
     */
    public static CloudStoreManager getInstance() {
        if (null == instance) {
            synchronized (CloudStoreManager.class) {
                if (null == instance) {
                    instance = new CloudStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * The purchase listener is registered before the handler exists. Both capture this instance.
     */
    private CloudStoreManager() {
        appVersion = DimensionUtils.getVersionCode(CollageMakerApplication.getAppContext());
        IabManager.getInstance(CollageMakerApplication.getAppContext()).addPurchaseListener(new IabManager.PurchaseListener() {
            // Rebuilds lock flags and prices after an inventory query, across all four full lists.
            // For activeType 2 items with a purchase record, the flag is set from the purchase
            // state, and the price is cached when SkuDetails exist. For activeType 1 items, a
            // successful query clears the flag and resets the stored timestamp to 0.
            @Override
            public void onInventoryFinished(boolean success) {
                Inventory result = IabManager.getInstance(CollageMakerApplication.getAppContext()).getInventory();
                Inventory success1 = IabManager.getInstance(CollageMakerApplication.getAppContext()).getPurchases();
                List<BaseStoreItem> storeItems = new ArrayList<BaseStoreItem>(100);
                storeItems.addAll(mainItems);
                storeItems.addAll(backgrounds);
                storeItems.addAll(fonts);
                storeItems.addAll(filters);
                for (BaseStoreItem item : storeItems) {
                    String sku = item.packageId;
                    if (sku == null) {
                        continue;
                    }
                    if (item.activeType == 2) {
                        Purchase p = success1.getPurchase(sku);
                        if (p != null) {
                            // A purchase state of 0 gives flag false, which is unlocked. Any other
                            // state stores true, which keeps the pack locked.
                            boolean flag = !(p.getPurchaseState() == 0);
                            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, flag);
                        }

                        //check sku Detail Info
                        final SkuDetails skuDetails = result.getSkuDetails(sku);
                        if (null != skuDetails) {
                            itemPrices.put(sku, skuDetails.getPrice());
                        }
                    } else if (item.activeType == 1) {
                        if (success) {
                            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, false);
                            AppPreferences.setTimestamp(CollageMakerApplication.getAppContext(), item.packageName, 0L);
                        }
                    }
                }

                if (success) {
                    AppPreferences.setRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                }

                //remove ads sku
                final SkuDetails removeAdsSkuDetails = result.getSkuDetails("bodyeditor.removeads");
                // The remove-ads price is cached under its SKU string, so getStoreTitle can show
                // it like any pack price.
                if (null != removeAdsSkuDetails) {
                    itemPrices.put("bodyeditor.removeads", removeAdsSkuDetails.getPrice());
                }
            }

            // Handles one purchase result. result is true only when the remove-ads SKU was bought
            // successfully. In that case every activeType 1 item is unlocked and its timestamp
            // cleared. activeType 2 flags are refreshed from the purchases inventory. The item
            // whose packageId equals the bought SKU is remembered so its files can be downloaded.
            @Override
            public void onPurchaseFinished(String packageId, boolean success) {
                Inventory invItemDetails = IabManager.getInstance(CollageMakerApplication.getAppContext()).getPurchases();
                List<BaseStoreItem> storeItems = new ArrayList<>(100);
                storeItems.addAll(mainItems);
                storeItems.addAll(backgrounds);
                storeItems.addAll(fonts);
                storeItems.addAll(filters);

                // The SKU is compared ignoring case here, while matching against item.packageId
                // below uses exact equals.
                boolean result = packageId != null && packageId.equalsIgnoreCase("bodyeditor.removeads") && success;

                if (result) {
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "RemoveAds", "Success");
                    //whole pack unlock
                    AppPreferences.setRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                }

                // Stays true unless the inventory already holds a purchase for the bought SKU. It
                // decides whether the fallback below must clear the lock by name.
                boolean flag = true;
                BaseStoreItem newlyPurchasedItem = null;

                for (BaseStoreItem item : storeItems) {
                    String sku = item.packageId;
                    if (sku == null) {
                        continue;
                    }
                    if (item.activeType == 2) {
                        if (item.packageId.equals(packageId)) {
                            newlyPurchasedItem = item;
                        }

                        Purchase p = invItemDetails.getPurchase(sku);
                        if (p != null) {
                            boolean locked = !(p.getPurchaseState() == 0);
                            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, locked);
                            if (item.packageId.equals(packageId)) {
                                flag = false;
                            }
                        }
                    } else if (item.activeType == 1) {
                        if (result) {
                            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, false);
                            AppPreferences.setTimestamp(CollageMakerApplication.getAppContext(), item.packageName, 0L);
                        }
                    }
                }

                // This is the fallback when the inventory has no record of a successful purchase.
                // The lock flag is cleared under the text after the last dot. For example,
                // "com.app.packname" clears "packname", which unlocks an item only if its
                // packageName is exactly that suffix.
                if (packageId != null && flag && success) {
                    int dotIndex = packageId.lastIndexOf('.');
                    if (dotIndex != -1) {
                        packageId = packageId.substring(dotIndex + 1);
                    }
                    AppPreferences.setFlag(CollageMakerApplication.getAppContext(), packageId, false);
                }

                // A successful purchase starts the pack download at once. downloadItem returns
                // early if the pack is already downloading, and reports success at once if its
                // files are present.
                if (success) {
                    if (newlyPurchasedItem != null) {
                        downloadItem(newlyPurchasedItem);
                    }
                }
            }
        });

        // Runs on the main looper. Every message first fetches the current inventory and an empty
        // SKU list, even in cases that use neither.
        handler = new Handler(CollageMakerApplication.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Inventory invDetails = IabManager.getInstance(CollageMakerApplication.getAppContext()).getInventory();
                List<String> skuIds = new ArrayList<>(mainItems.size());
                switch (msg.what) {
                    // Stores the parsed banner and passes it to the single banner listener, if one
                    // is set.
                    case MSG_HOME_BANNER_LOAD_OK:
                        homeBanner = (StoreHomeBean) msg.obj;
                        if (homeBannerListener != null) {
                            homeBannerListener.onHomeBannerChanged(homeBanner);
                        }
                        break;

                    // Sent when a network check fails before a remote download. Every store
                    // listener gets index -1 with success true.
                    case 240:
                        notifyStoreChanged(CloudStoreManager.this, -1, true);
                        break;

                    // These four cases call the internal listener again on the main looper. There
                    // the looper check passes and the map update and fan-out run.
                    case MSG_DOWNLOAD_START:
                        downloadListener.onDownloadStart((String) msg.obj);
                        break;
                    case MSG_DOWNLOAD_PROGRESS:
                        downloadListener.onDownloadProgress((String) msg.obj, msg.arg1);
                        break;
                    case MSG_DOWNLOAD_SUCCESS:
                        downloadListener.onDownloadSuccess((String) msg.obj);
                        break;
                    case MSG_DOWNLOAD_FAILED:
                        downloadListener.onDownloadFailed((String) msg.obj);
                        break;

                    // msg.obj is the sorted list of sticker items from loadStickerLocal that are
                    // shown in a tab or already downloaded. It replaces stickers whole. Missing
                    // icons are fetched only when storage permission is granted.
                    case MSG_STICKER_LOCAL_CONFIG_LOAD_OK:
                        if (msg.obj != null) {
                            stickers.clear();
                            stickers.addAll((Collection<StickerItem>) msg.obj);
                            if (PermissionUtils.hasStoragePermission(CollageMakerApplication.getAppContext())) {
                                downloadStickerIcons(CloudStoreManager.this);
                            }
                        }
                        break;
                    // Handles the full parsed StoreSection. saleItem is always replaced. An empty
                    // item list leaves mainItems unchanged and notifies nobody. Otherwise
                    // mainItems is replaced and sorted by order, and cached prices are filled in.
                    // Every activeType 2 SKU without SkuDetails, plus the remove-ads SKU, goes to
                    // IabManager.startSetup so their prices can load.
                    case MSG_SERVER_STICKER_UPDATE_OK:
                        if (msg.obj != null) {
                            StoreSection section = (StoreSection) msg.obj;
                            saleItem = section.salePage;
                            Collection<StickerItem> sectionItems = section.items;
                            if (!sectionItems.isEmpty()) {
                                mainItems.clear();
                                mainItems.addAll(sectionItems);
                                if (!mainItems.isEmpty()) {
                                    Collections.sort(mainItems, new Comparator<BaseStoreItem>() {
                                        @Override
                                        public int compare(BaseStoreItem lhs, BaseStoreItem rhs) {
                                            return lhs.order > rhs.order ? 1 : lhs.order == rhs.order ? 0 : -1;
                                        }
                                    });
                                    // Locks the singleton, the same monitor notifyStoreChanged and
                                    // downloadFilterThumbs use, while it walks mainItems and
                                    // writes itemPrices.
                                    synchronized (instance) {
                                        for (BaseStoreItem item : mainItems) {
                                            String sku = item.packageId;
                                            if (sku == null) {
                                                continue;
                                            }
                                            if (item.activeType == 2) {
                                                //check sku Detail Info
                                                final SkuDetails skuDetails = invDetails.getSkuDetails(sku);
                                                if (null != skuDetails) {
                                                    itemPrices.put(sku, skuDetails.getPrice());
                                                } else {
                                                    skuIds.add(sku);
                                                }
                                            }
                                        }
                                    }
                                    //remove ads sku
                                    skuIds.add("bodyeditor.removeads");
                                    // The remove-ads SKU was just added without any condition, so
                                    // this call always asks for at least that SKU.
                                    IabManager.getInstance(CollageMakerApplication.getAppContext()).startSetup(skuIds);
                                }
                                notifyStoreChanged(CloudStoreManager.this, 0, true);
                            }
                        }
                        break;
                    case MSG_SERVER_STICKER_UPDATE_ERROR:
                        notifyStoreChanged(CloudStoreManager.this, 0, false);
                        break;

                    // loadBgLocal has already filled the background lists on its own thread. This
                    // case only fills cached prices, asks IabManager for SKUs with no details when
                    // there are any, and notifies index 3.
                    case MSG_BG_LOCAL_CONFIG_LOAD_OK:
                        synchronized (instance) {
                            for (BaseStoreItem item : backgrounds) {
                                String sku = item.packageId;
                                if (sku == null) {
                                    continue;
                                }
                                if (item.activeType == 2) {
                                    //check sku Detail Info
                                    final SkuDetails skuDetails = invDetails.getSkuDetails(sku);
                                    if (null != skuDetails) {
                                        itemPrices.put(sku, skuDetails.getPrice());
                                    } else {
                                        skuIds.add(sku);
                                    }
                                }
                            }
                        }
                        // An empty list skips startSetup, so a section made only of free packs
                        // does not query the billing service.
                        if (!skuIds.isEmpty()) {
                            IabManager.getInstance(CollageMakerApplication.getAppContext()).startSetup(skuIds);
                        }
                        notifyStoreChanged(CloudStoreManager.this, 3, true);
                        break;
                    case MSG_SERVER_BG_UPDATE_ERROR:
                        notifyStoreChanged(CloudStoreManager.this, 3, false);
                        break;
                    // Same as the background case, but for the fonts list, notifying index 2.
                    case MSG_FONT_LOCAL_CONFIG_LOAD_OK:
                        synchronized (instance) {
                            for (BaseStoreItem item : fonts) {
                                String sku = item.packageId;
                                if (sku == null) {
                                    continue;
                                }
                                if (item.activeType == 2) {
                                    //check sku Detail Info
                                    final SkuDetails skuDetails = invDetails.getSkuDetails(sku);
                                    if (null != skuDetails) {
                                        itemPrices.put(sku, skuDetails.getPrice());
                                    } else {
                                        skuIds.add(sku);
                                    }
                                }
                            }
                        }
                        if (!skuIds.isEmpty()) {
                            IabManager.getInstance(CollageMakerApplication.getAppContext()).startSetup(skuIds);
                        }
                        notifyStoreChanged(CloudStoreManager.this, 2, true);
                        break;
                    case MSG_SERVER_FONT_UPDATE_ERROR:
                        notifyStoreChanged(CloudStoreManager.this, 2, false);
                        break;
                    // Same as the background case, for filters with index 1. It then fetches
                    // thumbnails for visible filters.
                    case MSG_FILTER_LOCAL_CONFIG_LOAD_OK:
                        synchronized (instance) {
                            for (BaseStoreItem item : filters) {
                                String sku = item.packageId;
                                if (sku == null) {
                                    continue;
                                }
                                if (item.activeType == 2) {
                                    //check sku Detail Info
                                    final SkuDetails skuDetails = invDetails.getSkuDetails(sku);
                                    if (null != skuDetails) {
                                        itemPrices.put(sku, skuDetails.getPrice());
                                    } else {
                                        skuIds.add(sku);
                                    }
                                }
                            }
                        }
                        if (!skuIds.isEmpty()) {
                            IabManager.getInstance(CollageMakerApplication.getAppContext()).startSetup(skuIds);
                        }
                        notifyStoreChanged(CloudStoreManager.this, 1, true);
                        // Thumbnails are requested after listeners are told, and only with storage
                        // permission.
                        if (PermissionUtils.hasStoragePermission(CollageMakerApplication.getAppContext())) {
                            downloadFilterThumbs(CloudStoreManager.this);
                        }
                        break;
                    case MSG_SERVER_FILTER_UPDATE_ERROR:
                        notifyStoreChanged(CloudStoreManager.this, 1, false);
                        break;
                    // Reports index 4 with success false.
                    case 99:
                        notifyStoreChanged(CloudStoreManager.this, 4, false);
                        break;

                    // Sent by loadAllStoreData once local configs are read. It starts the periodic
                    // unlock check.
                    case MSG_LOCAL_CONFIG_LOAD_OK:
                        startUnlockCheck(CloudStoreManager.this);
                        break;
                    // Compares each section version from update_config.json with the version
                    // stored after the last local parse, and downloads only the newer sections.
                    // The order is home, sticker, filter, font, bg. getInt throws when a key is
                    // missing, which skips every later section. For example, a config without
                    // "filter" never checks fonts or backgrounds.
                    case MSG_SERVER_CONFIG_CHECK_OK:
                        if (!(msg.obj instanceof JSONObject)) {
                            break;
                        }
                        JSONObject updateConfig = (JSONObject) msg.obj;
                        try {
                            int newHomeVersion = updateConfig.getInt("home");
                            int localHomeVersion = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("LocalHomePackageVersion", 0);
                            // A stored version of 0, which is the default or set when a config
                            // file is missing, makes any positive server version trigger a
                            // download.
                            if (newHomeVersion > localHomeVersion) {
                                updateHomeBanner(CloudStoreManager.this);
                            }

                            int newStickerVersion = updateConfig.getInt("sticker");
                            int localStickerVersion = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("LocalStickerPackageVersion", 0);
                            if (newStickerVersion > localStickerVersion) {
                                updateServerStoreSticker(CloudStoreManager.this);
                            }

                            int newFilterVersion = updateConfig.getInt("filter");
                            int localFilterVersion = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("LocalFilterPackageVersion", 0);
                            if (newFilterVersion > localFilterVersion) {
                                updateServerStoreFilter(CloudStoreManager.this);
                            }

                            int newFontVersion = updateConfig.getInt("font");
                            int localFontVersion = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("LocalFontPackageVersion", 0);
                            if (newFontVersion > localFontVersion) {
                                updateServerStoreFont(CloudStoreManager.this);
                            }

                            int newBgVersion = updateConfig.getInt("bg");
                            int localBgVersion = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("LocalBgPackageVersion", 0);
                            if (newBgVersion > localBgVersion) {
                                updateServerStoreBg(CloudStoreManager.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShareUtils.reportException(e);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Ignores null and duplicates, so registering the same listener twice still gives one callback
     * per change.
     */
    public final void addStoreListener(StoreRefreshListener listener) {
        if (listener == null || storeListeners.contains(listener)) {
            return;
        }
        storeListeners.add(listener);
    }

    public final void removeStoreListener(StoreRefreshListener listener) {
        storeListeners.remove(listener);
    }

    /**
     * Ignores null and duplicates. Listeners are called on the main looper through the internal
     * dispatcher.
     */
    public final void addDownloadListener(DownloadListener listener) {
        LogUtils.log("CloudStoreManager", "addDownloadListener listener = " + listener);
        if (listener == null || downloadListeners.contains(listener)) {
            return;
        }
        downloadListeners.add(listener);
    }

    public final void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /**
     * On a background executor, reparses each local config only when its lists are empty or the
     * banner is null. It then posts MSG_LOCAL_CONFIG_LOAD_OK, replays the cached
     * update_config.json, and fetches a new one when it is due. The replay can itself start remote
     * downloads, because the handler compares versions.
     */
    public final void loadAllStoreData() {
        AppExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (homeBanner == null) {
                    loadHomeBannerLocal(CloudStoreManager.this);
                }
                if (stickers.isEmpty() || mainItems.isEmpty()) {
                    loadStickerLocal(CloudStoreManager.this);
                }
                if (visibleBackgrounds.isEmpty() || backgrounds.isEmpty()) {
                    loadBgLocal(CloudStoreManager.this);
                }
                if (fonts.isEmpty()) {
                    loadFontLocal(CloudStoreManager.this);
                }
                if (filters.isEmpty()) {
                    loadFilterLocal(CloudStoreManager.this);
                }

                // Posted before the update config is read, so the unlock timer starts even when no
                // update check follows.
                handler.obtainMessage(MSG_LOCAL_CONFIG_LOAD_OK).sendToTarget();

                loadUpdateConfigLocal(CloudStoreManager.this);
                downloadUpdateConfig(CloudStoreManager.this);
            }
        });
    }

    /**
     * Reparses all four local configs whether or not their lists are empty. Visibility depends on
     * isItemReady, so this refreshes which packs are shown. It does not touch the banner or check
     * for updates.
     */
    public final void reloadLocalStoreData() {
        AppExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                loadStickerLocal(CloudStoreManager.this);
                loadBgLocal(CloudStoreManager.this);
                loadFontLocal(CloudStoreManager.this);
                loadFilterLocal(CloudStoreManager.this);
            }
        });
    }

    public final void setHomeBannerListener(HomeBannerListener homeBannerListener) {
        this.homeBannerListener = homeBannerListener;
    }

    /**
     * Collects the SKUs of every activeType 2 item in the four full lists, adds the remove-ads
     * SKU, and hands them to IabManager.startSetup. Items with no packageId are skipped.
     */
    public final void restorePurchaseState() {
        LogUtils.log("CloudStoreManager", "start restorePurchaseState");
        List<BaseStoreItem> cloneItems =
                new ArrayList<>(150);
        cloneItems.addAll(mainItems);
        cloneItems.addAll(backgrounds);
        cloneItems.addAll(fonts);
        cloneItems.addAll(filters);
        List<String> restoreIds = new ArrayList<>(cloneItems.size());

        for (BaseStoreItem item : cloneItems) {
            String sku = item.packageId;
            if (sku == null) {
                continue;
            }
            if (item.activeType == 2) {
                restoreIds.add(sku);
            }
        }

        //remove ads sku
        restoreIds.add("bodyeditor.removeads");

        IabManager.getInstance(CollageMakerApplication.getAppContext()).startSetup(restoreIds);
    }

    /**
     * Each config lives in the app's private files directory. Downloads write a ".tmp" file next
     * to it first, and their callbacks rename it over this one.
     */
    static File getUpdateConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json");
    }

    static File getStickerFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("sticker.json");
    }

    static File getHomeBannerFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("home.json");
    }

    static File getBgFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("bg.json");
    }

    static File getFontFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("font.json");
    }

    static File getFilterFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("filter.json");
    }

    public final StoreHomeBean getHomeBanner() {
        return homeBanner;
    }

    public final List<StickerItem> getStickers() {
        return stickers;
    }

    public final List<BaseStoreItem> getFonts() {
        return fonts;
    }

    public final List<StoreBackgroundItem> getVisibleFonts() {
        return visibleFonts;
    }

    public final List<BaseStoreItem> getFilters() {
        return filters;
    }

    public final List<StoreColorItem> getVisibleFilters() {
        return visibleFilters;
    }

    /**
     * Records the position both on the item and in stickerPositions, so it survives a reparse that
     * builds new item objects.
     */
    public final void setStickerPosition(StickerItem item, int position) {
        item.uiPosition = position;
        stickerPositions.put(item.packageName, position);
    }

    public final int getStickerPosition(String name) {
        LogUtils.log("TattooFragment", "stickerUiPositionMap = " + stickerPositions);
        Integer position = stickerPositions.get(name);
        return position != null ? position : 0;
    }

    /**
     * Returns the first visible sticker with the given type, subType and UI position, or null. If
     * an item's uiPosition is still -1, it takes its position from stickerPositions. If none was
     * recorded, the state is logged and reported, and the item can only match position -1.
     */
    public final StickerItem findSticker(int position, int type, int subType) {
        for (StickerItem e : stickers) {
            if (e.stickerType != type || e.stickerSubType != subType) {
                continue;
            }
            if (e.uiPosition == -1) {
                Integer val = stickerPositions.get(e.packageName);
                if (val != null) {
                    e.uiPosition = val;
                } else {
                    String info = "uiPosition = -1, name = " + e.packageName +
                            ", stickerUiPositionMap = " + stickerPositions;
                    LogUtils.log("CloudStoreManager", info);
                    ShareUtils.reportException(new IllegalStateException(info));
                }
            }
            if (e.uiPosition == position) {
                return e;
            }
        }
        return null;
    }

    /**
     * Builds a price label for a SKU from the cached store price and a title that may hold a
     * fallback price in square brackets. On a page with a bracketed title, the text before "[" and
     * after "]" is colored white, and the cached price (or the bracketed text if none is cached)
     * goes between them. Example: "Buy [$1.99] now" with "€2.29" cached gives "Buy €2.29 now".
     */
    public final CharSequence getStoreTitle(String sku, String title, boolean onPage) {
        String storePrice = itemPrices.get(sku);
        if (onPage) {
            if (title != null) {
                int lbIndex = title.indexOf("[");
                int rbIndex = title.indexOf("]");

                // Without both brackets, the cached price wins over the title. With a null title
                // on a page, the cached price is returned even if it is null.
                if (lbIndex == -1 || rbIndex == -1) {
                    if (storePrice != null) {
                        return storePrice;
                    } else {
                        return title;
                    }
                } else {
                    // Assumes "]" comes after "["; the substring calls below rely on that order.
                    String prefix = title.substring(0, lbIndex);
                    if (storePrice == null) {
                        storePrice = title.substring(lbIndex + 1, rbIndex);
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(storePrice);
                    int anotherIndex = rbIndex + 1;
                    if (anotherIndex < title.length()) {
                        int pos = builder.length();
                        builder.append(title.substring(anotherIndex));
                        builder.setSpan(new ForegroundColorSpan(Color.WHITE), pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    return builder;
                }
            } else {
                return storePrice;
            }
        } else {
            // Off the page only a bare price is returned: the cached one, else the bracketed text,
            // else the whole title. A null title here throws when no price is cached.
            if (storePrice == null) {
                int lbIndex = title.indexOf("[");
                int rbIndex = title.indexOf("]");
                if (lbIndex == -1 || rbIndex == -1) {
                } else {
                    return title.substring(lbIndex + 1, rbIndex);
                }
            }
            return storePrice != null ? storePrice : title;
        }
    }

    public final List<BaseStoreItem> getMainItems() {
        return mainItems;
    }

    public final List<BaseStoreItem> getBackgrounds() {
        return backgrounds;
    }

    public final List<StoreFontItem> getVisibleBackgrounds() {
        return visibleBackgrounds;
    }

    /**
     * Starts StoreDataLoadThread when either sticker list is empty and returns whether it did. The
     * reload is asynchronous, so the lists are still empty when this returns true.
     */
    public final boolean ensureStickersLoaded() {
        boolean needToLoad = false;
        if (stickers.isEmpty() || mainItems.isEmpty()) {
            LogUtils.log("CloudStoreManager", "stickerlist is null, reload");
            needToLoad = true;
        }
        if (needToLoad) {
            new StoreDataLoadThread(this).start();
        }
        return needToLoad;
    }

    final StoreUnitItem getSaleItem() {
        return saleItem;
    }

    /**
     * Logs a click event only for the remove-ads SKU, then hands the purchase to IabManager with
     * the calling activity.
     */
    public static void buyItem(Activity context, String sku) {
        LogUtils.log("STORE_IAB", "buy:" + sku);
        if ("bodyeditor.removeads".equals(sku)) { //remove ads sku
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "RemoveAds", "Click");
        }
        IabManager.getInstance(CollageMakerApplication.getAppContext()).purchaseItem(context, sku, 2748);
    }

    /**
     * Reads downloadProgress for the key. It returns null when nothing is tracked or after
     * success, -1 after a failure, and otherwise the current progress.
     */
    public final Integer getItemPrice(String key) {
        return downloadProgress.get(key);
    }

    /**
     * Starts downloading a pack unless a download under the same name is running. The target
     * folder comes from the item's class, and filter packs branch off to downloadFilterPack. A
     * pack that passes isItemReady reports success at once. A type with no folder reports failure.
     */
    public final void downloadItem(BaseStoreItem item) {
        String key = item.packageName;
        if (downloadProgress.containsKey(key) && downloadProgress.get(key) != -1) {
            LogUtils.log("CloudStoreManager", key + " is downloading, return");
            return;
        }

        String outputPath = null;
        boolean unzipTmpFile = true;
        if (item instanceof StickerItem) {
            outputPath = StickerCloudStorage.getStickerSavePath(
                    CollageMakerApplication.getAppContext(), key);
        } else if (item instanceof StoreFontItem) {
            outputPath = StickerCloudStorage.getBgPath(
                    CollageMakerApplication.getAppContext(), key);
        } else if (item instanceof StoreBackgroundItem) {
            outputPath = StickerCloudStorage.getFontPath(
                    CollageMakerApplication.getAppContext(), key);
        } else if (item instanceof StoreColorItem) {
            downloadFilterPack((StoreColorItem) item);
            return;
        } else if (item instanceof StorePlaceholderItem) {
            outputPath = StickerCloudStorage.getFramePath(
                    CollageMakerApplication.getAppContext(), key);
        }

        if (isItemReady(item)) {
            downloadListener.onDownloadSuccess(key);
        } else if (outputPath == null) {
            downloadListener.onDownloadFailed(key);
        } else {
            List<DownloadTask> tasks = new ArrayList<>();
            // A StoreBackgroundItem downloads straight to its own file name, with no icon and no
            // unzip. Every other type first fetches .icon.png, then downloads ".zip", which is
            // unzipped into the same folder.
            String outZipFileName = outputPath +
                    (item instanceof StoreBackgroundItem ? "/" + ((StoreBackgroundItem) item).getFileName() : "/.zip");
            if (!(item instanceof StoreBackgroundItem)) {
                String url = item.iconUrl;
                if (item instanceof StickerItem && item.startVersion < 56 && url != null) {
                    int dotIndex = url.lastIndexOf(".");
                    if (dotIndex != -1) {
                        url = String.format(Locale.ENGLISH, "%s@3x%s", url.substring(0, dotIndex), url.substring(dotIndex));
                    }
                }
                tasks.add(new DownloadTask(url, outputPath + "/.icon.png", null, false));
            }
            tasks.add(new DownloadTask(item.packageUrl, outZipFileName, null, !(item instanceof StoreBackgroundItem) && unzipTmpFile));
            downloadFiles(key, tasks);
        }
    }

    /**
     * A filter pack is count separate PNG files. For i from 1 to count, each file is fetched from
     * packageUrl + i + ".png" and saved as packageName + i + ".png". Only missing files are
     * queued, each under its own key, so every image reports its own start and finish. Example:
     * name "f" with count 2 queues "f1.png" and "f2.png". If all exist, downloadFiles reports
     * success at once.
     */
    private void downloadFilterPack(StoreColorItem item) {
        String key = item.packageName;
        String outputPath = StickerCloudStorage.getFilterPath(
                CollageMakerApplication.getAppContext(), key);
        String url = item.packageUrl;
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 1; i <= item.count; i++) {
            File file = new File(outputPath, key + i + ".png");
            if (!file.exists()) {
                tasks.add(new DownloadTask(url + i + ".png", file.getAbsolutePath(), key + i, false));
            }
        }
        downloadFiles(key, tasks);
    }

    /**
     * Downloads one filter image by index, keyed by packageName + index. An invalid bean is logged
     * and ignored, and an existing file reports success at once. The batch key is null, so start
     * and finish reach listeners under the image key, but the progress updates sent to the null
     * batch key are dropped.
     */
    public final void downloadFilterImage(BaseStoreItem filterBean, int index) {
        if (filterBean == null || filterBean.packageName == null || filterBean.packageUrl == null) {
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download",
                    "DownloadFailed/filterBean is not vaild");
            return;
        }
        String key = filterBean.packageName + index;
        if (downloadProgress.containsKey(key) && downloadProgress.get(key) != -1) {
            LogUtils.log("CloudStoreManager", key + " is downloading, return");
            return;
        }
        String outputPath = StickerCloudStorage.getFilterPath(
                CollageMakerApplication.getAppContext(), filterBean.packageName);
        // For example, with packageUrl "u/f_" and index 3, the file is fetched from "u/f_3.png"
        // and saved as packageName + "3.png".
        String url = filterBean.packageUrl + index + ".png";
        File file = new File(outputPath, key + ".png");
        if (file.exists()) {
            downloadListener.onDownloadSuccess(key);
            return;
        }
        List<DownloadTask> tasks = new ArrayList<>();
        tasks.add(new DownloadTask(url, file.getAbsolutePath(), key, false));
        downloadFiles(null, tasks);
    }

    /**
     * Downloads the tasks one after another. The first runs on DOWNLOAD_EXECUTOR, and each later
     * one runs synchronously inside the previous one's success callback, on the same thread. Each
     * task key gets start and success or failure events. The batch key gets start, overall
     * progress and a final success or failure. An empty list reports batch success at once.
     */
    private void downloadFiles(final String key, final List<DownloadTask> tasks) {
        if (tasks.isEmpty()) {
            downloadListener.onDownloadSuccess(key);
            return;
        }

        final int count = tasks.size();
        int index = 0;
        // Only the first file's folder is created here. Each later folder is checked when its file
        // is about to start.
        File dir = new File(tasks.get(index).path).getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.log("CloudStoreManager", "mkdirs failed");
            downloadListener.onDownloadFailed(key);
            return;
        }

        if (key != null) {
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Download_Start", key);
        }
        downloadListener.onDownloadStart(key);
        // Both the batch key and the first task key get a start event. The internal listener drops
        // whichever is null.
        downloadListener.onDownloadStart(tasks.get(index).key);

        AppExecutors.DOWNLOAD_EXECUTOR.execute(new DownloadRunnable(tasks.get(index).url, tasks.get(index).path, new DownloadRunnable.Callback() {
            // Shared by every file in the chain. It moves forward only in onSuccess, so onProgress
            // and onFailed always refer to the file currently downloading.
            int index = 0;
            // share of the overall progress taken by each file
            int progressPerFile = 100 / count;

            @Override
            public void onSuccess(Object object) {
                // The archive is unzipped on the download thread, into its own folder. If
                // unzipping fails, both the task and the batch fail and the chain stops.
                if (tasks.get(index).unzip) {
                    File file = new File(tasks.get(index).path);
                    if (!ZipUtils.unzip(file, file.getParentFile())) {
                        downloadListener.onDownloadFailed(tasks.get(index).key);
                        downloadListener.onDownloadFailed(key);
                        return;
                    } else {
                        downloadListener.onDownloadSuccess(tasks.get(index).key);
                    }
                } else {
                    downloadListener.onDownloadSuccess(tasks.get(index).key);
                }

                index++;
                if (index < tasks.size()) {
                    File file = new File(tasks.get(index).path).getParentFile();
                    if (!file.exists() && !file.mkdirs()) {
                        LogUtils.log("CloudStoreManager", "mkdirs failed2");
                        downloadListener.onDownloadFailed(tasks.get(index).key);
                        // Only the task key fails here. The batch key gets no failure event and
                        // keeps its last progress value.
                        return;
                    }
                    downloadListener.onDownloadStart(tasks.get(index).key);
                    DownloadRunnable task = new DownloadRunnable(tasks.get(index).url, tasks.get(index).path, this);
                    // run() is called directly, so the next file downloads on the current executor
                    // thread, and this same callback object keeps advancing index.
                    task.run();
                } else {
                    downloadListener.onDownloadSuccess(key);
                    if (key != null) {
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Download_Success", key);
                    }
                }
            }

            @Override
            public void onProgress(int percent) {
                // Overall progress is index × (100 / count) + percent / count. With 3 files, file
                // index 1 at 50% gives 33 + 16 = 49. Because of integer division, the last file
                // can top out at 99 instead of 100.
                downloadListener.onDownloadProgress(key, index * progressPerFile + percent / count);
            }

            // Any single file's failure ends the batch, and later files are never started.
            @Override
            public void onFailed(int type, Exception e) {
                LogUtils.log("CloudStoreManager", "downloadFailed e = " + (e == null ? null : e.getMessage()));
                FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(),
                        "Error_Store_Package", e == null ? "No Error Info" : e.getMessage());

                if (key != null) {
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Download_Failed", key);
                }
                downloadListener.onDownloadFailed(tasks.get(index).key);
                downloadListener.onDownloadFailed(key);
            }
        }));
    }

    /**
     * True when the item's lock flag is off: free, bought, or unlocked by an ad.
     */
    public static boolean isUnlocked(BaseStoreItem item) {
        return !AppPreferences.isFlagEnabled(CollageMakerApplication.getAppContext(), item.packageName);
    }

    /**
     * Decides from the files on disk whether a pack can be used. Two built-in pack names always
     * count as ready. StoreBackgroundItem defers to isFontReady, and StoreColorItem needs every
     * numbered PNG. Folder-based types need more than one entry in the folder plus info.json,
     * .icon.png and .zip. Every name listed in info.json must also exist, or the zip is extracted
     * again and that result decides.
     */
    public static boolean isItemReady(BaseStoreItem item) {
        boolean result = false;
        if (item == null || item.packageName == null) {
            return result;
        }
        String name = item.packageName;
        if (name.equalsIgnoreCase("absforfemale") || name.equalsIgnoreCase("tattoogeneral")) {
            return true;
        }
        String dirPath = null;
        if (item instanceof StickerItem) {
            dirPath = StickerCloudStorage.getStickerSavePath(
                    CollageMakerApplication.getAppContext(), name);
        } else if (item instanceof StoreFontItem) {
            dirPath = StickerCloudStorage.getBgPath(
                    CollageMakerApplication.getAppContext(), name);
        } else if (item instanceof StoreBackgroundItem) {
            return isFontReady((StoreBackgroundItem) item);
        } else if (item instanceof StoreColorItem) {
            for (int i = 1; i <= item.count; i++) {
                if (!isFilterImageReady(item.packageName, item.packageName + i + ".png")) {
                    return false;
                }
            }
            return true;
        } else if (item instanceof StorePlaceholderItem) {
            dirPath = StickerCloudStorage.getFramePath(
                    CollageMakerApplication.getAppContext(), name);
        }

        if (dirPath != null) {
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                String[] files = file.list();
                // More than one entry is required, so a folder holding only its icon does not
                // count. result starts true here, but it falls back to false when any of the three
                // marker files is missing.
                if (files != null && files.length > 1) {
                    result = true;
                    File jsonFile = new File(file, "info.json");
                    File iconFile = new File(file, ".icon.png");
                    File zipFile = new File(file, ".zip");
                    if (jsonFile.exists() && iconFile.exists() && zipFile.exists()) {
                        String jsonString = IoUtils.readFileToString(jsonFile, "utf-8");
                        if (jsonString != null) {
                            // info.json may be an object with a "tattooItemsURL" array or a bare
                            // array. Anything else makes the pack not ready.
                            JSONArray array = null;
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                array = jsonObject.optJSONArray("tattooItemsURL");
                            } catch (JSONException e1) {
                                try {
                                    array = new JSONArray(jsonString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (array == null) {
                                return false;
                            }

                            // isMatch ends true only when every listed name equals some file name
                            // in the folder. An empty list leaves it false, which also triggers
                            // re-extraction.
                            boolean isMatch = false;
                            for (int i = 0; i < array.length(); i++) {
                                String imageName = array.optString(i);
                                for (String localName : files) {
                                    if (localName.equals(imageName)) {
                                        isMatch = true;
                                        break;
                                    }
                                    isMatch = false;
                                }

                                if (!isMatch) {
                                    break;
                                }
                            }

                            if (!isMatch) {
                                LogUtils.log("CloudStoreManager", "校验文件失败，重新解压");
                                // The pack counts as ready only if extraction succeeds. The file
                                // list is not checked again afterwards.
                                result = ZipUtils.unzip(zipFile, zipFile.getParentFile());
                            }
                        }
                    } else {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * True only when both names are non-empty and the file exists in the pack's filter folder.
     */
    private static boolean isFilterImageReady(String packageName, String name) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name)) {
            String dirPath = StickerCloudStorage.getFilterPath(
                    CollageMakerApplication.getAppContext(), packageName);
            if (dirPath != null) {
                File file = new File(dirPath, name);
                return file.exists();
            }
        }
        return false;
    }

    /**
     * Ready when the font folder has at least one entry and contains the item's own file name.
     */
    private static boolean isFontReady(StoreBackgroundItem item) {
        String dirPath = StickerCloudStorage.getFontPath(
                CollageMakerApplication.getAppContext(), item.packageName);

        if (dirPath != null) {
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                String[] files = file.list();
                if (files != null && files.length > 0) {
                    File fontFile = new File(file, item.getFileName());
                    return fontFile.exists();
                }
            }
        }
        return false;
    }

    public final String getStickerIconPath(String name) {
        if (name == null) {
            return null;
        }
        String iconPath = StickerCloudStorage.getStickerSavePath(
                CollageMakerApplication.getAppContext(), name) + "/.icon.png";

        File file = new File(iconPath);

        if (!file.exists()) {
            for (StickerItem item : stickers) {
                if (item.packageName.equalsIgnoreCase(name)) {
                    String url = item.iconUrl;
                    if (url != null) {
                        int dotIndex = url.lastIndexOf(".");
                        if (dotIndex != -1) {
                            url = String.format(Locale.ENGLISH, "%s@3x%s", url.substring(0, dotIndex), url.substring(dotIndex));
                        }
                    }
                    return url;
                }
            }
        }
        return iconPath;
    }

    /**
     * Redirects four known file names to copies bundled in the app's assets under "store/". The
     * match uses only the last path segment, so any URL ending in "/absforfemale.webp" maps to the
     * bundled file. Other names, a URL ending in "/", and null are returned unchanged.
     */
    public static String mapWebpAssetUrl(String url) {
        if (url != null) {
            int lastPathSegmentIndex = url.lastIndexOf('/');
            if (lastPathSegmentIndex >= 0 && lastPathSegmentIndex + 1 < url.length()) {
                String pathSegment = url.substring(lastPathSegmentIndex + 1);
                switch (pathSegment) {
                    case "absforfemale.webp":
                        url = "file:///android_asset/store/" + pathSegment;
                        break;

                    case "preview_absforfemale.webp":
                        url = "file:///android_asset/store/" + pathSegment;
                        break;
                    case "tattoogeneral.webp":
                        url = "file:///android_asset/store/" + pathSegment;
                        break;
                    case "preview_tattoogeneral.webp":
                        url = "file:///android_asset/store/" + pathSegment;
                        break;

                    default:
                        break;
                }
            }
        }
        return url;
    }

    /**
     * Calls every store listener with the tab index and success flag, over a copy of the list. It
     * runs on the caller's thread, which in this class is always the handler thread. The singleton
     * monitor is held the whole time.
     */
    private static void notifyStoreChanged(CloudStoreManager manager, int modIndex, boolean success) {
        synchronized (instance) {
            for (StoreRefreshListener l : new ArrayList<>(manager.storeListeners)) {
                if (l != null) {
                    l.onStoreChanged(modIndex, success);
                }
            }
        }
    }

    /**
     * Queues a JPEG thumbnail for each image of each visible filter whose full PNG is not
     * downloaded yet. Each thumbnail is fetched from thumbUrl + i + ".jpg", saved as "thumb" + i +
     * ".jpg", and skipped if already present. Everything is then downloaded as one unkeyed batch,
     * which sends no listener events.
     */
    private static void downloadFilterThumbs(CloudStoreManager manager) {
        synchronized (instance) {
            List<DownloadTask> tasks = new ArrayList<>();

            for (StoreColorItem filterBean : manager.visibleFilters) {
                String outputPath = StickerCloudStorage.getFilterPath(
                        CollageMakerApplication.getAppContext(), filterBean.packageName);
                for (int i = 1; i <= filterBean.count; i++) {
                    if (!isFilterImageReady(filterBean.packageName, filterBean.packageName + i + ".png")) {
                        File file = new File(outputPath, "thumb" + i + ".jpg");
                        if (!file.exists()) {
                            tasks.add(new DownloadTask(filterBean.thumbUrl + i + ".jpg", file.getAbsolutePath(), null, false));
                        }
                    }
                }
            }

            manager.downloadFiles(null, tasks);
        }
    }

    /**
     * Without network it only posts 240, so listeners refresh. A missing sticker.json resets the
     * stored version to 0, so the next config check sees any server version as newer. That reset
     * happens even while a download is already in flight. The file is downloaded to
     * sticker.json.tmp, and StickerConfigDownloadCallback takes over from there.
     */
    private static void updateServerStoreSticker(CloudStoreManager manager) {
        LogUtils.log("CloudStoreManager", "updateServerStoreSticker");

        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            manager.handler.sendEmptyMessage(240);
            return;
        }

        File configFile = getStickerFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalStickerPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }

        if (manager.updatingSticker.get()) {
            return;
        }
        manager.updatingSticker.set(true);
        String tempPath = CollageMakerApplication.getAppContext()
                .getFileStreamPath("sticker.json.tmp").getAbsolutePath();
        final String url = AppPreferences.getStoreBaseUrl(CollageMakerApplication.getAppContext()) + "stickers/android_sticker_packs22.json";
        DownloadRunnable task = new DownloadRunnable(url, tempPath, new StickerConfigDownloadCallback(manager));
        AppExecutors.DOWNLOAD_EXECUTOR.execute(task);
    }

    /**
     * Same flow as the sticker update, for filter.json with FilterConfigDownloadCallback.
     */
    private static void updateServerStoreFilter(CloudStoreManager manager) {
        LogUtils.log("CloudStoreManager", "updateServerStoreFilter");

        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            manager.handler.sendEmptyMessage(240);
            return;
        }

        File configFile = getFilterFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalFilterPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (manager.updatingFilter.get()) {
            return;
        }
        manager.updatingFilter.set(true);
        String tempPath = CollageMakerApplication.getAppContext()
                .getFileStreamPath("filter.json.tmp").getAbsolutePath();
        String url = AppPreferences.getStoreBaseUrl(CollageMakerApplication.getAppContext()) + "filter/android_filter_packs.json";
        DownloadRunnable task = new DownloadRunnable(url, tempPath, new FilterConfigDownloadCallback(manager));
        AppExecutors.DOWNLOAD_EXECUTOR.execute(task);
    }

    /**
     * Same flow as the sticker update, for font.json with FontConfigDownloadCallback.
     */
    private static void updateServerStoreFont(CloudStoreManager manager) {
        LogUtils.log("CloudStoreManager", "updateServerStoreFont");

        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            manager.handler.sendEmptyMessage(240);
            return;
        }

        File configFile = getFontFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalFontPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (manager.updatingFont.get()) {
            return;
        }
        manager.updatingFont.set(true);
        String tempPath = CollageMakerApplication.getAppContext().getFileStreamPath("font.json.tmp").getAbsolutePath();
        String url = AppPreferences.getStoreBaseUrl(CollageMakerApplication.getAppContext()) + "font/android_font_packs.json";
        DownloadRunnable task = new DownloadRunnable(url, tempPath, new FontConfigDownloadCallback(manager));
        AppExecutors.DOWNLOAD_EXECUTOR.execute(task);
    }

    /**
     * Same flow as the sticker update, for bg.json with BgConfigDownloadCallback.
     */
    private static void updateServerStoreBg(CloudStoreManager manager) {
        LogUtils.log("CloudStoreManager", "updateServerStoreBg");

        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            manager.handler.sendEmptyMessage(240);
            return;
        }

        File configFile = getBgFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalBgPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (manager.updatingBg.get()) {
            return;
        }
        manager.updatingBg.set(true);
        String tempPath = CollageMakerApplication.getAppContext().getFileStreamPath("bg.json.tmp").getAbsolutePath();
        String url = AppPreferences.getStoreBaseUrl(CollageMakerApplication.getAppContext()) + "bg/android_bg_packs.json";
        DownloadRunnable task = new DownloadRunnable(url, tempPath, new BgConfigDownloadCallback(manager));
        AppExecutors.DOWNLOAD_EXECUTOR.execute(task);
    }

    /**
     * Parses home.json, passing null when the file is absent. A non-null result stores its version
     * as LocalHomePackageVersion, which the update check compares, and is posted to the handler.
     * Any exception is only printed.
     */
    static void loadHomeBannerLocal(CloudStoreManager manager) {
        try {
            File file = getHomeBannerFile();
            String jsonString = null;
            if (file.exists()) {
                jsonString = IoUtils.readFileToString(file, "utf-8");
            }
            StoreHomeBean store = StoreHomeBean.fromJsonString(jsonString, manager.appVersion);
            if (store != null) {
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit().
                        putInt("LocalHomePackageVersion", store.version).apply();
                manager.handler.obtainMessage(MSG_HOME_BANNER_LOAD_OK, store).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses sticker.json into a StoreSection. Type 0 becomes the sale page, type 1 a sticker and
     * type 2 the header; other types are skipped, and entries whose startVersion is above
     * appVersion are dropped. Two messages are posted, the visible list first and then the whole
     * section, so the handler sets stickers before mainItems. Any parse error, such as a missing
     * "version", abandons the load with nothing posted.
     */
    static void loadStickerLocal(CloudStoreManager manager) {
        try {
            File file = getStickerFile();
            String jsonString = null;
            if (file.exists()) {
                jsonString = IoUtils.readFileToString(file, "utf-8");
            }
            if (jsonString != null) {
                int appVersion = manager.appVersion;
                StoreSection section = new StoreSection();
                JSONObject jsonObject = new JSONObject(jsonString);
                section.version = jsonObject.getInt("version");
                JSONArray jsonArray1 = jsonObject.getJSONArray("items");
                int length = jsonArray1.length();
                section.items = new ArrayList<>(length);
                for (int i1 = 0; i1 < length; i1++) {
                    JSONObject dataItem = jsonArray1.optJSONObject(i1);
                    if (dataItem == null) {
                        continue;
                    }
                    // A later qualifying type 0 or type 2 entry replaces an earlier one, so only
                    // the last sale page and header are kept.
                    switch (dataItem.optInt("type", -1)) {
                        case 0: {
                            StoreUnitItem salePage = new StoreUnitItem();
                            salePage.type = dataItem.optInt("type");
                            salePage.startVersion = dataItem.optInt("startVersion");
                            salePage.salePage = SalePage.fromJson(dataItem.optJSONObject("salePage"));
                            if (appVersion >= salePage.startVersion) {
                                section.salePage = salePage;
                            }
                            break;
                        }
                        case 1: {
                            StickerItem sticker = StickerItem.fromJson(dataItem);
                            if (appVersion >= sticker.startVersion) {
                                section.items.add(sticker);
                            }
                            break;
                        }
                        case 2: {
                            StoreHeaderItem header = new StoreHeaderItem();
                            header.type = dataItem.optInt("type");
                            header.startVersion = dataItem.optInt("startVersion");
                            header.mainPageIcon = dataItem.optString("mainPageIcon");
                            header.mainPageIconWidth = dataItem.optInt("mainPageIconWidth", 0);
                            header.mainPageIconHeight = dataItem.optInt("mainPageIconHeight", 0);
                            if (appVersion >= header.startVersion) {
                                section.headerItem = header;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                if (file.exists()) {
                    AppPreferences.setLocalStickerPackageVersion(CollageMakerApplication.getAppContext(), section.version);
                }
                // A sticker is visible if it is flagged showInTab or is already downloaded.
                // isItemReady may re-extract packs, so this filter does disk work on the loading
                // thread.
                if (section.items != null) {
                    List<StickerItem> readyStickers = new ArrayList<>();
                    for (StickerItem item : section.items) {
                        if (item.showInTab) {
                            readyStickers.add(item);
                        } else if (isItemReady(item)) {
                            readyStickers.add(item);
                        }
                    }
                    Collections.sort(readyStickers, new StickerOrderComparator(manager));
                    manager.handler.obtainMessage(MSG_STICKER_LOCAL_CONFIG_LOAD_OK, readyStickers).sendToTarget();
                }
                // The section goes out even when it holds no stickers. The handler then updates
                // only saleItem.
                manager.handler.obtainMessage(MSG_SERVER_STICKER_UPDATE_OK, section).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds backgrounds and visibleBackgrounds from bg.json using StoreFontItem entries. An
     * entry is visible if it is flagged showInTab or passes isItemReady. The full list is sorted
     * by order and the visible list by orderInTab. The lists are cleared and filled on the calling
     * thread, not the handler thread.
     */
    static void loadBgLocal(CloudStoreManager manager) {
        try {
            File file = getBgFile();
            String jsonString = null;
            if (file.exists()) {
                jsonString = IoUtils.readFileToString(file, "utf-8");
            }
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                int newVersion = jsonObject.optInt("version");
                // The version is stored before the items are read, so a broken items array still
                // records the new version and the next check will not download again.
                AppPreferences.setLocalBgPackageVersion(CollageMakerApplication.getAppContext(), newVersion);
                JSONArray jsonArray1 = jsonObject.getJSONArray("items");
                int length = jsonArray1.length();
                manager.backgrounds.clear();
                manager.visibleBackgrounds.clear();
                for (int i1 = 0; i1 < length; i1++) {
                    JSONObject dataItem = jsonArray1.optJSONObject(i1);
                    if (dataItem != null) {
                        StoreFontItem bean = StoreFontItem.fromJson(dataItem);
                        if (manager.appVersion >= bean.startVersion) {
                            manager.backgrounds.add(bean);
                            if (bean.showInTab || isItemReady(bean)) {
                                manager.visibleBackgrounds.add(bean);
                            }
                        }
                    }
                }
                Collections.sort(manager.backgrounds, new BackgroundOrderComparator(manager));
                Collections.sort(manager.visibleBackgrounds, new VisibleBackgroundOrderComparator(manager));
                manager.handler.obtainMessage(MSG_BG_LOCAL_CONFIG_LOAD_OK).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as loadBgLocal, using font.json and StoreBackgroundItem entries.
     */
    static void loadFontLocal(CloudStoreManager manager) {
        try {
            File file = getFontFile();
            String jsonString = null;
            if (file.exists()) {
                jsonString = IoUtils.readFileToString(file, "utf-8");
            }
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                int newVersion = jsonObject.optInt("version");
                AppPreferences.setLocalFontPackageVersion(CollageMakerApplication.getAppContext(), newVersion);
                JSONArray jsonArray1 = jsonObject.getJSONArray("items");
                int length = jsonArray1.length();
                manager.fonts.clear();
                manager.visibleFonts.clear();
                for (int i1 = 0; i1 < length; i1++) {
                    JSONObject dataItem = jsonArray1.optJSONObject(i1);
                    if (dataItem != null) {
                        StoreBackgroundItem bean = StoreBackgroundItem.fromJson(dataItem);
                        if (manager.appVersion >= bean.startVersion) {
                            manager.fonts.add(bean);
                            // Visibility here depends only on the font file being on disk;
                            // showInTab is not consulted.
                            if (isFontReady(bean)) {
                                manager.visibleFonts.add(bean);
                            }
                        }
                    }
                }
                Collections.sort(manager.fonts, new FontOrderComparator(manager));
                Collections.sort(manager.visibleFonts, new VisibleFontOrderComparator(manager));
                manager.handler.obtainMessage(MSG_FONT_LOCAL_CONFIG_LOAD_OK).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as loadBgLocal, using filter.json and StoreColorItem entries.
     */
    static void loadFilterLocal(CloudStoreManager manager) {
        try {
            File file = getFilterFile();
            String jsonString = null;
            if (file.exists()) {
                jsonString = IoUtils.readFileToString(file, "utf-8");
            }
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                int newVersion = jsonObject.optInt("version");
                AppPreferences.setLocalFilterPackageVersion(CollageMakerApplication.getAppContext(), newVersion);
                JSONArray jsonArray1 = jsonObject.getJSONArray("items");
                int length = jsonArray1.length();
                manager.filters.clear();
                manager.visibleFilters.clear();
                for (int i1 = 0; i1 < length; i1++) {
                    JSONObject dataItem = jsonArray1.optJSONObject(i1);
                    if (dataItem != null) {
                        StoreColorItem bean = StoreColorItem.fromJson(dataItem);
                        if (manager.appVersion >= bean.startVersion) {
                            manager.filters.add(bean);
                            // A filter is visible when it is flagged showInTab or its lock flag is
                            // off. File presence is not checked here.
                            if (bean.showInTab || !AppPreferences.isFlagEnabled(CollageMakerApplication.getAppContext(), bean.packageName)) {
                                manager.visibleFilters.add(bean);
                            }
                        }
                    }
                }
                Collections.sort(manager.filters, new FilterOrderComparator(manager));
                Collections.sort(manager.visibleFilters, new VisibleFilterOrderComparator(manager));
                manager.handler.obtainMessage(MSG_FILTER_LOCAL_CONFIG_LOAD_OK).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the cached update_config.json through the same handler case a fresh download uses,
     * so versions are compared even when offline.
     */
    private static void loadUpdateConfigLocal(CloudStoreManager manager) {
        try {
            File file = getUpdateConfigFile();
            if (file.exists()) {
                String jsonString = IoUtils.readFileToString(file, "utf-8");
                JSONObject jsonObject = new JSONObject(jsonString);
                manager.handler.obtainMessage(MSG_SERVER_CONFIG_CHECK_OK, jsonObject).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
        }
    }

    /**
     * Fetches update_config.json when the file is missing, or when at least 24 hours (86,400,000
     * ms) have passed since lastUpdateConfigTime. Without network it posts 240 instead, and it
     * returns early while a download is already running.
     */
    private static void downloadUpdateConfig(CloudStoreManager manager) {
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            manager.handler.sendEmptyMessage(240);
            return;
        }

        if (manager.updatingUpdateConfig.get()) {
            return;
        }
        File configFile = getUpdateConfigFile();
        // Example: a last update at 1,000 ms and a current time of 86,401,000 ms gives exactly
        // 86,400,000 ms, which passes the >= check and triggers a download.
        boolean bigOutTime = System.currentTimeMillis() - AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).
                getLong("lastUpdateConfigTime", 0) >= 24 * 60 * 60 * 1000L;
        if (configFile.exists() && !bigOutTime) {
            return;
        }
        LogUtils.log("CloudStoreManager", "downloadUpdateConfig");
        manager.updatingUpdateConfig.set(true);
        String tempPath = CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json.tmp").getAbsolutePath();
        String url = AppPreferences.getStoreBaseUrl(CollageMakerApplication.getAppContext()) + "update_config.json";
        final DownloadRunnable task = new DownloadRunnable(url, tempPath, new UpdateConfigDownloadCallback(manager));
        AppExecutors.DOWNLOAD_EXECUTOR.execute(task);
    }

    /**
     * Chooses a list by key prefix. Any key without "bg_", "font_" or "filter_" maps to stickers.
     * The raw List type lets the success handler sort it with a BaseStoreItem comparator.
     */
    private static List visibleListFor(CloudStoreManager manager, String key) {
        return key.startsWith("bg_") ?
                manager.visibleBackgrounds : key.startsWith("font_") ?
                manager.visibleFonts : key.startsWith("filter_") ?
                manager.visibleFilters : manager.stickers;
    }

    private static List allListFor(CloudStoreManager manager, String key) {
        return key.startsWith("bg_") ?
                manager.backgrounds : key.startsWith("font_") ?
                manager.fonts : key.startsWith("filter_") ?
                manager.filters : manager.mainItems;
    }

    /**
     * Events are keyed by pack name, or by pack name plus index for single filter images.
     * Registered listeners receive them on the main looper.
     */
    public interface DownloadListener {
        void onDownloadStart(String key);

        void onDownloadProgress(String key, int progress);

        void onDownloadSuccess(String key);

        void onDownloadFailed(String key);
    }

    public interface HomeBannerListener {
        void onHomeBannerChanged(StoreHomeBean bean);
    }

    /**
     * modIndex is 0 for stickers, 1 filters, 2 fonts, 3 backgrounds, 4 for message 99, and -1
     * after a failed network check. success false means that section's update failed.
     */
    public interface StoreRefreshListener {
        void onStoreChanged(int modIndex, boolean success);
    }
}
