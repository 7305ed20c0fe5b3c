/*
 * Tests AppWallCard hosted in a bare Robolectric activity: its animated icon and badge drawable,
 * the click that starts FunnyAdActivity and records the click day in AppPreferences, and the ad
 * page itself, which with no ad loaded stays empty and finishes on Back. The card and the started
 * page are linked only through the captured Intent, which is replayed to build the page.
 */
package com.jalralin.collagemaker.advertisement.card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppWallCardTest extends EditorRig {

    /** On the result page a tap opens the ad wall and hides the "new" badge for the day; with no ad the wall is empty and back closes it. */
    @Test
    public void clickOpensTheAdWallWhichBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppWallCard card = new AppWallCard(host);
        TextView button = card.findViewById(R.id.app_wall_btn);
        assertTrue(((ImageView) card.findViewById(R.id.app_wall_icon)).getDrawable() instanceof AnimationDrawable);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which carries the badge
        // before any click.
        assertNotNull(button.getCompoundDrawables()[2]);
        card.findViewById(R.id.app_wall_entrance).performClick();
        Intent wall = shadowOf(host).getNextStartedActivity();
        assertEquals(FunnyAdActivity.class.getName(), wall.getComponent().getClassName());
        // The default of 0 passed here would be returned if the extra were missing, so reading 1
        // proves the card set it.
        assertEquals(1, wall.getIntExtra("FUNNY_FROM", 0));
        // The stored value is a day count, whole days since the epoch, so any later click on the
        // same day yields the same number.
        assertEquals(System.currentTimeMillis() / 86400000L, AppPreferences.getAppWallClickedTime(app));
        // The same button loses its badge right after the click, without being rebuilt.
        assertNull(button.getCompoundDrawables()[2]);
        // Shown again the same day: no badge
        assertNull(((TextView) new AppWallCard(app).findViewById(R.id.app_wall_btn)).getCompoundDrawables()[2]);

        // The page is built from the captured intent so it sees the same FUNNY_FROM extra the card
        // sent.
        FunnyAdActivity page = Robolectric.buildActivity(FunnyAdActivity.class, wall).setup().get();
        // Idling the main looper for twenty seconds runs any delayed work the page posts before
        // its container is checked.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.funny_ad_container)).getChildCount());
        // onKeyDown returns true, meaning the page handles Back itself, and it finishes.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());
    }
}
