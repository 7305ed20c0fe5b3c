/*
 * Edits the collage background in one of several modes chosen by the "BG_MODE" argument: a solid
 * color (1), a blur built from a grid photo or a picked gallery image (2), and gradients or image
 * patterns (8 and 16). onViewCreated reads the arguments, asks ImageBackgroundPresenter to start
 * the edit, builds the list for the mode and reveals the view from (centreX, centreY). Each
 * selection is passed to the presenter or to gridContainerItem and then rendered. In blur mode the
 * thumbnail strip puts the gallery tile at position 0 and the custom image, once loaded, at
 * position 1, which shifts every grid photo by one or two. Apply only closes the fragment, Cancel
 * first calls finishBackgroundEdit, and onDestroyView clears the selection and posts an
 * EditorRefreshEvent.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.AnimationUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.StorageUtils;
import com.jalralin.collagemaker.activity.adapter.BgThumbnailAdapter;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.EditorRefreshEvent;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;
import com.jalralin.collagemaker.e.listener.ImagePickerView;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the Apply and Cancel buttons through onClick, which the generated binding class
 * attaches. It also handles blur-level changes from the seek bar and receives picked images
 * through setImageUri.
 */
public class ImageBackgroundFragment
        extends BaseAttachFragment
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ImagePickerView {

    private static final String TAG = "ImageBackgroundFragment";
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.color_selector_recyclerview)
    RecyclerView mColorSelectorRv;
    @BindView(R.id.recyclerView_gallery_thumbnail)
    RecyclerView mThumbnailRv;
    @BindView(R.id.color_bar_view)
    RelativeLayout colorBarView;
    @BindView(R.id.blur_lever_seekBar)
    SeekBar mBlurLeverSeekBar;
    @BindView(R.id.filter_selected)
    LinearLayout filterSelected;
    /**
     * Defaults to 2 (blur) when the fragment gets no arguments. The values 1, 2, 8 and 16 choose a
     * branch both in onViewCreated and in the click handler of the color list.
     */
    private int bgMode = 2;
    /**
     * Read with a default of -1 and passed only to startBackgroundEdit.
     */
    private int bgActiveType;
    private String bgId;
    private String bgLetter;
    private String bgTitle;
    private LinearLayoutManager layoutManager;
    private SpaceItemDecoration itemSpaceDecoration;
    private ColorSelectorAdapter colorAdapter;
    private PatternAdapter collageBackgroundAdapter;
    /**
     * The point where both the opening reveal and the closing reveal animations start; both are 0
     * when the arguments leave them out.
     */
    private int centreX, centreY;
    /**
     * Holds what startBackgroundEdit returned, so that Cancel can pass it back to
     * finishBackgroundEdit.
     */
    private boolean hasOriginalBackground = false;

    @Override
    protected BasePresenter createPresenter() {
        return new ImageBackgroundPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blur_color_layout;
    }

    @Override
    protected boolean shouldShowToolMenuOnDestroy() {
        return false;
    }

    @Override
    protected boolean shouldShowAdOnDestroy() {
        return false;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }

    @Override
    protected boolean shouldShowBottomBarOnDestroy() {
        return false;
    }

    @Override
    protected boolean isScaleEnabled() {
        return false;
    }

    @Override
    protected boolean shouldUpdateOrientation() {
        return false;
    }

    @Override
    protected Rect getContentRect(int imageWidth, int imageHeight) {
        // 设置图片显示区域
        int itemHeight = imageHeight - DimensionUtils.dpToPx(mContext, 180);
        return new Rect(0, 0, imageWidth, itemHeight);
    }

    @Override
    protected float getScale() {
        return GraphicsManager.calculateItemScale(mContext, GraphicsManager.getGridContainer());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.log(TAG, "onViewCreated: savedInstanceState=" + savedInstanceState);
        LogUtils.log(TAG, "isGridContainerItemValid=" + GraphicsManager.isGridContainerItemValid());

        // Blur levels run from 0 to 4. A stored level of -1 means none was set and is never
        // written to the seek bar.
        mBlurLeverSeekBar.setMax(4);
        // The progress is set before the listener is registered, and onProgressChanged ignores
        // changes that don't come from the user.
        mBlurLeverSeekBar.setProgress(gridContainerItem.getBlurLevel());
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        itemSpaceDecoration = new SpaceItemDecoration(
                DimensionUtils.dpToPx(mContext, 15));
        mColorSelectorRv.setLayoutManager(layoutManager);
        mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults: blur mode, pattern id "A1", no active type (-1). Without any arguments
            // these fields keep their initial values, so bgId stays null.
            bgMode = arguments.getInt("BG_MODE", 2);
            bgId = arguments.getString("BG_ID", "A1");
            bgLetter = arguments.getString("BG_LETTER");
            bgTitle = arguments.getString("BG_TITLE");
            fromLayout = arguments.getBoolean("FROM_LAYOUT", false);
            centreX = arguments.getInt("CENTRE_X");
            centreY = arguments.getInt("CENTRE_Y");
            bgActiveType = arguments.getInt("BG_ACTIVE_TYPE", -1);
        }
        // Must run before any list reacts to clicks, because its result is what Cancel uses to
        // restore the background.
        hasOriginalBackground = ((ImageBackgroundPresenter) mPresenter).startBackgroundEdit(bgId, bgActiveType);

        //颜色按钮监听
        new RecyclerItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                switch (bgMode) {
                    case 1:
                        ColorSelectorAdapter.ColorViewHolder holder = (ColorSelectorAdapter.ColorViewHolder) vh;
                        if (holder == null || holder.getColorView() == null) {
                            return;
                        }
                        // Color.parseColor turns the view's color string into an int and throws
                        // IllegalArgumentException if the string can't be parsed.
                        int colorValue = Color.parseColor(holder.getColorView().getColor());
                        ((ImageBackgroundPresenter) mPresenter).setBackgroundColor(colorValue);
                        colorAdapter.setSelected(position);
                        break;
                    case 8:
                        collageBackgroundAdapter.setSelectedIndex(position);
                        ((ImageBackgroundPresenter) mPresenter).setGradientBackground(position);
                        break;
                    case 16:
                        collageBackgroundAdapter.setSelectedIndex(position);
                        ((ImageBackgroundPresenter) mPresenter).setBackgroundImage(bgMode, (Uri) vh.itemView.getTag());
                        break;
                }
            }
        };
        switch (bgMode) {
            case 1:
                //颜色选择类
                colorAdapter = new ColorSelectorAdapter(mContext, true);
                // Edge spacing is turned on only for the color list. Pattern modes add the same
                // decoration without it.
                itemSpaceDecoration.enableEdgeSpacing();
                mColorSelectorRv.addItemDecoration(itemSpaceDecoration);
                mColorSelectorRv.setAdapter(colorAdapter);
                mTvTitle.setText(R.string.color);
                UiUtils.setCapitalizedText(mTvTitle, mContext);
                showColorBar();
                if (colorAdapter != null) {
                    // Preselects a color only if the container already uses a color background.
                    // The offset of half the screen width (540 px on a 1080 px screen) places the
                    // chosen swatch's left edge at the middle of the list.
                    if (gridContainerItem.getBackgroundMode() == 1) {
                        colorAdapter.selectColor(UiUtils.toHexColor(gridContainerItem.getBackgroundColor()));
                        layoutManager.scrollToPositionWithOffset(
                                colorAdapter.getSelected(), DimensionUtils.getScreenWidth(mContext) / 2);
                    } else {
                        // 当前没有使用背景颜色，取消选择
                        colorAdapter.setSelected(-1);
                    }
                }
                LogUtils.log("TesterLog-Blur BG", "点击切换到颜色背景");
                break;
            case 2:
                mTvTitle.setText(R.string.text_blur);
                UiUtils.setCapitalizedText(mTvTitle, mContext);
                // Switches the container to blur before the level is applied, so the presenter's
                // blur update affects the visible background.
                gridContainerItem.setBackgroundMode(2);
                setBlurLevel(gridContainerItem.getBlurLevel());

                // While PhotoGridManager is loading, no strip is built: thumbnails, graphicItems
                // and thumbnailAdapter stay null. onSelectedItemChanged and loadCustomImage check
                // for this.
                if(!PhotoGridManager.getInstance(mContext).isLoading()) {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                    SpaceItemDecoration itemSpaceDecoration = new SpaceItemDecoration(
                            DimensionUtils.dpToPx(mContext, 15));
                    mThumbnailRv.setLayoutManager(mLayoutManager);
                    mThumbnailRv.addItemDecoration(itemSpaceDecoration);
                    thumbnails = new ArrayList<>();
                    graphicItems = gridContainerItem.getGridItems();
                    selectedIndex = fillThumbnailsAndFindIndex();
                    // If the adapter runs out of memory while being built, a GC is requested and
                    // the strip is left without an adapter.
                    try {
                        thumbnailAdapter = new BgThumbnailAdapter(getContext(), thumbnails, selectedUri, selectedIndex);
                        mThumbnailRv.setAdapter(thumbnailAdapter);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        e.printStackTrace();
                    }

                    new RecyclerItemClickListener(mThumbnailRv){

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                            // Position 0 is the gallery tile. It needs mounted external storage
                            // and a valid save path, and starts a picker with request code 5,
                            // which onActivityResult handles.
                            if(position == 0){
                                if (!StorageUtils.isExternalStorageMounted()) {
                                    ShareUtils.showToastOnUi(mActivity,
                                            getString(R.string.sd_card_not_mounted_hint));
                                    LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
                                    return;
                                }
                                if (!ShareUtils.checkSavePath(mActivity)) {
                                    LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
                                    return;
                                }
                                ReportUtils.appendReportLog("ImageBackgroundFragment:selectFromGallery");
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                // ACTION_PICK is tried first and ACTION_GET_CONTENT is the
                                // fallback. If no activity resolves either intent, the tap does
                                // nothing.
                                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                                    startActivityForResult(intent, 5);
                                } else {
                                    ReportUtils.appendReportLog("BlurBackgroundFragment:selectFromGallery");
                                    //获取其他的图片
                                    Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent2.setType("image/*");
                                    if (intent2.resolveActivity(mActivity.getPackageManager()) != null) {
                                        startActivityForResult(intent2, 5);
                                    }
                                }
                            }else {
                                // Other positions map to grid photos. Without a custom image,
                                // position 3 is graphicItems[2]. With one, position 1 reloads the
                                // custom image and position 3 is graphicItems[1].
                                thumbnailAdapter.updateData(thumbnails, position, selectedUri);
                                if (selectedUri == null) {
                                    GridImageItem item = graphicItems.get(position - 1);
                                    // Clears the selection first so that only the chosen photo is
                                    // marked as selected before it becomes the blur source.
                                    GraphicsManager.clearSelection();
                                    item.setSelected(true);
                                    gridContainerItem.setBackgroundSource(item);
                                    requestRender();
                                } else {
                                    if (position == 1) {
                                        loadCustomImage(selectedUri);
                                    } else {
                                        GridImageItem item = graphicItems.get(position - 2);
                                        GraphicsManager.clearSelection();
                                        item.setSelected(true);
                                        gridContainerItem.setBackgroundSource(item);
                                        requestRender();
                                    }
                                }
                            }

                        }
                    };
                }
                showFilterBar();
                if(GraphicsManager.getBlurBackgroundItem()!=null){
                    setBlurLevel(gridContainerItem.getBlurLevel());
                }
                // A stored level of -1 is replaced by 2, so both the presenter and the seek bar
                // get a real level. A stored level of 3 is applied as 3.
                setBlurLevel(gridContainerItem.getBlurLevel()==-1?2:gridContainerItem.getBlurLevel());
                LogUtils.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
                break;
            case 8:
            case 16:
                LogUtils.log("TesterLog-Collage", "点击切换到背景图案界面");
                mColorSelectorRv.addItemDecoration(itemSpaceDecoration);
                // Modes 8 and 16 share the pattern adapter. The current custom background Uri is
                // passed only if a background image is already set, otherwise null.
                Uri uri = null;
                if (GraphicsManager.isBackgroundImageSet()) {
                    uri = gridContainerItem.getBlurBgUri();
                }
                mTvTitle.setText(bgTitle);
                UiUtils.setCapitalizedText(mTvTitle, mContext);
                collageBackgroundAdapter = new PatternAdapter(this.mContext, this.bgId, uri, this.bgLetter);
                mColorSelectorRv.setAdapter(collageBackgroundAdapter);
                showColorBar();
                break;
            default:
                break;
        }

        int containerWidth = DimensionUtils.getScreenWidth(mContext);
        // The reveal starts from the tapped point and uses the screen width as its extent.
        AnimationUtils.revealView(view, centreX, centreY,containerWidth);
    }

    /**
     * Rebuilds thumbnails from graphicItems and returns the strip position of the photo that is
     * the current background source. For example, with three photos, no custom image and item 1 as
     * the source, it returns 2. If nothing matches it returns 0, the gallery tile, and if several
     * match the last one wins.
     */
    private int fillThumbnailsAndFindIndex() {
        thumbnails.clear();
        int index = 0;
        for (int i = 0; i < graphicItems.size(); i++) {
            thumbnails.add(graphicItems.get(i).getThumbnailBitmap());
            if (graphicItems.get(i).equals(gridContainerItem.getBackgroundItem().getSource())) {
                if (selectedUri == null) {
                    index = i + 1;
                } else {
                    index = i + 2;
                }
            }
        }
        return index;
    }

    @Override
    protected String getFragmentName() {
        return TAG;
    }

    @Override
    @OnClick({R.id.btn_cancel, R.id.btn_apply})
    public void onClick(View v) {
        // Both buttons close through onFinished. Only Cancel first asks the presenter to undo the
        // edit.
        switch (v.getId()) {
            case R.id.btn_apply:
                LogUtils.log("TesterLog-Background", "点击Apply");
                onFinished();
                break;
            case R.id.btn_cancel:
                LogUtils.log("TesterLog-Background", "点击Cancel");
                ((ImageBackgroundPresenter) mPresenter).finishBackgroundEdit(hasOriginalBackground);
                onFinished();
                break;
            default:
                break;
        }
    }

    /**
     * Blur-strip state shared by the strip's click listener, the loading thread in loadCustomImage
     * and onSelectedItemChanged.
     */
    BgThumbnailAdapter thumbnailAdapter;
    List<GridImageItem> graphicItems;
    /**
     * Null until loadCustomImage succeeds. Once set, the custom image occupies strip position 1
     * and the grid photos start at 2.
     */
    Uri selectedUri;
    ArrayList<Bitmap> thumbnails;
    private int selectedIndex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("TesterLog-Background", "选图做自定义背景");
        // Only results for request code 5 that carry data are handled here. Anything else,
        // including a cancelled picker with no data, goes to the superclass.
        if (requestCode == 5 && data != null) {
            //选择图片
            Uri uri = data.getData();
            if (null != uri) {
                try {
                    // A read grant is attempted on the returned Uri. If it throws, the Uri is
                    // rewritten by PathUtils before it is used.
                    getContext().grantUriPermission("breastenlarger.bodyeditor.photoeditor",uri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = PathUtils.fixGooglePhotosUri(uri);
                }
                // This Uri is stored first and replaced by the local copy's Uri once
                // loadCustomImage has copied the file.
                gridContainerItem.setBlurBgUri(uri);
                loadCustomImage(uri);

            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the picked image to a local path with ShareUtils.copyCloudImage and stores that
     * path's Uri on the container and in selectedUri. Then it selects strip position 1, switches
     * the panel through setImageUri and renders. It is called both for a fresh pick and when the
     * user taps the custom tile again.
     */
    private void loadCustomImage(final Uri uri) {
        LogUtils.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        showLoading();
        // Path resolution runs off the UI thread, and view updates are posted back through
        // runOnUiThread. With an empty path nothing is stored and only the loading indicator is
        // hidden.
        final Thread t = new Thread() {
            public void run() {
                try {
                    String path = ShareUtils.copyCloudImage(mContext, uri);
                    if (!TextUtils.isEmpty(path)) {
                        final Uri uri2 = PathUtils.stringToUri(path);
                        gridContainerItem.setBlurBgUri(uri2);
                        // Assigned on the worker thread before the UI runnable is posted, so the
                        // runnable and later taps see the offset of two.
                        selectedUri = uri2;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log(TAG, "onSelectPhoto");
                                // The adapter is null when the strip was never built, for example
                                // while the grid was loading.
                                if(thumbnailAdapter!=null) {
                                    thumbnailAdapter.updateData(thumbnails, 1, selectedUri);
                                }
                                setImageUri(uri2);
                                hideLoading();
                                requestRender();
                            }
                        });
                    } else {
                        // Also reached when copying fails, so the loading indicator never stays
                        // up.
                        hideLoadingOnUiThread();
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    hideLoadingOnUiThread();
                }
            }
        };
        t.start();
    }

    /**
     * Lets the worker thread in loadCustomImage hide the loading view, because that view may only
     * be changed on the UI thread.
     */
    private void hideLoadingOnUiThread() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void setImageUri(Uri uri) {
        LogUtils.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
        if (uri != null && FileUtils.fileExists(uri.getPath())) {
            showFilterBar();
        } else {
            showColorBar();
        }
    }

    /**
     * Returns true for every mode except blur (2).
     */
    public boolean isNotBlurMode() {
        if (bgMode != 2) {
            return true;
        }
        return false;
    }

    /**
     * Reacts only in blur mode: the presenter blurs the newly selected item, then the matching
     * strip position is recomputed and highlighted. The null checks cover a strip that was never
     * built.
     */
    public void onSelectedItemChanged(GraphicsItem curGraphicItem) {
        if (mPresenter != null && bgMode==2) {
            ((ImageBackgroundPresenter) mPresenter).applyBlurBackground(curGraphicItem);
            if (thumbnails != null && graphicItems != null) {
                selectedIndex = fillThumbnailsAndFindIndex();
            }
            if (thumbnailAdapter != null) {
                thumbnailAdapter.updateData(thumbnails, selectedIndex, selectedUri);
            }
        }
    }

    /**
     * The color bar and the filter bar are mutually exclusive; each method shows one and hides the
     * other.
     */
    private void showColorBar() {
        colorBarView.setVisibility(View.VISIBLE);
        filterSelected.setVisibility(View.GONE);
    }

    private void showFilterBar() {
        filterSelected.setVisibility(View.VISIBLE);
        colorBarView.setVisibility(View.GONE);
    }

    /**
     * Does nothing once the fragment is detached. A level of -1 still goes to the presenter but
     * leaves the seek bar where it is.
     */
    private void setBlurLevel(int level) {
        if (getActivity() != null) {
            ((ImageBackgroundPresenter) mPresenter).setBlurLevel(level);
            if(level!=-1) {
                mBlurLeverSeekBar.setProgress(level);
            }
        }
    }

    private boolean fromLayout = false;
    /**
     * Set by the first Apply or Cancel, so a second tap can't start another hide animation.
     */
    private boolean applyClicked = false;
    /*
     * Closes the fragment with a reveal animation; runs only once.
     */
    public void onFinished() {
        if (!applyClicked) {
            applyClicked = true;
            AnimationUtils.hideFragmentWithReveal(mActivity, this,centreX, centreY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!AppConfig.keepItemSelection) {
            GraphicsItem item = GraphicsManager.getSelectedItem();
            if (item != null) {
                if (item instanceof BaseItem) {
                    GraphicsManager.clearSelection();
                }
            }
        }
        AppConfig.keepItemSelection = false;
        requestRender();
        EventBus.getDefault().post(new EditorRefreshEvent());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the blur. The chosen level is also saved to preferences as
        // the image background blur level.
        if (fromUser) {
            setBlurLevel(progress);
            AppPreferences.setImageBgBlurLevel(mContext, progress);
            LogUtils.log("TesterLog-Blur BG", "调节模糊等级：" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
