/*
 * Checks the body-shape guide screen: it scrolls to the guide named in its intent and starts
 * exactly one video player. It also checks that every packaged guide video holds a video track.
 * Players are captured through ShadowMediaPlayer's create listener, so their states can be read
 * after the activity is set up and after it is torn down.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The body-shape guide videos. The platform's MediaPlayer is Robolectric's shadow, told
 * that every source is a 3 s video.
 */
@RunWith(RobolectricTestRunner.class)
public class RookieGuidesActivityTest {

    @Test
    public void opensOnTheAskedGuideAndPlaysOneVideoUntilClosed() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // MediaInfo(3000, 0) gives every source a 3000 ms duration and no preparation delay, so a
        // player can reach STARTED without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RookieGuidesActivity.class)
                .putExtra("BODY_MENU_INDEX", 1);
        ActivityController<RookieGuidesActivity> controller =
                Robolectric.buildActivity(RookieGuidesActivity.class, intent).setup();
        RookieGuidesActivity guides = controller.get();
        // Runs the work posted to the main looper, such as scrolling and starting playback, before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = guides.findViewById(R.id.rv_guide);
        assertEquals(5, list.getAdapter().getItemCount());
        // BODY_MENU_INDEX 1 becomes the first visible row, so child 0 of the list is that guide's
        // row.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(1, first);
        assertEquals(guides.getString(R.string.guide_title_breast),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Five guides but one player: only the shown guide's video is created and started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        guides.findViewById(R.id.btn_close).performClick();
        assertTrue(guides.isFinishing());
        // The lifecycle is advanced through the controller; by stop the player must be released,
        // which is MediaPlayer's END state.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** Each guide video the screen plays (assets/guide) has a video track (an mp4 handler "vide"). */
    @Test
    public void eachGuideHasAVideoTrack() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // Exactly five files, matching the adapter's five rows.
        assertEquals(5, assets.list("guide").length);
        for (String name : assets.list("guide")) {
            try (InputStream in = assets.open("guide/" + name)) {
                // ISO-8859-1 maps each byte to one char, so the regex runs over the raw bytes, and
                // (?s) lets the dot also match newline bytes. In an mp4 hdlr box, a 4-byte
                // version/flags field and a 4-byte pre_defined field sit between the box type and
                // the handler type, hence the 8 skipped bytes.
                assertTrue(name, new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).matches("(?s).*hdlr.{8}vide.*"));
            }
        }
    }
}
