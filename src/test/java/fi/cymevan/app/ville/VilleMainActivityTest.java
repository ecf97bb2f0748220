/*
 * Robolectric tests for the main screen. startMain writes the intro flag and an optional
 * completed-workout index into preferences before building VilleMainActivity, and WorkoutTest
 * reuses it. Small helpers then walk the view tree, pick popup menu items through the shadow's
 * listener and read which ViewFlipper child is shown. The tests check the schedule pager's page,
 * the flipper section each menu item opens, and the intents the screen starts. For move details
 * they check the video path and looping, and that the download dialog appears exactly when the
 * move's video file is missing from the CymeVan folder.
 */
package fi.cymevan.app.ville;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VilleMainActivityTest {

    /** Starts the main screen as the start menu does, with the intro already seen. */
    static VilleMainActivity startMain(int completedIndex) {
        // The preferences must be written before the activity is built, because its creation reads
        // them. A negative completedIndex leaves the key absent rather than storing -1.
        Context app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor ed = app.getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("intro_shown", true);
        if (completedIndex >= 0) ed.putInt("training_state_completed", completedIndex);
        ed.commit();
        // setup() runs the activity through create, start and resume; idling the main looper then
        // runs any work it posted, so the views are filled before assertions.
        VilleMainActivity main = Robolectric.buildActivity(VilleMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Depth-first pre-order walk, so matches come back in layout order; callers depend on that
     * when they take a row by position.
     */
    static List<View> findAll(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Every view carrying the id is cast to TextView, so the id must only be used on text
        // views.
        for (View v : findAll(root, id, new ArrayList<>())) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static void tapMenu(VilleMainActivity main, int itemId) {
        // Clicking the menu button creates the popup; the shadow's latest popup is that one, and
        // its listener is called directly with the item instead of tapping a shown menu.
        main.findViewById(R.id.menu_button).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    private static boolean offersDownload(MoveDetailsActivity details) {
        List<?> fragments = details.getSupportFragmentManager().getFragments();
        // The fragment list is checked for null before streaming.
        return fragments != null && fragments.stream().anyMatch(f -> f instanceof VideoDownloaderDialog);
    }

    private static int shownChild(VilleMainActivity main) {
        return ((ViewFlipper) main.findViewById(R.id.main_view_flipper)).getDisplayedChild();
    }

    @Test
    public void mainScreenOpensTheWorkoutAfterTheLastCompletedOneAndListsTheMoveGroups() {
        VilleMainActivity main = startMain(0);

        // With workout 0 stored as completed the pager opens on page 1, the next workout.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        tapMenu(main, R.id.menu_moves);
        assertEquals(2, shownChild(main));
        assertEquals(List.of("Bench press", "Barbell squat", "Pull-up", "Warm-up", "Stretching"),
                texts(main.findViewById(R.id.move_group_fragments_container), R.id.move_type_title));
        // Choosing a section only flips the view in place, so no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void schedulePageFollowsTheStoredCompletedIndex() {
        // No stored index opens page 0; a stored 2 opens page 3.
        assertEquals(0, ((ViewPager) startMain(-1).findViewById(R.id.pager)).getCurrentItem());
        assertEquals(3, ((ViewPager) startMain(2).findViewById(R.id.pager)).getCurrentItem());
        // the last workout done: the pager stays on its last page
        assertEquals(3, ((ViewPager) startMain(3).findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void menuOpensEachSectionAndBackReturnsToTheSchedule() {
        VilleMainActivity main = startMain(-1);
        // Each pair is a menu item id and the flipper child it should show.
        int[][] sections = {{R.id.menu_howto_train, 1}, {R.id.menu_moves, 2}, {R.id.menu_test_moves, 3},
                {R.id.menu_diary, 4}, {R.id.menu_info, 5}, {R.id.menu_terms_of_use, 6}, {R.id.menu_company, 7}};
        for (int[] s : sections) {
            tapMenu(main, s[0]);
            assertEquals(s[1], shownChild(main));
        }
        // Back from a section returns to the schedule child without finishing the activity.
        main.onBackPressed();
        assertEquals(0, shownChild(main));
        assertFalse(main.isFinishing());

        tapMenu(main, R.id.menu_intro);
        // The intro item starts IntroActivity instead of flipping a section.
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void warmupMenuItemShowsTheWarmupMoveAndOffersTheDownloadWithoutItsVideo() {
        VilleMainActivity main = startMain(-1);
        tapMenu(main, R.id.menu_warmup_moves);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The warm-up item opens details for move type 61, whose title and description are checked
        // below.
        assertEquals(61, intent.getIntExtra(MoveDetailsActivity.TYPEID, 0));

        MoveDetailsActivity details = Robolectric.buildActivity(MoveDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("WARM-UP", ((TextView) details.findViewById(R.id.move_detail_title)).getText().toString());
        assertEquals(details.getString(R.string.move_description_61),
                ((TextView) details.findViewById(R.id.move_detail_description)).getText().toString());
        // No video file for move 61 exists in this test, so the details screen adds the downloader
        // dialog.
        assertTrue(offersDownload(details));
    }

    @Test
    public void moveRowOpensItsDetailsWithTheLoopingVideo() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "CymeVan");
        folder.mkdirs();
        File video = new File(folder, "ville_48.mp4");
        // An empty file is enough for the details screen to treat the video as downloaded;
        // createNewFile returning true confirms it was not already there.
        assertTrue(video.createNewFile());

        VilleMainActivity main = startMain(-1);
        tapMenu(main, R.id.menu_moves);
        // The second move row in the groups list is the barbell squat, type 48.
        Touch.tap(findAll(main.findViewById(R.id.move_group_fragments_container), R.id.move_layout, new ArrayList<>()).get(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(48, intent.getIntExtra(MoveDetailsActivity.TYPEID, 0));

        MoveDetailsActivity details = Robolectric.buildActivity(MoveDetailsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("BARBELL SQUAT", ((TextView) details.findViewById(R.id.move_detail_title)).getText().toString());
        assertEquals(details.getString(R.string.move_description_48),
                ((TextView) details.findViewById(R.id.move_detail_description)).getText().toString());
        VideoView videoView = details.findViewById(R.id.move_videoview);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        // The prepared callback is fired by hand with a player so the test can see that the
        // listener turns looping on.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertFalse(offersDownload(details));
    }
}
