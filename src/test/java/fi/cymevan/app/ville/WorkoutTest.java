/*
 * Robolectric tests that run whole workouts from the main screen to the diary. Before each test,
 * empty video files are created for five move ids so no download prompt gets in the way, and prefs
 * is opened on the same preferences file startMain writes. A flow runs in a fixed order. begin
 * taps Begin on the current schedule page and answers the dialog. The started intent builds a
 * WorkoutActivity, whose pages are reached through the adapter's getFragment. Results go in with
 * type, and save fills the comment and taps save. The tests then check the stored preference keys
 * (training_state_completed, meas_ and saved_meas_ per move id) and the rows diary() reads back
 * from DiaryDataSource.
 */
package fi.cymevan.app.ville;

import static fi.cymevan.app.ville.VilleMainActivityTest.startMain;
import static fi.cymevan.app.ville.VilleMainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /**
     * Read after each flow to see what the activities stored; tests also seed saved results
     * through it before startMain.
     */
    private SharedPreferences prefs;

    @Before
    public void videosAreDownloaded() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "CymeVan");
        folder.mkdirs();
        // Files are created empty; only their presence under CymeVan is needed.
        for (int move : new int[] {47, 48, 49, 61, 62}) new File(folder, "ville_" + move + ".mp4").createNewFile();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE);
    }

    /** Taps Begin on the shown schedule page and answers the dialog; returns the started intent. */
    private static Intent begin(VilleMainActivity main, int dialogButton) {
        ViewPager pager = main.findViewById(R.id.pager);
        // instantiateItem returns the fragment already made for the current page, whose view must
        // exist for the click to work.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(dialogButton).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the intent started by answering the dialog, or null if nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View page(WorkoutActivity workout, int position) {
        ViewPager pager = workout.findViewById(R.id.pager);
        // Pages are fetched from the adapter by position rather than from the pager's child views.
        return ((WorkoutPagerAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    /** Taps the right arrow of the shown page. */
    private static View next(WorkoutActivity workout) {
        ViewPager pager = workout.findViewById(R.id.pager);
        page(workout, pager.getCurrentItem()).findViewById(R.id.arrow_right).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the page that is current after the arrow tap, not the one tapped.
        return page(workout, pager.getCurrentItem());
    }

    private static void type(View page, String text) {
        ((EditText) page.findViewById(R.id.result_edittext)).setText(text);
        // Idling lets the activity handle the text change, which stores the typed result in
        // preferences.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void save(View savePage, String comment) {
        ((EditText) savePage.findViewById(R.id.save_comments_field)).setText(comment);
        savePage.findViewById(R.id.workout_save).performClick();
        // The comment is set before the save tap so it goes into the diary row.
        ShadowLooper.idleMainLooper();
    }

    /** Diary rows, newest first, as "app|type|moves|date|comment". */
    private static List<String> diary() {
        DiaryDataSource source = new DiaryDataSource(RuntimeEnvironment.getApplication());
        source.open();
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor; the source is closed after the loop.
        try (Cursor c = source.getCursor()) {
            while (c.moveToNext()) {
                rows.add(c.getInt(c.getColumnIndexOrThrow("training_app_id")) + "|" + c.getInt(c.getColumnIndexOrThrow("workout_type"))
                        + "|" + c.getString(c.getColumnIndexOrThrow("moves")) + "|" + c.getString(c.getColumnIndexOrThrow("date"))
                        + "|" + c.getString(c.getColumnIndexOrThrow("comment")));
            }
        }
        source.close();
        return rows;
    }

    private static String today() {
        // Same day format as the stored diary date; the check assumes the date does not change
        // between saving and reading.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
    }

    @Test
    public void startTestWithWarmupSavesTheResultsAndTheTrainingDayUsesThem() {
        VilleMainActivity main = startMain(-1);
        Intent warmupIntent = begin(main, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(WarmupActivity.class.getName(), warmupIntent.getComponent().getClassName());

        WarmupActivity warmup = Robolectric.buildActivity(WarmupActivity.class, warmupIntent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Warm-up", text(warmup.getWindow().getDecorView(), R.id.workout_current_move));
        // The jump button skips the warm-up: the warm-up activity finishes and starts
        // WorkoutActivity.
        warmup.findViewById(R.id.workout_page_jump_button).performClick();
        assertTrue(warmup.isFinishing());
        Intent workoutIntent = shadowOf(warmup).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), workoutIntent.getComponent().getClassName());

        ActivityController<WorkoutActivity> controller = Robolectric.buildActivity(WorkoutActivity.class, workoutIntent).setup();
        WorkoutActivity workout = controller.get();
        ShadowLooper.idleMainLooper();
        View benchPress = page(workout, 0);
        assertEquals("Bench press", text(benchPress, R.id.workout_current_move));
        type(benchPress, "60");
        View squat = next(workout);
        assertEquals("Barbell squat", text(squat, R.id.workout_current_move));
        type(squat, "100");
        View savePage = next(workout);
        assertEquals(List.of("Bench press", "Barbell squat"), texts(savePage, R.id.result_move));
        assertEquals(List.of("60.0 kg", "100.0 kg"), texts(savePage, R.id.result_value));

        save(savePage, "first test");
        assertEquals("Saved to diary", ShadowToast.getTextOfLatestToast());
        assertTrue(workout.isFinishing());
        // The finishing activity is driven through the rest of its lifecycle before the stored
        // values are checked.
        controller.pause().stop().destroy();
        // Saving the start test marks workout 0 completed and moves each typed result from its
        // meas_ key to its saved_meas_ key, removing the meas_ entry.
        assertEquals(0, prefs.getInt("training_state_completed", -1));
        assertEquals(60f, prefs.getFloat("saved_meas_47", 0), 0);
        assertEquals(100f, prefs.getFloat("saved_meas_48", 0), 0);
        assertFalse(prefs.contains("meas_47"));
        // One diary row: app id 4, workout type 13, one "name value kg" line per move, today's
        // date and the comment.
        assertEquals(List.of("4|13|Bench press 60.0 kg\nBarbell squat 100.0 kg|" + today() + "|first test"), diary());

        // back on the main screen: training day 1 at 80 % of the estimated maximum
        Intent trainingIntent = begin(startMain(-1), AlertDialog.BUTTON_POSITIVE);
        WorkoutActivity training = Robolectric.buildActivity(WorkoutActivity.class, trainingIntent).setup().get();
        ShadowLooper.idleMainLooper();
        // Both expected weights are nine tenths of the saved results: 60 becomes 54 and 100
        // becomes 90.
        assertEquals("54.0 kg", text(page(training, 0), R.id.workout_weights));
        assertEquals("90.0 kg", text(next(training), R.id.workout_weights));
    }

    @Test
    public void trainingDayShowsEachMoveThenCooldownAndSavesTheSessionAsCompleted() {
        prefs.edit().putFloat("saved_meas_47", 64f).commit();
        Intent intent = begin(startMain(0), AlertDialog.BUTTON_POSITIVE);
        // Completed index 0 makes Begin start the workout at index 1.
        assertEquals(1, intent.getIntExtra("index", -1));
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        View bench = page(workout, 0);
        assertEquals("Do 3 series", text(bench, R.id.workout_rounds_counter));
        assertEquals("5 reps", text(bench, R.id.move_info));
        // Derived from the saved_meas_47 of 64 that was seeded before the main screen was built.
        assertEquals("57.5 kg", text(bench, R.id.workout_weights));
        View squat = next(workout);
        assertEquals("", text(squat, R.id.workout_weights)); // no saved result for the squat
        View pullUp = next(workout);
        assertEquals("Pull-up", text(pullUp, R.id.workout_current_move));
        assertEquals("Do 2 series", text(pullUp, R.id.workout_rounds_counter));
        assertEquals("Do as many repeats as you can", text(pullUp, R.id.move_info));
        // The pull-up page hides the weight field instead of showing it empty.
        assertEquals(View.GONE, pullUp.findViewById(R.id.workout_weights).getVisibility());
        View cooldown = next(workout);
        assertEquals("Cool-down moves", text(cooldown, R.id.workout_rounds_counter));
        assertEquals("Stretching", text(cooldown, R.id.workout_current_move));
        assertEquals("5 min", text(cooldown, R.id.move_info));

        // The page after the cool-down is the save page; an empty comment is still accepted.
        save(next(workout), "");
        assertTrue(workout.isFinishing());
        assertEquals(1, prefs.getInt("training_state_completed", -1));
        // A training day leaves the saved start-test result as it was.
        assertEquals(64f, prefs.getFloat("saved_meas_47", 0), 0);
        // Type 15 row: a "3 series, 5 reps" header, the bench press with its weight, the squat
        // with no weight, and the pull-up; the cool-down move is not listed.
        assertEquals(List.of("4|15|3 series, 5 reps\nBench press 57.5 kg\nBarbell squat\nPull-up|" + today() + "|"), diary());
    }

    @Test
    public void badNumberAndMissingResultAreRefusedAndNothingIsSaved() {
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class,
                begin(startMain(-1), AlertDialog.BUTTON_POSITIVE)).setup().get();
        ShadowLooper.idleMainLooper();
        View bench = page(workout, 0);
        type(bench, "82.5");
        // The valid 82.5 is stored; the comma form is refused with a toast, and the stored value
        // stays 82.5.
        type(bench, "82,5");
        assertEquals("Give the result as a number.", ShadowToast.getTextOfLatestToast());
        assertEquals(82.5f, prefs.getFloat("meas_47", 0), 0);

        next(workout); // the squat is left empty
        View savePage = next(workout);
        // An empty result is listed as 0.0 kg on the save page.
        assertEquals(List.of("82.5 kg", "0.0 kg"), texts(savePage, R.id.result_value));
        save(savePage, "no squat");
        // The refused save leaves the activity open, stores no completed index or saved results,
        // and writes no diary row.
        assertEquals("Give all test results first.", ShadowToast.getTextOfLatestToast());
        assertFalse(workout.isFinishing());
        assertFalse(prefs.contains("training_state_completed"));
        assertFalse(prefs.contains("saved_meas_47"));
        assertEquals(List.of(), diary());
    }

    @Test
    public void endTestListsItsResultsInTheDiaryAndKeepsTheStartTestResults() {
        prefs.edit().putFloat("saved_meas_47", 60f).putFloat("saved_meas_48", 100f).commit();
        Intent intent = begin(startMain(2), AlertDialog.BUTTON_POSITIVE);
        // Completed index 2 makes Begin open index 3, the end test.
        assertEquals(3, intent.getIntExtra("index", -1));
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        type(page(workout, 0), "70");
        type(next(workout), "110");
        View savePage = next(workout);
        assertEquals(List.of("70.0 kg", "110.0 kg"), texts(savePage, R.id.result_value));

        save(savePage, "end");
        assertTrue(workout.isFinishing());
        assertEquals(3, prefs.getInt("training_state_completed", -1));
        assertEquals(60f, prefs.getFloat("saved_meas_47", 0), 0);
        assertEquals(100f, prefs.getFloat("saved_meas_48", 0), 0);
        // End-test results only go to the diary, as type 14; the saved start-test values stay 60
        // and 100.
        assertEquals(List.of("4|14|Bench press 70.0 kg\nBarbell squat 110.0 kg|" + today() + "|end"), diary());
    }

    @Test
    public void theQuestionOutlivesARotationAndATestWithACooldownListsItsResultsOnTheSavePage() throws Exception {
        // Only run to seed the preferences; a separate controller builds the activity so it can be
        // recreated.
        startMain(-1);
        ActivityController<VilleMainActivity> main = Robolectric.buildActivity(VilleMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.get().findViewById(R.id.pager);
        ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        // Recreated while the question dialog is open; the latest dialog afterwards must still
        // offer the start-test answer.
        main.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.question_answer_start_test), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        Workout test = intent.getParcelableExtra("workout_object");
        // Appends the first cool-down move of schedule workout 1 to the parsed test workout and
        // puts it back in the intent, so a test with a cool-down can be run.
        test.cooldownMoves.add(ScheduleJsonHelper.parse("ville_schedule.json", RuntimeEnvironment.getApplication()).workouts.get(1).cooldownMoves.get(0));
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class, intent.putExtra("workout_object", test)).setup().get();
        ShadowLooper.idleMainLooper();
        type(page(workout, 0), "60");
        type(next(workout), "100");
        assertEquals("Stretching", text(next(workout), R.id.workout_current_move));
        // The cool-down page comes after the test moves, and the save page still lists only the
        // two typed results.
        assertEquals(List.of("60.0 kg", "100.0 kg"), texts(next(workout), R.id.result_value));
    }
}
