package com.jalralin.collagemaker.advertisement.card;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppWallCardTest {

    /** The card inflates its layout from the app's resources and animates the bag drawable. */
    @Test
    public void inflatesItsLayoutAndAnimation() {
        AppWallCard card = new AppWallCard(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        TextView button = card.findViewById(R.id.app_wall_btn);
        ImageView icon = card.findViewById(R.id.app_wall_icon);
        assertNotNull(button);
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
    }
}
