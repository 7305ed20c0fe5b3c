/*
 * Builds one text button per entry of TOOL_TYPES in a horizontally scrolling row, tagging each
 * with its type so clicks and lookups find it by tag. initMenu must run before the other methods
 * have any tool to act on, and it applies single or collage mode from AppConfig. Clicks post a
 * MenuAction carrying the tag, while setSingleMode, selectMode, setMenuEnabled and setClickable
 * change the existing buttons in place.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.event.MenuAction;
import com.jyuj.sacdf.R;

/**
 * The editor's bottom tool bar. A tap posts a MenuAction of the tool's type on the event bus,
 * which the edit screen hands to its presenter.
 */
public class EditToolsMenuLayout extends HorizontalScrollView implements View.OnClickListener {

    /**
     * MenuAction types in the bar's order, with their labels; type 16 (fit / fill) gets its label
     * from selectMode.
     */
    private static final int[] TOOL_TYPES = {1, 2, 11, 10, 3, 12, 4, 5, 6, 7, 8, 9, 13, 14, 15, 16, 17};
    /**
     * Must keep the same length and order as TOOL_TYPES. initMenu reads both arrays by one index,
     * so a shorter label array throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TOOL_LABELS = {R.string.ratio, R.string.layout, R.string.border,
            R.string.add_photo, R.string.filter, R.string.adjust, R.string.background, R.string.sticker,
            R.string.text, R.string.doodle, R.string.frame, R.string.crop, R.string.text_tattoo,
            R.string.body, R.string.hair, R.string.fill, R.string.store};

    private final LinearLayout toolsLayout;

    public EditToolsMenuLayout(Context context) {
        this(context, null);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        toolsLayout = new LinearLayout(context);
        toolsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(toolsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initMenu() {
        // Clearing first makes a repeated call rebuild the row rather than add a second set of
        // buttons.
        toolsLayout.removeAllViews();
        int padding = DimensionUtils.dpToPx(getContext(), 12f);
        for (int i = 0; i < TOOL_TYPES.length; i++) {
            TextView tool = new TextView(getContext());
            tool.setText(TOOL_LABELS[i]);
            // The tag is a boxed Integer; findViewWithTag compares with equals, so findTool's
            // boxed int argument matches it.
            tool.setTag(TOOL_TYPES[i]);
            tool.setGravity(Gravity.CENTER);
            tool.setPadding(padding, 0, padding, 0);
            tool.setOnClickListener(this);
            toolsLayout.addView(tool, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        }
        setSingleMode(!AppConfig.isCollageMode());
    }

    @Override
    public void onClick(View v) {
        // The cast depends on the Integer tag set in initMenu.
        EventBusUtils.getInstance().post(this, new MenuAction((Integer) v.getTag()));
    }

    private View findTool(int type) {
        return toolsLayout.findViewWithTag(type);
    }

    /**
     * The fit / fill tool shows the scale type its next tap applies: 1 fill, any other inside.
     */
    public void selectMode(int mode) {
        // Before initMenu no tool carries tag 16, so this does nothing.
        View tool = findTool(16);
        if (tool != null) {
            ((TextView) tool).setText(mode == 1 ? R.string.fill : R.string.inside);
        }
    }

    /**
     * A single photo hides the tools that only arrange a collage: layout, border and add photo; a
     * collage hides fit / fill (scale types 1 and 7 belong to a single photo).
     */
    public void setSingleMode(boolean singleMode) {
        // In single mode types 2, 11 and 10 are hidden and 16 is shown; in collage mode it is the
        // reverse. No other tool is touched.
        for (int type : new int[]{2, 11, 10}) {
            View tool = findTool(type);
            if (tool != null) {
                tool.setVisibility(singleMode ? GONE : VISIBLE);
            }
        }
        View fitTool = findTool(16);
        if (fitTool != null) {
            fitTool.setVisibility(singleMode ? VISIBLE : GONE);
        }
    }

    public void setMenuVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuEnabled(boolean enabled) {
        // Only the buttons are enabled or disabled; the scroll view itself still scrolls.
        for (int i = 0; i < toolsLayout.getChildCount(); i++) {
            toolsLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // toolsLayout is null while the super constructor runs.
        if (toolsLayout != null) {
            // Passes the flag to every tool so the buttons follow the bar's clickable state.
            for (int i = 0; i < toolsLayout.getChildCount(); i++) {
                toolsLayout.getChildAt(i).setClickable(clickable);
            }
        }
    }
}
