/*
 * Switch panel for a text item's snap state. Turning the switch stores text style 1 or 2 in
 * preferences and on the selected text item, lays the item out again, notifies a parent
 * ImageTextFragment and shows a tip that hides after one second. updateSnapState moves the switch
 * to match an item without running that logic again, using isUserChecking to skip the change
 * callback it causes.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.collagemaker.activity.fragment.base.BaseEditFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.BasePresenterImpl;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class TextSnapPanel extends BaseEditFragment {

    /**
     * False only while updateSnapState sets the switch; the listener then resets it to true and
     * returns early.
     */
    private boolean isUserChecking = true;
    @BindView(R.id.tv_text_snap)
    TextView mTvTextSnap;

    @BindView(R.id.switch_snap)
    SwitchCompat mSwitchSnap;

    private TextView tipView;
    /**
     * Hides the shared tip view later, and does nothing once the activity is gone or finishing.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipView != null && mActivity != null && !mActivity.isFinishing()) {
                tipView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_snap_layout;
    }

    @Override
    protected final boolean isScaleEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.setUpperCaseText(mTvTextSnap, mContext);
        UiUtils.setRobotoMediumTypeface(mContext, mTvTextSnap);
        // The tip view lives in the activity's layout, not in this panel.
        tipView = (TextView) mActivity.findViewById(R.id.tv_snap_tip);

        TextItem item = GraphicsManager.getSelectedTextItem();
        // The initial state is set before the listener is attached, so it does not call
        // setSnapEnabled.
        mSwitchSnap.setChecked(item != null && item.isFullScreen());
        mSwitchSnap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isUserChecking) {
                    isUserChecking = true;
                    return;
                }
                setSnapEnabled(isChecked);
            }
        });
    }

    public final void setSnapEnabled(boolean enabled) {
        TextItem item = GraphicsManager.getSelectedTextItem();
        if (item != null) {
            // Enabled maps to style 1 and disabled to 2; the tip text below is chosen from
            // item.isFullScreen() after the new style is applied.
            int style = enabled ? 1 : 2;
            AppPreferences.setTextStyle(mContext, style);
            item.setStyleType(style);
            item.relayout();

            Fragment fragment = TextSnapPanel.this.getParentFragment();
            if (fragment != null && fragment instanceof ImageTextFragment) {
                ((ImageTextFragment) fragment).onFinished();
            }
            setSelectedTab(1);
            if (tipView != null && item != null) {
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", item.isFullScreen() ? "Snap On" : "Snap Off");
                tipView.setText(item.isFullScreen() ? R.string.sanp_tip_on : R.string.sanp_tip_off);
                tipView.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the one-second timer: two toggles 600
                // ms apart hide the tip at 1600 ms, not 1000 ms.
                tipView.removeCallbacks(hideTipRunnable);
                tipView.postDelayed(hideTipRunnable, 1000);
            }
        }
    }

    /**
     * setChecked calls the listener only when the state changes; either way isUserChecking ends up
     * true, because the listener or the next line resets it.
     */
    public final void updateSnapState(TextItem item) {
        if (item != null) {
            isUserChecking = false;
            mSwitchSnap.setChecked(item.isFullScreen());
            isUserChecking = true;
        }
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new BasePresenterImpl<>();
    }

    @Override
    protected final String getFragmentName() {
        return "TextSnapPanel";
    }

    /**
     * These false hooks make the base onDestroyView hide the tools menu, ad layout and top toolbar
     * when the panel closes; isScaleEnabled false keeps the presenter scale unchanged.
     */
    @Override
    protected final boolean shouldShowToolMenuOnDestroy() {
        return false;
    }

    @Override
    protected final boolean shouldShowAdOnDestroy() {
        return false;
    }

    @Override
    protected final boolean shouldShowBottomBarOnDestroy() {
        return false;
    }
}
