/*
 * Runs the text-editing screen for the selected text item. The edit mode from the arguments picks
 * the first panel to show. After that, the tab buttons either swap the font, color, background and
 * snap child panels into the bottom area or bring up the soft keyboard. The enableRemove flag is
 * shared by the panel methods, the keyboard callback and the saved state. It decides whether
 * closing the keyboard removes the fragment or only hides the bottom area and reopens the
 * keyboard. Style changes go through the TextStylePresenter built on inputEditText; apply,
 * apply-edit and cancel commit or end the session, and onDestroyView resets the shared activity
 * views.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Space;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.SoftKeyboardHelper;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentTransactions;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.TextStylePresenter;
import com.jalralin.collagemaker.e.listener.TextStyleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.Iterator;

/**
 * Registered in onViewCreated as the soft keyboard listener through keyboardHelper, and
 * unregistered in onDestroyView.
 */
public class ImageTextFragment extends BaseAttachFragment
                               implements SoftKeyboardHelper.OnSoftKeyboardListener, TextStyleView {
    @BindView(R.id.btn_apply)
    AppCompatImageView mBtnApply;

    @BindView(R.id.btn_keyboard)
    AppCompatImageView mBtnKeyboard;

    @BindView(R.id.btn_font_color)
    AppCompatImageView mBtnFontColor;

    @BindView(R.id.btn_font)
    AppCompatImageView mBtnFont;

    @BindView(R.id.btn_snap)
    AppCompatImageView mBtnSnap;

    @BindView(R.id.text_layout)
    ViewGroup mTextLayout;

    @BindView(R.id.text_tab_layout)
    ViewGroup mTextTabLayout;

    /**
     * Bottom area that holds either the keyboard space or one child style panel. Its height is set
     * per mode: 265dp for a panel, or the reported keyboard height while typing.
     */
    @BindView(R.id.bottom_child_layout)
    KPSwitchFSPanelFrameLayout mBottomChildLayout;

    @BindView(R.id.btn_background)
    AppCompatImageView mBtnBackground;

    /**
     * Hidden whenever a panel or the keyboard takes the bottom area, and shown again only by
     * apply-edit.
     */
    @BindView(R.id.space)
    Space mSpace;

    /**
     * Returned by KeyboardUtil.attach in onViewCreated and handed back to KeyboardUtil.detach in
     * onDestroyView; without it the layout listener stays attached to the activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * When true, the next keyboard-closed callback removes this fragment. The keyboard mode and
     * the keyboard-open callback set it; every panel switch and apply-edit clear it, so closing
     * the keyboard to show a panel keeps the screen.
     */
    private boolean enableRemove = false;
    /**
     * Store pack name from the STORE_AUTOSHOW_NAME argument. showKeyboardPanel applies the
     * matching font for it, and apply-edit clears it and then opens the font panel once.
     */
    private String autoShowName;

    private SoftKeyboardHelper keyboardHelper = new SoftKeyboardHelper();
    /**
     * Apply-edit button found in the activity. It is shown at start only when the input already
     * has text, and later toggled by setSingleMode.
     */
    private View applyEditButton;

    @Override
    protected final BasePresenter createPresenter() {
        // The presenter receives the inputEditText value that is current when the presenter is
        // created.
        return new TextStylePresenter(inputEditText);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_layout;
    }

    @Override
    protected final boolean shouldShowAd() {
        return true;
    }

    @Override
    protected final boolean isScaleEnabled() {
        return false;
    }

    @Override
    protected final Rect getContentRect(final int width, final int height) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the mode switch below, because showKeyboardPanel (mode 1) uses this name to
        // look up a font.
        autoShowName = getArguments() != null ? getArguments().getString("STORE_AUTOSHOW_NAME") : null;
        // Mode 1 opens typing, 2 the color panel and 3 the font panel. Any other value, including
        // the default 4 when the argument is missing, opens no panel here.
        final int editTextMode = getEditTextMode();
        if (editTextMode == 1) {
            showKeyboardPanel();
        } else if (editTextMode == 2) {
            showTextColorPanel();
        } else if (editTextMode == 3) {
            updateDisplaySize();
        }
        // Without a selected text item there is nothing to edit, so the fragment removes itself
        // before the keyboard listener, the layout listener or the edit buttons are set up.
        if (GraphicsManager.getSelectedTextItem() == null) {
            LogUtils.log("ImageTextFragment", "GraphicsManager.getSelectedTextItem() == null");
            FragmentFactory.removeFragment(mActivity, ImageTextFragment.class);
            return;
        }
        LogUtils.log("ImageTextFragment", "editTextMode=" + editTextMode);
        // Passes this fragment as the listener, so keyboard open and close reach
        // onSoftKeyboardStateChanged.
        this.keyboardHelper.register(mActivity, this);
        setItemViewEditable(true);
        GraphicsManager.getSelectedTextItem().setSelected(true);
        requestRender();
        globalLayoutListener = KeyboardUtil.attach(mActivity, mBottomChildLayout);
        KPSwitchConflictUtil.showKeyboard(mBottomChildLayout, inputEditText);
        final TextItem selectedItem = GraphicsManager.getSelectedTextItem();
        if (selectedItem != null) {
            // Saves the item's state before any change is made in this session.
            selectedItem.saveState();
        }
        // Wires the alignment buttons and shows the alignment row only for text of two or more
        // lines.
        onFinished();
        final View arg1 = mActivity.findViewById(R.id.btn_cancel_edit);
        applyEditButton = mActivity.findViewById(R.id.btn_apply_edit);
        UiUtils.setClickListener(arg1, editActionListener);
        UiUtils.setClickListener(applyEditButton, editActionListener);
        // The apply-edit button shows only when the input already holds text; a null field or a
        // null Editable counts as empty. Example: editing an item reading "Hi" shows the button,
        // while a new empty item hides it.
        final View viewById2 = applyEditButton;
        String s;
        if (inputEditText == null) {
            s = "";
        } else {
            final Editable text2 = inputEditText.getText();
            if (text2 == null) {
                s = "";
            } else {
                s = text2.toString();
            }
        }
        UiUtils.setVisible(viewById2, !TextUtils.isEmpty(s));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Text state is restored through the presenter only when gridContainerItem is set.
        if (gridContainerItem != null) {
            ((TextStylePresenter)mPresenter).restoreTextState();
        }
        showItemViewRotate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the keyboard status on the panel layout before the keyboard is hidden for the
        // pause.
        mBottomChildLayout.recordKeyboardStatus(mActivity.getWindow());
        KeyboardUtil.hideKeyboard(inputEditText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((TextStylePresenter) mPresenter).releaseTextStyle();
        ((TextStylePresenter) mPresenter).updateTextState();
        // Returns the alignment row to the 60dp resting margin, the same value apply-edit uses.
        setBottomMargin(DimensionUtils.dpToPx(mContext, 60.0F));
        clearEditTextState();
        // Detaching the stored listener here pairs with the attach in onViewCreated.
        KeyboardUtil.detach(mActivity, globalLayoutListener);
        this.keyboardHelper.unregister(mActivity);
        setItemViewEditable(false);
        final Activity activity = mActivity;
        // The alignment row is looked up in the activity; when the activity is null, null is
        // passed to setVisible.
        UiUtils.setVisible(activity != null ? activity.findViewById(R.id.text_align_layout) : null, false);
        // The doodle view, hidden by every panel and by the keyboard mode, is made visible again
        // when the screen closes.
        UiUtils.setVisibility(getDoodleViewOrNull(), View.VISIBLE);
        UiUtils.setVisibility(editTextLayout, View.GONE);
        requestRender();
    }

    /**
     * The input field gives up focus when the text panel closes.
     */
    private void clearEditTextState() {
        if (inputEditText != null) {
            inputEditText.clearFocus();
        }
    }

    @Override
    protected final String getFragmentName() {
        return "ImageTextFragment";
    }

    @Override
    protected final boolean shouldShowTopBar() {
        // The top bar shows only in mode 4, which is also the default, so launches in modes 1 to 3
        // start without it.
        return getEditTextMode() == 4;
    }

    @OnClick({
        R.id.btn_apply, R.id.btn_keyboard, R.id.btn_font_color, R.id.btn_font, R.id.btn_snap,
        R.id.btn_background})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_apply: {
                // Commits the text state, applies it and removes the fragment; onDestroyView then
                // runs updateTextState again.
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "Apply");
                ((TextStylePresenter) mPresenter).updateTextState();
                ((TextStylePresenter) mPresenter).applyText();
                FragmentFactory.removeFragment(mActivity, ImageTextFragment.class);
                break;
            }
            case R.id.btn_background: {
                // The background panel uses the same layout as the font and color panels. The
                // bottom area is 265dp and the alignment row is raised to 325dp, which is 60dp
                // above that area (325 − 265). Removal is disarmed, so closing the keyboard does
                // not end editing.
                setBottomChildHeight(DimensionUtils.dpToPx(mContext, 265.0F));
                setBottomMargin(DimensionUtils.dpToPx(mContext, 325.0F));
                enableRemove = false;
                setAdLayoutVisible(false);
                setTopToolBarVisible(false);
                UiUtils.setSelectedChild(mTextTabLayout, mBtnBackground);
                UiUtils.setVisible(mBottomChildLayout, true);
                UiUtils.setVisible(editTextLayout, false);
                UiUtils.setVisible(mSpace, false);
                UiUtils.setVisibility(getDoodleViewOrNull(), View.GONE);
                final TextBackgroundPanel textBackgroundPanel = new TextBackgroundPanel();
                FragmentTransactions.replaceChildFragment(this.getChildFragmentManager(), textBackgroundPanel, TextBackgroundPanel.class);
                ((TextStylePresenter) mPresenter).updateTextState();
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "TextBackground");
                break;
            }
            case R.id.btn_font: {
                // Opens the font panel; nothing changes if it is already visible.
                updateDisplaySize();
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "FontStyle");
                break;
            }
            case R.id.btn_font_color: {
                showTextColorPanel();
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "TextColor");
                break;
            }
            case R.id.btn_snap: {
                // The snap panel uses the same layout steps and values as the background panel
                // above.
                setBottomChildHeight(DimensionUtils.dpToPx(mContext, 265.0F));
                setBottomMargin(DimensionUtils.dpToPx(mContext, 325.0F));
                this.enableRemove = false;
                this.setAdLayoutVisible(false);
                this.setTopToolBarVisible(false);
                UiUtils.setSelectedChild(this.mTextTabLayout, this.mBtnSnap);
                UiUtils.setVisible(this.mBottomChildLayout, true);
                UiUtils.setVisible(this.editTextLayout, false);
                UiUtils.setVisible(this.mSpace, false);
                UiUtils.setVisibility(this.getDoodleViewOrNull(), View.GONE);
                FragmentTransactions.replaceChildFragment(this.getChildFragmentManager(), new TextSnapPanel(), TextSnapPanel.class);
                ((TextStylePresenter) this.mPresenter).updateTextState();
                FirebaseAnalyticsHelper.logSelectContent(this.mContext, "Click_Image_Text", "Snap");
                break;
            }
            case R.id.btn_keyboard: {
                // Switches back to typing; the keyboard mode arms removal again.
                showKeyboardPanel();
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "SoftKeyBoard");
                break;
            }
        }
    }

    /**
     * Handles the activity's apply-edit and cancel-edit buttons, which are attached in
     * onViewCreated; any other id is ignored.
     */
    private final View.OnClickListener editActionListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View view) {
            switch (view.getId()) {
                default: {
                    break;
                }
                case R.id.btn_apply_edit: {
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "ApplyEdit");
                    // Removal is disarmed first, so the keyboard closing after this step keeps the
                    // fragment. The screen then returns to the tab row with the ad and the top
                    // bar.
                    ImageTextFragment.this.enableRemove = false;
                    ImageTextFragment.this.onFinished();
                    setBottomMargin(DimensionUtils.dpToPx(mContext, 60.0F));
                    ((TextStylePresenter)mPresenter).applyEdit();
                    ImageTextFragment.this.setAdLayoutVisible(true);
                    ImageTextFragment.this.setTopToolBarVisible(true);
                    UiUtils.setSelectedChild(ImageTextFragment.this.mTextTabLayout, null);
                    UiUtils.setVisibility(ImageTextFragment.this.mTextLayout, View.VISIBLE);
                    UiUtils.setVisibility(ImageTextFragment.this.editTextLayout, View.GONE);
                    UiUtils.setVisibility(ImageTextFragment.this.mBottomChildLayout, View.GONE);
                    UiUtils.setVisible(ImageTextFragment.this.mSpace, true);
                    // A pending store name opens the font panel once. The name is removed from the
                    // arguments so a recreated fragment does not repeat this step.
                    if (ImageTextFragment.this.autoShowName != null) {
                        ImageTextFragment.this.autoShowName = null;
                        ImageTextFragment.this.getArguments().remove("STORE_AUTOSHOW_NAME");
                        ImageTextFragment.this.updateDisplaySize();
                        break;
                    }
                    break;
                }
                // Cancel reverts through the presenter and removes the fragment.
                case R.id.btn_cancel_edit:
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "CancelEdit");
                    ((TextStylePresenter) mPresenter).cancelEdit();
                    FragmentFactory.removeFragment(mActivity, ImageTextFragment.class);
            }
        }
    };

    /**
     * The visibility check keeps a second tap on the font tab from replacing a font panel that is
     * already shown.
     */
    protected final void updateDisplaySize() {
        if (!FragmentVisibility.isFragmentVisibleIn(getChildFragmentManager(), TextFontPanel.class)) {
            setBottomChildHeight(DimensionUtils.dpToPx(mContext, 265.0F));
            setBottomMargin(DimensionUtils.dpToPx(mContext, 325.0F));
            this.enableRemove = false;
            this.setAdLayoutVisible(false);
            this.setTopToolBarVisible(false);
            UiUtils.setSelectedChild(this.mTextTabLayout, this.mBtnFont);
            UiUtils.setVisible(this.mBottomChildLayout, true);
            UiUtils.setVisible(this.editTextLayout, false);
            UiUtils.setVisible(this.mSpace, false);
            UiUtils.setVisibility(this.getDoodleViewOrNull(), View.GONE);
            FragmentTransactions.replaceChildFragment(this.getChildFragmentManager(), new TextFontPanel(), TextFontPanel.class);
            ((TextStylePresenter) this.mPresenter).updateTextState();
        }
    }

    /**
     * Opens the color panel with no visibility check, using the 265dp area and 325dp margin layout
     * and selecting the font-color tab.
     */
    private void showTextColorPanel() {
        setBottomChildHeight(DimensionUtils.dpToPx(mContext, 265.0F));
        setBottomMargin(DimensionUtils.dpToPx(mContext, 325.0F));
        this.enableRemove = false;
        this.setAdLayoutVisible(false);
        this.setTopToolBarVisible(false);
        UiUtils.setSelectedChild(this.mTextTabLayout, this.mBtnFontColor);
        UiUtils.setVisible(this.mBottomChildLayout, true);
        UiUtils.setVisible(this.editTextLayout, false);
        UiUtils.setVisible(this.mSpace, false);
        UiUtils.setVisibility(this.getDoodleViewOrNull(), View.GONE);
        FragmentTransactions.replaceChildFragment(this.getChildFragmentManager(), new TextColorPanel(), TextColorPanel.class);
        ((TextStylePresenter) this.mPresenter).updateTextState();
    }

    /**
     * Typing mode. The bottom area height comes from KeyboardUtil.getKeyboardHeight, every style panel is removed and
     * removal is armed, so closing the keyboard ends editing.
     */
    private void showKeyboardPanel() {
        setBottomChildHeight(KeyboardUtil.getKeyboardHeight(mContext));
        this.enableRemove = true;
        this.setAdLayoutVisible(false);
        this.setTopToolBarVisible(false);
        UiUtils.setVisible(this.mBottomChildLayout, true);
        UiUtils.setVisible(this.editTextLayout, true);
        UiUtils.setVisible(this.mSpace, false);
        UiUtils.setSelectedChild(this.mTextTabLayout, this.mBtnKeyboard);
        // The alignment row and the tab row are hidden, so only the input layout and the keyboard
        // space remain.
        UiUtils.setVisibility(this.textAlignLayout, View.GONE);
        UiUtils.setVisibility(this.mTextLayout, View.GONE);
        UiUtils.setVisibility(this.getDoodleViewOrNull(), View.GONE);
        FragmentTransactions.removeFragment(this.getChildFragmentManager(), TextFontPanel.class);
        FragmentTransactions.removeFragment(this.getChildFragmentManager(), TextColorPanel.class);
        FragmentTransactions.removeFragment(this.getChildFragmentManager(), TextBackgroundPanel.class);
        FragmentTransactions.removeFragment(this.getChildFragmentManager(), TextSnapPanel.class);
        // The argument is removed after this block, but the field is not cleared. A name with no
        // matching font still writes a null font path below.
        if (autoShowName != null) {
            final String name = this.autoShowName;
            String fontPath = null;
            if (name != null && !name.isEmpty()) {
                // First store item of this type whose name matches, case-insensitively
                StoreBackgroundItem fontItem = null;
                // Only StoreBackgroundItem entries in the font list can match. For example, name
                // "abc" matches packageName "ABC".
                final Iterator<BaseStoreItem> iterator = CloudStoreManager.getInstance().getFonts().iterator();
                while (iterator.hasNext()) {
                    final BaseStoreItem item = iterator.next();
                    if (item.packageName.equalsIgnoreCase(name) && item instanceof StoreBackgroundItem) {
                        fontItem = (StoreBackgroundItem) item;
                        break;
                    }
                }
                if (fontItem != null) {
                    // The path is the pack's font folder and the item's file name, joined with the
                    // platform separator.
                    fontPath = StickerCloudStorage.getFontPath(CollageMakerApplication.getAppContext(), fontItem.packageName)
                            + File.separator + fontItem.getFileName();
                    // The selected text takes the chosen font, its pack and its lock, as the font
                    // panel's applyFontName does
                    final TextItem textItem = GraphicsManager.getSelectedTextItem();
                    if (textItem != null) {
                        textItem.setTypeface(FontUtils.getTypeface(mContext, fontPath));
                        textItem.setFontName(fontPath);
                        textItem.setUnlockIconUrl(fontItem.unlockIconUrl);
                        textItem.setPackName(fontItem.packageName);
                        textItem.setActiveType(fontItem.activeType);
                        // The unlocked state comes from the preference flag stored under the pack
                        // name.
                        textItem.setUnlocked(AppPreferences.isFlagEnabled(mContext, fontItem.packageName));
                        // The pack, type and unlock icon are also saved as preferences, alongside
                        // the font path written below.
                        AppPreferences.setTextPackName(mContext, fontItem.packageName);
                        AppPreferences.setTextActiveType(mContext, fontItem.activeType);
                        AppPreferences.setTextUnlockIconUrl(mContext, fontItem.unlockIconUrl);
                    }
                }
            }
            // Written even when no font matched; in that case the stored font path becomes null.
            AppPreferences.setTextFont(mContext, fontPath);
            getArguments().remove("STORE_AUTOSHOW_NAME");
        }
        ((TextStylePresenter)mPresenter).onKeyboardPanelShown();
    }

    /**
     * Runs only while the fragment is added and has an activity. It wires the three alignment
     * buttons to one listener and syncs the row to the selected item.
     */
    public final void onFinished() {
        if (this.isAdded() && this.mActivity != null) {
            final View arg1 = UiUtils.findView(textAlignLayout, R.id.btn_align_middle);
            final Object viewById2 = UiUtils.findView(textAlignLayout, R.id.btn_align_left);
            final Object viewById3 = UiUtils.findView(textAlignLayout, R.id.btn_align_right);
            final Object  onClickListener = new View.OnClickListener() {
                @Override
                public void onClick( final View view) {
                    // Stays null for any other id, and the item is then left unchanged.
                    Layout.Alignment alignment = null;
                    switch (view.getId()) {
                        case R.id.btn_align_left: {
                            // ALIGN_NORMAL and ALIGN_OPPOSITE are the start and end edges, which
                            // are left and right for left-to-right text.
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                            ReportUtils.appendReportLog("TextAlignmentLeft");
                            UiUtils.setAlignmentSelection(ImageTextFragment.this.textAlignLayout, alignment);
                            LogUtils.log("TesterLog-Text", "点击字体Left对齐");
                            break;
                        }
                        case R.id.btn_align_middle: {
                            alignment = Layout.Alignment.ALIGN_CENTER;
                            ReportUtils.appendReportLog("TextAlignmentMiddle");
                            UiUtils.setAlignmentSelection(ImageTextFragment.this.textAlignLayout, alignment);
                            LogUtils.log("TesterLog-Text", "点击字体Middle对齐按钮");
                            break;
                        }
                        case R.id.btn_align_right: {
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                            ReportUtils.appendReportLog("TextAlignmentRight");
                            UiUtils.setAlignmentSelection(ImageTextFragment.this.textAlignLayout, alignment);
                            LogUtils.log("TesterLog-Text", "点击字体Right对齐");
                            break;
                        }
                    }
                    final TextItem textItem = GraphicsItemManager.getInstance().getSelectedItem();
                    // The alignment is applied only when the selected graphics item is a text
                    // item; setSelectedTab(1) follows.
                    if (GraphicsManager.isTextItem(textItem) && alignment != null) {
                        textItem.setAlignment(alignment);
                        ImageTextFragment.this.setSelectedTab(1);
                    }
                }
            };
            UiUtils.setClickListener(arg1, (View.OnClickListener) onClickListener);
            UiUtils.setClickListener((View) viewById2, (View.OnClickListener) onClickListener);
            UiUtils.setClickListener((View) viewById3, (View.OnClickListener) onClickListener);
            final TextItem currentItem = GraphicsManager.getSelectedTextItem();
            // The row shows only for two or more lines. One line hides it and selects nothing;
            // three lines show it with the item's current alignment.
            final boolean visible = currentItem != null && currentItem.getLineCount() >= 2;
            UiUtils.setVisible(this.textAlignLayout, visible);
            // Same visibility and selection logic as updateAlignmentVisibility.
            Layout.Alignment alignment = null;
            if (currentItem != null) {
                if (visible) {
                    alignment = currentItem.getAlignment();
                }
            }
            UiUtils.setAlignmentSelection(this.textAlignLayout, alignment);
        }
    }

    @Override
    public final void setSingleMode(boolean visible) {
        // Shows or hides the apply-edit button found in onViewCreated.
        UiUtils.setVisible(this.applyEditButton, visible);
    }

    @Override
    public final void setAlignmentSelection(final int lineCount, final Layout.Alignment alignment) {
        // Below two lines no alignment is highlighted; for example, lineCount 1 passes null.
        UiUtils.setAlignmentSelection(this.textAlignLayout, lineCount < 2 ? null : alignment);
    }

    /**
     * With a null item the row is hidden and no alignment is selected.
     */
    public final void updateAlignmentVisibility(final TextItem textItem) {
        final boolean visible = textItem != null && textItem.getLineCount() >= 2;
        UiUtils.setVisible(this.textAlignLayout, visible);
        Layout.Alignment alignment = null;
        if (textItem != null) {
            if (visible) {
                alignment = textItem.getAlignment();
            }
        }
        UiUtils.setAlignmentSelection(this.textAlignLayout, alignment);
    }

    /**
     * A null alignment row is ignored. setLayoutParams runs only when the margin changes, which
     * avoids a relayout for the same value.
     */
    private void setBottomMargin(final int n) {
        if (textAlignLayout != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.textAlignLayout.getLayoutParams();
            if (layoutParams.bottomMargin != n) {
                layoutParams.bottomMargin = n;
                this.textAlignLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
            }
        }
    }

    /**
     * Needs mBottomChildLayout to be bound, and reassigns the params only when the height changes.
     */
    private void setBottomChildHeight(final int n) {
        final ViewGroup.LayoutParams layoutParams = this.mBottomChildLayout.getLayoutParams();
        if (layoutParams.height != n) {
            layoutParams.height = n;
            this.mBottomChildLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) { super.onSaveInstanceState(outState);
        //isShown()为true时，editTextLayout可见
        this.enableRemove = (this.enableRemove && !this.editTextLayout.isShown());
        final boolean enableRemove = this.enableRemove;
        LogUtils.log("ImageTextBundle", "saveEnableRemove : " + enableRemove);
        outState.putBoolean("KEY_ENABLE_REMOVE", enableRemove);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads the flag back from the restored bundle after the view is recreated.
        enableRemove = BundleUtils.getEnableRemove(savedInstanceState);
    }

    @Override
    public final void onSoftKeyboardStateChanged(final int keyboardHeight, final boolean isOpen) {
        LogUtils.log("ImageTextFragment", "Soft keyboard status: " + "isOpen=" + isOpen + ", softKeyboardHeight = " + keyboardHeight);
        // When the keyboard opens, the presenter is notified and the bottom area takes the
        // reported keyboard height. Only the input layout stays visible, and removal is armed.
        if (isOpen) {
            LogUtils.log("ImageTextFragment", "软键盘打开");
            ((TextStylePresenter) this.mPresenter).onKeyboardPanelShown();
            this.setBottomChildHeight(keyboardHeight);
            UiUtils.setVisible(this.mTextLayout, false);
            UiUtils.setVisible(this.editTextLayout, true);
            UiUtils.setVisible(this.mBottomChildLayout, true);
            UiUtils.setVisible(this.textAlignLayout, false);
            UiUtils.setVisible(this.mSpace, false);
            UiUtils.setVisible(this.getDoodleViewOrNull(), false);
            this.enableRemove = true;
            // With arguments present, the top bar and ad are hidden and the mode argument is
            // dropped, so a recreated fragment falls back to mode 4.
            if (this.getArguments() != null) {
                this.setTopToolBarVisible(false);
                this.setAdLayoutVisible(false);
                this.getArguments().remove("EXTRA_KEY_EDIT_TEXT_MODE");
            }
        } else {
            LogUtils.log("ImageTextFragment", "软键盘关闭");
            // When the keyboard closes: if removal is armed, the fragment is removed. If not, and
            // the input layout is shown, the bottom area is hidden, removal is armed and the
            // keyboard is requested again. Otherwise a style panel stays open.
            if (this.enableRemove) {
                FragmentFactory.removeFragmentCommit(this.mActivity, ImageTextFragment.class);
            }
            else if (this.editTextLayout.isShown()) {
                UiUtils.setVisible(this.mBottomChildLayout, false);
                this.enableRemove = true;
                KeyboardUtil.showKeyboard(this.inputEditText);
            }
        }
    }

    private int getEditTextMode() {
        // Missing arguments or a missing key both yield mode 4.
        return getArguments() != null ? getArguments().getInt("EXTRA_KEY_EDIT_TEXT_MODE", 4) : 4;
    }

}
