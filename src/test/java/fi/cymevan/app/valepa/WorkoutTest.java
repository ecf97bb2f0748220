/*
 * Follows whole Valepa sessions from a schedule page to the diary. begin() taps Begin and answers
 * the start dialog, build() checks which activity the resulting intent names and builds it, and
 * swipeTo() moves a pager and returns the new page's view. The warm-up hands over to the workout
 * or test activity with an index extra, and the workout pager ends with a SaveFragment. Saving
 * there writes a diary row and raises training_state_completed in the Valepa preferences, which
 * lastDiaryEntry and prefs() then read back.
 */
package fi.cymevan.app.valepa;

import static fi.cymevan.app.valepa.ValepaMainActivityTest.currentPage;
import static fi.cymevan.app.valepa.ValepaMainActivityTest.pager;
import static fi.cymevan.app.valepa.ValepaMainActivityTest.prefs;
import static fi.cymevan.app.valepa.ValepaMainActivityTest.startMain;
import static fi.cymevan.app.valepa.ValepaMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fi.cymevan.app.R;
import fi.cymevan.app.util.diary.DiaryDataSource;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    /** Taps the shown schedule page's Begin and answers the dialog (BUTTON_POSITIVE: straight to the workout). */
    private static Intent begin(ValepaMainActivity main, int button) {
        // Idling after the click lets the question dialog show; after the answer, the intent of
        // the next started activity is returned.
        currentPage(main).getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // Fails early if the answer led to a different activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View swipeTo(Activity activity, int position) {
        // Idling after setCurrentItem lets the pager create the page before its view is read.
        pager(activity).setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return currentPage(activity).getView();
    }

    /** The last diary entry as "app id|type|week|comment". */
    private static String lastDiaryEntry(Activity activity) {
        DiaryDataSource diary = new DiaryDataSource(activity);
        diary.open();
        // The cursor's first row is taken as the newest entry; each test saves only once, so that
        // row is the entry just written.
        Cursor c = diary.getCursor();
        assertTrue(c.moveToFirst());
        // getInt on a NULL week reads 0, which is why the start test's entry is expected with week
        // 0.
        String entry = c.getInt(c.getColumnIndex("training_app_id")) + "|" + c.getString(c.getColumnIndex("workout_type"))
                + "|" + c.getInt(c.getColumnIndex("week")) + "|" + c.getString(c.getColumnIndex("comment"));
        c.close();
        diary.close();
        return entry;
    }

    private static void save(Activity workout, String comment) {
        ((EditText) workout.findViewById(R.id.save_comments_field)).setText(comment);
        workout.findViewById(R.id.workout_save).performClick();
        ShadowLooper.idleMainLooper();
        // Saving must show the saved toast and finish the activity.
        assertEquals(workout.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(workout.isFinishing());
    }

    @Test
    public void warmupThenEachMoveOfEachRoundThenCooldownAndSave() {
        // Completed 0 puts the pager on training week 1's page.
        ValepaMainActivity main = startMain(0);

        // The negative answer goes through the warm-up first.
        WarmupActivity warmup = build(WarmupActivity.class, begin(main, AlertDialog.BUTTON_NEGATIVE)).get();
        assertEquals(3, pager(warmup).getAdapter().getCount());
        View page = currentPage(warmup).getView();
        // The first warm-up page's move name, amount and repeat count, joined by "|".
        assertEquals("Back and legs|10 reps|Repeat 2 times", text(page, R.id.workout_current_move) + "|"
                + text(page, R.id.move_info) + "|" + text(page, R.id.repeat_text));
        page = swipeTo(warmup, 2);
        assertEquals("Repeat 4 times", text(page, R.id.repeat_text));
        // The last warm-up page's button leads to the workout here; for the end test it leads to
        // the test instead, as markAsDoneOpensTheSavePageAndTestWarmupLeadsToTheTest checks.
        assertEquals(warmup.getString(R.string.move_to_workout), text(page, R.id.workout_page_jump_button));
        page.findViewById(R.id.workout_page_jump_button).performClick();
        assertTrue(warmup.isFinishing());

        Intent workoutIntent = shadowOf(warmup).getNextStartedActivity();
        // Index 1 is the schedule page the session started from.
        assertEquals(1, workoutIntent.getIntExtra("index", -1));
        WorkoutActivity workout = build(WorkoutActivity.class, workoutIntent).get();
        List<String> pages = new ArrayList<>();
        // Every page but the last is read; the last is the save page, which is checked separately.
        for (int i = 0; i < pager(workout).getAdapter().getCount() - 1; i++) {
            page = swipeTo(workout, i);
            pages.add(text(page, R.id.workout_rounds_counter) + "|" + text(page, R.id.workout_current_move) + "|" + text(page, R.id.move_info));
        }
        // Two rounds of three moves give six pages and the cool-down adds two more, so the save
        // page sits at index 8 of 9.
        assertEquals(Arrays.asList(
                "round 1/2|Two-foot jump|10 reps", "round 1/2|Single-leg hop|8 reps", "round 1/2|Jump rope|30 sec",
                "round 2/2|Two-foot jump|10 reps", "round 2/2|Single-leg hop|8 reps", "round 2/2|Jump rope|30 sec",
                "Cool-down moves|Leg stretch|30 + 30 sec", "Cool-down moves|Back stretch|30 sec"), pages);

        swipeTo(workout, 8);
        assertTrue(currentPage(workout) instanceof SaveFragment);
        save(workout, "Felt good");
        // App id 2, workout type 11 and week 1 is the jump training of week 1, stored with the
        // comment typed on the save page.
        assertEquals("2|11|1|Felt good", lastDiaryEntry(workout));
        // Saving the workout of page 1 records 1 as completed.
        assertEquals(1, prefs().getInt("training_state_completed", -1));
    }

    @Test
    public void testPagesStoreResultsJumpToTheNextAndListThemOnTheSavePage() {
        ValepaMainActivity main = startMain(-1);
        Intent testIntent = begin(main, AlertDialog.BUTTON_POSITIVE);
        // The positive answer skips the warm-up; index 0 is the start test's page.
        assertEquals(0, testIntent.getIntExtra("index", -1));
        ActivityController<WorkoutActivity> controller = build(WorkoutActivity.class, testIntent);
        WorkoutActivity test = controller.get();
        // Two test moves plus the save page.
        assertEquals(3, pager(test).getAdapter().getCount());

        View page = currentPage(test).getView();
        assertEquals("Standing long jump", text(page, R.id.workout_current_move));
        ((EditText) page.findViewById(R.id.result_edittext)).setText("2.5");
        // The result is stored in meas_0 as soon as it is typed, before any button is pressed.
        assertEquals("2.5", prefs().getString("meas_0", null));
        // On a test page the jump button moves to the next page instead of finishing.
        page.findViewById(R.id.workout_page_jump_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager(test).getCurrentItem());

        page = currentPage(test).getView();
        assertEquals("Standing triple jump", text(page, R.id.workout_current_move));
        ((EditText) page.findViewById(R.id.result_edittext)).setText("6.1");
        page.findViewById(R.id.workout_page_jump_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager(test).getCurrentItem());
        // Reaching the save page fills its comment with one "name: value" line per result, with
        // "m" added after each value.
        assertEquals("Standing long jump: 2.5m\nStanding triple jump: 6.1m", text(test.getWindow().getDecorView(), R.id.save_comments_field));

        test.findViewById(R.id.workout_save).performClick();
        ShadowLooper.idleMainLooper();
        // Type 13 is the start test, stored with no week, and saving it sets completed to 0.
        assertEquals("2|13|0|Standing long jump: 2.5m\nStanding triple jump: 6.1m", lastDiaryEntry(test));
        assertEquals(0, prefs().getInt("training_state_completed", -1));
        // Leaving the test clears the typed results.
        controller.pause().stop().destroy();
        assertFalse(prefs().contains("meas_0") || prefs().contains("meas_1"));
    }

    @Test
    public void markAsDoneOpensTheSavePageAndTestWarmupLeadsToTheTest() {
        ValepaMainActivity main = startMain(1);
        // Mark as done starts the workout with jump_to_save set, without asking the question.
        currentPage(main).getView().findViewById(R.id.jump_to_save).performClick();
        Intent done = shadowOf(main).getNextStartedActivity();
        assertTrue(done.getBooleanExtra("jump_to_save", false));
        WorkoutActivity workout = build(WorkoutActivity.class, done).get();
        // The pager opens on its last page, index 11 of 12, which is the save page.
        assertEquals(11, pager(workout).getCurrentItem());
        assertEquals(12, pager(workout).getAdapter().getCount());
        assertTrue(currentPage(workout) instanceof SaveFragment);
        save(workout, "");
        // The empty comment is stored as empty text; week 2 matches page 2, and completed rises
        // from 1 to 2.
        assertEquals("2|11|2|", lastDiaryEntry(workout));
        assertEquals(2, prefs().getInt("training_state_completed", -1));

        // The end test's warm-up ends with a button to the test, keeping the page index.
        main = startMain(2);
        WarmupActivity warmup = build(WarmupActivity.class, begin(main, AlertDialog.BUTTON_NEGATIVE)).get();
        View page = swipeTo(warmup, 2);
        assertEquals(warmup.getString(R.string.move_to_test), text(page, R.id.workout_page_jump_button));
        page.findViewById(R.id.workout_page_jump_button).performClick();
        Intent testIntent = shadowOf(warmup).getNextStartedActivity();
        assertEquals(3, testIntent.getIntExtra("index", -1));
        WorkoutActivity test = build(WorkoutActivity.class, testIntent).get();
        assertTrue(currentPage(test) instanceof TestPageFragment);
    }

    @Test
    public void theQuestionOutlivesARotationAndStillStartsTheTest() {
        // This call only writes the preferences; its activity goes unused, because recreate needs
        // the controller built below.
        startMain(-1);
        ActivityController<ValepaMainActivity> main = Robolectric.buildActivity(ValepaMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        currentPage(main.get()).getView().findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        // The activity is recreated while the question dialog is open; the dialog found afterwards
        // must still offer to start the test.
        main.recreate();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.question_answer_start_test), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Answering the dialog after recreation must start the workout from the new activity
        // instance.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(WorkoutActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
