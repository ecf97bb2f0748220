/*
 * Tests the Jussi program: which weekly page its main screen opens at, judged from a first-use
 * time kept in jussiAppPreferences, what its popup menu opens, and how Begin leads through an
 * optional warm-up to the workout. launch writes the preferences before building the activity, so
 * each test controls the starting week and skips the intro. The sample videos written by videos
 * decide which pages offer the download. Several tests read package-visible fields of the activity
 * and its fragments directly.
 */
package fi.cymevan.app.jussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JussiMainActivityTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jussiAppPreferences", Context.MODE_PRIVATE);
    }

    /** Puts sample videos (any bytes) for the given move ids into CymeVan. */
    static void videos(int... moveIds) throws Exception {
        // The same CymeVan folder the start menu checks; files are named jussi_<id>.mp4.
        File folder = new File(Environment.getExternalStorageDirectory(), "CymeVan");
        folder.mkdirs();
        for (int id : moveIds) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "jussi_" + id + ".mp4"))) {
                out.write(new byte[] {0, 0, 0, 0x18});
            }
        }
    }

    static JussiMainActivity launch(Long daysSinceFirstUse) {
        // intro_shown is set so that no intro page is started on launch.
        SharedPreferences.Editor ed = prefs().edit().putBoolean("intro_shown", true);
        // With null no first use is written, so the activity records one itself; otherwise the
        // first use is put that many days in the past, or in the future for a negative count.
        if (daysSinceFirstUse != null) {
            ed.putLong("first_use_timestamp", System.currentTimeMillis() - daysSinceFirstUse * DateUtils.DAY_IN_MILLIS);
        }
        ed.commit();
        JussiMainActivity main = Robolectric.buildActivity(JussiMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static DaysWorkoutFragment currentWeekPage(JussiMainActivity main) {
        ViewPager pager = main.mViewPager;
        // Asks the pager's adapter for the fragment at the current position, to read the page of
        // the week being shown.
        return (DaysWorkoutFragment) main.mWorkoutsPagerAdapter.instantiateItem(pager, pager.getCurrentItem());
    }

    static void menu(JussiMainActivity main, int itemId) {
        main.findViewById(R.id.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen item instead of tapping the
        // shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    static List<String> titles(JussiMainActivity main, int containerId) {
        ViewGroup container = main.findViewById(containerId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child of the container holds one move group; the titles are collected in child
            // order.
            titles.add(((TextView) container.getChildAt(i).findViewById(R.id.move_type_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void mainScreenOpensAtTheWeekSinceFirstUseAndItsMenuOpensEachSection() {
        JussiMainActivity main = launch(20L);
        assertNull(shadowOf(main).getNextStartedActivity());
        // 20 days is two whole weeks, so of the six pages the pager opens at index 2, the week 3
        // page.
        assertEquals(6, main.mWorkoutsPagerAdapter.getCount());
        assertEquals(2, main.mViewPager.getCurrentItem());
        DaysWorkoutFragment page = currentWeekPage(main);
        assertEquals(3, page.mWorkout.week);
        // Week 3's workout is given in rounds rather than as a duration.
        assertEquals("3 ROUNDS", ((TextView) page.getView().findViewById(R.id.workout_duration_or_rounds)).getText().toString());

        ViewFlipper flipper = main.findViewById(R.id.main_view_flipper);
        // Moves and warm-up are flipper children 2 and 3, and back returns the flipper to child 0.
        menu(main, R.id.menu_moves);
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(Arrays.asList("Squat", "Push-up", "Lunge", "Plank", "Burpee"), titles(main, R.id.move_group_fragments_container));
        menu(main, R.id.menu_warmup);
        assertEquals(3, flipper.getDisplayedChild());
        assertEquals(Arrays.asList("Jumping jacks", "Arm circles"), titles(main, R.id.move_warmup_group_fragments_container));
        main.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());

        // Usage starts the intro again, and the intro video item opens a view intent for its
        // address.
        menu(main, R.id.menu_usage);
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(main, R.id.menu_intro_video);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=WRxQKEFtFio", video.getDataString());
    }

    @Test
    public void firstLaunchStoresTheFirstUseAndLaterLaunchesCountWholeWeeksUpToTheSixth() {
        long before = System.currentTimeMillis();
        // A first launch starts at page 0 and stores a first-use time taken during the launch.
        assertEquals(0, launch(null).mViewPager.getCurrentItem());
        long stored = prefs().getLong("first_use_timestamp", 0);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());

        // 100 days is 14 weeks, capped at week 6; 30 days in the future comes before the first
        // week and gives week 1.
        assertEquals(6, currentWeekPage(launch(100L)).mWorkout.week);
        assertEquals(1, currentWeekPage(launch(-30L)).mWorkout.week);
    }

    @Test
    public void beginOffersTheWarmUpWhoseLastPageLeadsToTheWorkoutOrTheWorkoutStraightAway() throws Exception {
        // The next test leaves out video 22 and gets a downloader on the warm-up; here all three
        // videos are present.
        videos(21, 22, 37);
        JussiMainActivity main = launch(0L);
        DaysWorkoutFragment page = currentWeekPage(main);

        page.getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer takes the warm-up path; the positive answer, tried further down,
        // goes straight to the workout.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent warmupIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WarmupActivity.class.getName(), warmupIntent.getComponent().getClassName());

        WarmupActivity warmup = Robolectric.buildActivity(WarmupActivity.class, warmupIntent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = warmup.findViewById(R.id.pager);
        // The warm-up has two pages; the last page carries the move Arm circles and the jump to
        // the workout.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        WarmupPageFragment last = (WarmupPageFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("Arm circles", ((TextView) last.getView().findViewById(R.id.workout_current_move)).getText().toString());
        TextView jump = last.getView().findViewById(R.id.workout_page_jump_button);
        assertEquals(warmup.getString(R.string.move_to_workout), jump.getText().toString());
        // Jumping from the last page starts the workout with the week 1 workout and finishes the
        // warm-up.
        jump.performClick();
        Intent workoutIntent = shadowOf(warmup).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workoutIntent.getComponent().getClassName());
        assertEquals(1, ((Workout) workoutIntent.getParcelableExtra("workout_object")).week);
        assertTrue(warmup.isFinishing());

        page.getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        workoutIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workoutIntent.getComponent().getClassName());
        assertEquals(1, ((Workout) workoutIntent.getParcelableExtra("workout_object")).week);
    }

    @Test
    public void aLaterWarmUpPageWithoutItsVideoOffersTheDownloadOnce() throws Exception {
        videos(21, 37);
        JussiMainActivity main = launch(0L);
        currentWeekPage(main).getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        WarmupActivity warmup = Robolectric.buildActivity(WarmupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Exactly one downloader fragment is attached, for the warm-up page whose video is
        // missing.
        assertEquals(1, warmup.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoDownloaderDialog).count());
    }

    @Test
    public void theWarmUpQuestionOutlivesARotationAndStillStartsTheWorkout() throws Exception {
        videos(37);
        // This launch only writes the preferences; its activity is set aside and a controller is
        // built instead, so the test can recreate the activity.
        launch(0L);
        ActivityController<JussiMainActivity> controller = Robolectric.buildActivity(JussiMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        currentWeekPage(controller.get()).getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();

        // The warm-up question is left open across the recreate; the dialog read afterwards must
        // still carry the start-workout answer and start the workout from the new instance.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.question_answer_start_workout),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(WorkoutActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
