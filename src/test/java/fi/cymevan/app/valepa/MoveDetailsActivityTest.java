/*
 * Checks the Valepa move details screen, reached by tapping rows in the main screen's move-list
 * sections. openRow goes through the menu, picks a group and a row by child index, taps the row
 * and builds the details activity from the intent the main screen started. A warm-up move whose
 * video file was written beforehand plays it in a looping video view. A training move with no file
 * shows the downloader dialog, and a cool-down move does not get the common warm-up text.
 */
package fi.cymevan.app.valepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;

@RunWith(RobolectricTestRunner.class)
public class MoveDetailsActivityTest {

    /**
     * Writes a one-byte file named valepa_<type>.mp4 where the details screen looks for the move's
     * video; the test only compares the path, so one byte suffices.
     */
    static File video(String type) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "CymeVan");
        // The folder may not exist yet in a fresh environment.
        folder.mkdirs();
        File file = new File(folder, "valepa_" + type + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }

    /** Opens a move-list section from the menu, taps a row of one of its groups and opens the details it starts. */
    private static MoveDetailsActivity openRow(ValepaMainActivity main, int menuItem, int containerId, int group, int row) {
        ValepaMainActivityTest.displayedAfterMenu(main, menuItem);
        // group is the index of a group view inside the section container, and row is the index of
        // a move row inside that group's own item container.
        ViewGroup groupView = (ViewGroup) ((ViewGroup) main.findViewById(containerId)).getChildAt(group);
        View rowView = ((ViewGroup) groupView.findViewById(R.id.move_item_fragments_container)).getChildAt(row);
        Touch.tap(rowView);
        // Under Robolectric the tap only records the intent, so the details activity is built by
        // hand from that intent and receives its extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveDetailsActivity.class.getName(), started.getComponent().getClassName());
        MoveDetailsActivity details = Robolectric.buildActivity(MoveDetailsActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return details;
    }

    @Test
    public void warmupMoveRowOpensTheCommonWarmupDetailsWithALoopingVideo() throws Exception {
        // rotate_arms is the video of the warm-up group's second row, which is opened below as
        // group 0, row 1.
        File file = video("rotate_arms");
        ValepaMainActivity main = ValepaMainActivityTest.startMain(-1);

        MoveDetailsActivity details = openRow(main, R.id.menu_warmup_and_cooldown_moves, R.id.move_warmup_group_fragments_container, 0, 1);

        View root = details.getWindow().getDecorView();
        assertEquals(details.getString(R.string.warmup_title_common), ValepaMainActivityTest.text(root, R.id.move_detail_title));
        assertEquals(View.VISIBLE, details.findViewById(R.id.warmup_description_common).getVisibility());
        assertEquals(details.getString(R.string.warmup_description_common), ValepaMainActivityTest.text(root, R.id.warmup_description_common));
        assertEquals("Swing the straight arms in large circles.", ValepaMainActivityTest.text(root, R.id.move_detail_description));
        VideoView videoView = details.findViewById(R.id.move_videoview);
        assertEquals(file.getPath(), shadowOf(videoView).getVideoPath());
        // A fresh player is handed to the prepared listener the screen registered, and that
        // listener must switch looping on.
        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
    }

    @Test
    public void otherMovesShowTheirOwnTitleAndTheDownloaderWhenTheVideoIsMissing() throws Exception {
        ValepaMainActivity main = ValepaMainActivityTest.startMain(-1);

        // A training move: its own title and description, no common warm-up text, no video file.
        MoveDetailsActivity details = openRow(main, R.id.menu_moves, R.id.move_group_fragments_container, 0, 0);
        View root = details.getWindow().getDecorView();
        assertEquals("TWO-FOOT JUMP", ValepaMainActivityTest.text(root, R.id.move_detail_title));
        assertEquals("Jump forward from both feet and land softly.", ValepaMainActivityTest.text(root, R.id.move_detail_description));
        assertEquals(View.GONE, details.findViewById(R.id.warmup_description_common).getVisibility());
        // No video file is written for this move, so the downloader dialog is expected to be
        // showing.
        Dialog downloader = ShadowDialog.getLatestDialog();
        assertTrue(downloader.isShowing());
        assertNotNull(downloader.findViewById(R.id.download_button));

        // A cool-down move from the same section as the warm-ups is not a common warm-up move.
        details = openRow(main, R.id.menu_warmup_and_cooldown_moves, R.id.move_warmup_group_fragments_container, 1, 1);
        // Group 1 of the warm-up and cool-down section is the cool-down group, as groups() lists
        // it in ValepaMainActivityTest.
        root = details.getWindow().getDecorView();
        assertEquals("BACK STRETCH", ValepaMainActivityTest.text(root, R.id.move_detail_title));
        assertEquals(View.GONE, details.findViewById(R.id.warmup_description_common).getVisibility());
    }
}
