/*
 * A tabbed store screen for body dress-up items, made of four pages with custom tab views. It
 * reads the fragment arguments for where it was opened from and which tab to start on. A back
 * toolbar appears only when it was opened from TattooFragment. It writes STORE_SHOW_TOPBAR false
 * into the arguments bundle, or a new bundle, and hands that bundle to StorePagerAdapter for the
 * child pages. Each tab then gets a title and an icon tinted with a color state list. The tint
 * highlights the selected tab and draws the other tabs in black.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.adapter.StorePagerAdapter;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class StoreDressUpFragment extends Fragment implements View.OnClickListener {

    private StorePagerAdapter adapter;

    /**
     * Both arrays are indexed by tab position, and the tab loop runs to adapter.getCount(); the
     * adapter must therefore not report more pages than these four entries.
     */
    private static final int[] tabTitleRes = {
            R.string.text_tattoo, R.string.text_face,
            R.string.text_muscle, R.string.text_accessories
    };
    private static final int[] tabIconRes = {
            R.drawable.ic_tab_tattoo, R.drawable.ic_tab_face,
            R.drawable.ic_tab_muscle, R.drawable.ic_tab_accessories
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_dress_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View toolbarLayout = view.findViewById(R.id.toolbar_layout);

        int storeTab = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only an opening from TattooFragment shows the toolbar with a working back button;
            // any other origin hides it, and with no arguments its visibility is left unchanged.
            String from = bundle.getString("STORE_FROM");
            if (TattooFragment.class.getSimpleName().equals(from)) {
                UiUtils.setVisible(toolbarLayout, true);
                toolbarLayout.findViewById(R.id.btn_back).setOnClickListener(this);
                ((TextView) toolbarLayout.findViewById(R.id.btn_text_back)).setText(R.string.body);
            } else {
                UiUtils.setVisible(toolbarLayout, false);
            }
            // The start tab defaults to 0 when the key is absent.
            storeTab = bundle.getInt("EXTRA_KEY_STORE_TAB", 0);
        }
        // A bundle is always needed so the top-bar flag can reach the child pages.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // When arguments exist, this writes into the fragment's own arguments bundle, which the
        // pager adapter then shares.
        bundle.putBoolean("STORE_SHOW_TOPBAR", false);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tablayout_store_body);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_store_body);

        viewPager.setAdapter(adapter = new StorePagerAdapter(getChildFragmentManager(), bundle));
        tabLayout.setupWithViewPager(viewPager);
        // Selecting after setupWithViewPager keeps the tab strip and the page in step.
        viewPager.setCurrentItem(storeTab);

        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns the tabs that setupWithViewPager created, one per adapter page.
            tab.setCustomView(R.layout.tab_item_store_dressup);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(getString(tabTitleRes[i]));
            ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.tab_image);
            if (getContext() != null) {
                Context context = getContext();
                Drawable normalRes = ContextCompat.getDrawable(context, tabIconRes[i]);
                int highlightColor = ContextCompat.getColor(context, R.color.color_8365ff);
                int normalColor = ContextCompat.getColor(context, android.R.color.black);
                int[] colors = new int[]{highlightColor, normalColor};
                // A ColorStateList takes the first matching entry, so the selected state must come
                // before the empty catch-all; a selected tab gets color_8365ff and all others get
                // black.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_selected}, // selected state
                        new int[0], // default state
                };
                ColorStateList colorStateList = new ColorStateList(states, colors);

                StateListDrawable stateDrawable = new StateListDrawable();
                Drawable drawable = stateDrawable;
                // Both states use the same icon, so the selected and unselected looks differ only
                // through the tint.
                stateDrawable.addState(states[0], normalRes);
                stateDrawable.addState(states[1], normalRes);
                // Builds a separate drawable instance from the constant state when one is
                // available; otherwise the state list drawable itself is tinted.
                Drawable.ConstantState constantState = stateDrawable.getConstantState();
                if (constantState != null) {
                    drawable = constantState.newDrawable();
                }
                // mutate keeps the tint on this tab's drawable from reaching other drawables that
                // share its state.
                Drawable tintDrawable = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTintList(tintDrawable, colorStateList);
                imageView.setImageDrawable(tintDrawable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Removes this screen by its runtime class.
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
                break;
        }
    }
}
