/*
 * Follows the second row of the Noora moves list into the move details screen. Checks the plank's
 * title and description, that the shared warm-up text is hidden, and that the move's raw-resource
 * video plays and loops once prepared.
 */
package fi.cymevan.app.noora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;

@RunWith(RobolectricTestRunner.class)
public class MoveDetailsActivityTest {

    @Test
    public void moveRowInTheMovesListOpensTitleDescriptionAndTheMovesRawVideo() {
        // Null stores no first-use time before the main screen opens.
        NooraMainActivity main = NooraMainActivityTest.openMain(null);
        NooraMainActivityTest.chooseInMenu(main, R.id.menu_moves);
        LinearLayout moves = main.findViewById(R.id.all_moves_link_fragments_container);
        // Index 1 is the plank row, as the title check below confirms.
        Touch.tap(moves.getChildAt(1));
        // Lets the tap's posted work run before the started intent is taken.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveDetailsActivity.class.getName(), intent.getComponent().getClassName());

        MoveDetailsActivity details = Robolectric.buildActivity(MoveDetailsActivity.class, intent).setup().get();
        assertEquals(details.getString(R.string.noora_plank),
                ((TextView) details.findViewById(R.id.move_detail_title)).getText().toString());
        assertEquals(details.getString(R.string.move_description_noora_plank),
                ((TextView) details.findViewById(R.id.move_detail_description)).getText().toString());
        // The shared warm-up text stays hidden on a move's own details.
        assertEquals(View.GONE, details.findViewById(R.id.warmup_description_common).getVisibility());

        // The video is the raw resource named after the move type.
        VideoView video = details.findViewById(R.id.move_videoview);
        assertEquals("android.resource://fi.cymevan.app/" + R.raw.noora_plank, shadowOf(video).getVideoURIString());
        // Playback has already started by the end of setup.
        assertTrue(video.isPlaying());
        MediaPlayer player = new MediaPlayer();
        // A fresh player is passed to the listener by hand to see that looping is turned on.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
    }
}
