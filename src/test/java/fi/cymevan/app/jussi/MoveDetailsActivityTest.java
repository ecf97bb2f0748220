/*
 * Follows a row of the Jussi moves list into the move details screen and checks both outcomes of
 * its video lookup. While the move's video file exists, the screen shows the title, the
 * description and a looping video, and no dialog. After the file is deleted, a second details
 * activity built from the same intent sets no video path and shows a download dialog. Video files,
 * launching and the menu choice come from JussiMainActivityTest helpers.
 */
package fi.cymevan.app.jussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoveDetailsActivityTest {

    @Test
    public void moveRowOpensTitleDescriptionAndLoopingVideoOrTheDownloader() throws Exception {
        JussiMainActivityTest.videos(31);
        JussiMainActivity main = JussiMainActivityTest.launch(0L);
        JussiMainActivityTest.menu(main, R.id.menu_moves);
        ViewGroup moves = main.findViewById(R.id.move_group_fragments_container);
        // The first row leads to move 31, whose title and description are checked below.
        Touch.tap(moves.getChildAt(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveDetailsActivity.class.getName(), intent.getComponent().getClassName());

        MoveDetailsActivity details = Robolectric.buildActivity(MoveDetailsActivity.class, intent).setup().get();
        // Runs work posted to the main looper so the screen is complete before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("SQUAT", ((TextView) details.findViewById(R.id.move_detail_title)).getText().toString());
        assertEquals(details.getString(R.string.move_description_31),
                ((TextView) details.findViewById(R.id.move_detail_description)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) details.findViewById(R.id.move_videoview));
        File file = new File(new File(Environment.getExternalStorageDirectory(), "CymeVan"), "jussi_31.mp4");
        assertEquals(file.getPath(), video.getVideoPath());
        MediaPlayer player = new MediaPlayer();
        // The shadow VideoView never prepares media, so the prepared listener is called by hand to
        // check that it turns looping on.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertNull(ShadowDialog.getLatestDialog());

        // The assertion also proves the file existed. Without the file, the next activity takes
        // the download branch.
        assertTrue(file.delete());
        details = Robolectric.buildActivity(MoveDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf((VideoView) details.findViewById(R.id.move_videoview)).getVideoPath());
        Dialog downloader = ShadowDialog.getLatestDialog();
        assertTrue(downloader.isShowing());
        // The dialog is recognised as the downloader by its video_download_info view.
        assertNotNull(downloader.findViewById(R.id.video_download_info));
    }
}
