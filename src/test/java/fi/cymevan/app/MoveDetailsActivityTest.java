/*
 * Opens move details as a user does, by tapping a row in the moves or warm-up list, and checks
 * what the details screen shows. One case places a video file where the activity looks, so the
 * video plays in a loop and no dialog appears. The other case leaves the common warm-up videos
 * absent, so the downloader dialog appears and no video path is set.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MoveDetailsActivityTest {

    /** Opens the moves or warm-up section from the side menu, taps a row and opens the details it starts. */
    private static MoveDetailsActivity openRow(int menuItem, int container, int row) {
        CymeVanMainActivity main = CymeVanMainActivityTest.startMain();
        CymeVanMainActivityTest.openSection(main, menuItem);
        // The tap must start MoveDetailsActivity. That started intent, with its Move extra, then
        // builds the details screen.
        Touch.tap(((ViewGroup) main.findViewById(container)).getChildAt(row));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        MoveDetailsActivity details = Robolectric.buildActivity(MoveDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return details;
    }

    private static File video(String type) {
        // Matches the path the activity builds: CymeVan/free_<type>.mp4 under external storage.
        return new File(Environment.getExternalStorageDirectory(), "CymeVan/free_" + type + ".mp4");
    }

    private static String text(MoveDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void moveRowShowsTitleDescriptionAndLoopsTheMoveVideo() throws Exception {
        // The activity only checks that the file exists, so a few bytes are enough. The name is
        // the move type of row 3, the Push-up row.
        File sample = video("punnerrus");
        sample.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sample)) {
            out.write(new byte[] {0, 0, 0, 24});
        }
        MoveDetailsActivity details = openRow(R.id.menu_moves, R.id.all_moves_link_fragments_container, 3);

        assertEquals("PUSH-UP", text(details, R.id.move_detail_title));
        assertEquals("Keep the body straight, lower the chest to the floor and push up.",
                text(details, R.id.move_detail_description));
        assertEquals(View.GONE, details.findViewById(R.id.warmup_description_common).getVisibility());
        ShadowVideoView video = shadowOf((VideoView) details.findViewById(R.id.move_videoview));
        assertEquals(sample.getPath(), video.getVideoPath());
        // The video must be started, and the prepared listener must turn looping on for the player
        // passed to it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // With the file present, the downloader dialog must not appear.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void commonWarmupRowShowsTheCommonTextAndOffersTheDownloadWithoutItsVideo() {
        for (int row = 0; row < 3; row++) {
            // Resetting for each row makes the latest dialog this row's own.
            ShadowDialog.reset();
            MoveDetailsActivity details = openRow(R.id.menu_warmup, R.id.warmup_link_fragments_container, row);

            // All three common warm-up rows share one title and show the shared description, which
            // the activity hides for other moves.
            assertEquals("Common warm-up", text(details, R.id.move_detail_title));
            assertEquals(View.VISIBLE, details.findViewById(R.id.warmup_description_common).getVisibility());
            assertEquals("Warm up with easy movement for a few minutes before the workout.",
                    text(details, R.id.warmup_description_common));
            // No file exists for these types, so no video path is set, and the downloader dialog
            // with its download button shows instead.
            assertNull(shadowOf((VideoView) details.findViewById(R.id.move_videoview)).getVideoPath());
            Dialog downloader = ShadowDialog.getLatestDialog();
            assertNotNull(downloader);
            assertTrue(downloader.isShowing());
            assertNotNull(downloader.findViewById(R.id.download_button));
        }
    }
}
