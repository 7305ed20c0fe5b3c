/*
 * Drives the editor's tool bar under Robolectric and checks which panel each tool leaves visible.
 * Each case starts from an editor opened by the shared rig, taps one tool and looks the panel up
 * through the fragment managers with find. Before each tap the previous panel is removed and the
 * posted work settled, so only one panel is open at a time. Tools with tabbed or two-part panels
 * get extra checks on which tab or layout shows. The store tool is checked through the intent it
 * starts for a result.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.imagefragment.BackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBodyFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageDoodleFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Which panel each tool of the editor's bar opens: a tap posts its MenuAction on the event bus and
 * the editor's presenter picks the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorMenuPanelsTest extends EditorRig {

    /**
     * Fails with the panel's class name when the fragment is absent from the editor's whole
     * manager tree, or is added but not visible; otherwise returns it for further checks.
     */
    private static <T extends Fragment> T shown(ImageEditActivity editor, Class<T> type) {
        T panel = find(editor.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), panel);
        assertTrue(type.getSimpleName(), panel.isVisible());
        return panel;
    }

    @Test
    public void eachToolOpensItsPanel() throws Exception {
        ImageEditActivity editor = open(2, photo("menu-red.jpg", RED), photo("menu-blue.jpg", BLUE));
        // Pairs of tool tag and expected panel class. Tools 3 and 12 both map to
        // ImageFilterFragment and are told apart below by the layout each one shows.
        Object[][] panels = {{1, ImageRatioFragment.class}, {2, LayoutFragment.class}, {3, ImageFilterFragment.class},
                {4, BackgroundFragment.class}, {5, StickerFragment.class}, {6, ImageTextFragment.class},
                {7, ImageDoodleFragment.class}, {8, ImageFrameFragment.class}, {10, ImageGalleryFragment.class},
                {11, BorderFragment.class}, {12, ImageFilterFragment.class}, {13, TattooFragment.class},
                {14, ImageBodyFragment.class}, {15, ImageHairColorFragment.class}};
        for (Object[] panel : panels) {
            // Closes whatever panel the previous tap opened. Without this, the fragment left from
            // the previous tool would stay in the manager while the next tool is tapped.
            editor.removeFragment(null);
            settle();
            click(tool(editor, (Integer) panel[0]));
            shown(editor, (Class<? extends Fragment>) panel[1]);
            switch ((Integer) panel[0]) {
                case 2:
                case 4:
                case 11:
                    // The collage panel opens on the tab of its tool; the other tabs stay hidden
                    for (Class<? extends Fragment> tab : new Class[]{LayoutFragment.class, BorderFragment.class, BackgroundFragment.class}) {
                        Fragment other = find(editor.getSupportFragmentManager(), tab);
                        // The tool's own tab is skipped by the identity check. Every other tab
                        // passes if it was never added, or if it is added but hidden.
                        assertTrue(tab == panel[1] || other == null || !other.isVisible());
                    }
                    break;
                case 3:
                case 12:
                    // Filter opens on the filter list, Adjust on the adjust tools
                    boolean adjust = (Integer) panel[0] == 12;
                    // isShown needs the view and all its ancestors visible, so exactly one of the
                    // two layouts may be on screen: tool 12 expects the adjust layout and tool 3
                    // the list.
                    assertEquals(!adjust, editor.findViewById(R.id.filter_list_layout).isShown());
                    assertEquals(adjust, editor.findViewById(R.id.filter_adjust_layout).isShown());
                    break;
                default:
                    break;
            }
        }

        // The store opens for a result (crop opens its own screen: EditorPhotoJobsTest)
        editor.removeFragment(null);
        settle();
        click(tool(editor, 17));
        // Robolectric records an activity started for a result instead of launching it. The store
        // must be started with request code 100.
        ShadowActivity.IntentForResult store = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(100, store.requestCode);
    }

    @Test
    public void singlePhotoShowsItsOwnToolsAndBackgroundPanel() throws Exception {
        // With two photos in mode 2 the editor shows tools 2, 11 and 10 and hides 16. A single
        // photo in mode 32 reverses both checks.
        ImageEditActivity collage = open(2, photo("tools-red.jpg", RED), photo("tools-blue.jpg", BLUE));
        for (int type : new int[]{2, 11, 10}) {
            assertEquals(View.VISIBLE, tool(collage, type).getVisibility());
        }
        assertEquals(View.GONE, tool(collage, 16).getVisibility());

        ImageEditActivity single = open(32, photo("tools-one.jpg", RED));
        for (int type : new int[]{2, 11, 10}) {
            assertEquals(View.GONE, tool(single, type).getVisibility());
        }
        assertEquals(View.VISIBLE, tool(single, 16).getVisibility());
        // A single photo gets the background editor itself (blur of the photo), not the collage panel
        click(tool(single, 4));
        shown(single, ImageBackgroundFragment.class);
        // BackgroundFragment must not exist at all, not merely be hidden. Within the panel the
        // blur seek bar shows and the colour bar does not.
        assertNull(find(single.getSupportFragmentManager(), BackgroundFragment.class));
        assertTrue(single.findViewById(R.id.blur_lever_seekBar).isShown());
        assertFalse(single.findViewById(R.id.color_bar_view).isShown());
    }
}
