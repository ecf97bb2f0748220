/*
 * Checks the Noora workout screen reached by tapping Begin on the main screen, with its timers
 * driven by hand. start taps Start, waits for the soft-start thread's immediate first tick to show
 * 10, and cancels that thread. getReady runs the remaining get-ready ticks and cancels the workout
 * timer thread the last one starts. tick runs one WorkoutTimerTask per second and idles the looper
 * so each update lands. The tests cover a full week-one workout whose rep-based move ends with
 * Done and a saved diary entry, pauses during get ready and mid-move, a two-interval move with no
 * rest between, a round ending on a timed move, and a half-hour time zone.
 */
package fi.cymevan.app.noora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimeZone;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

    @Before
    public void registerSounds() {
        // Registers the three sounds with the shadow player, each lasting 500 ms with no
        // preparation delay, so the activity can play them without real media.
        for (int sound : new int[] {R.raw.beep_long, R.raw.beep_short, R.raw.whistle}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://fi.cymevan.app/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    /** Opens the main screen at the week given by daysAgo and taps Begin on it. */
    static WorkoutActivity beginWorkout(Long daysAgo) {
        // The week shown on the main screen decides which workout the intent carries.
        Intent intent = NooraMainActivityTest.begin(NooraMainActivityTest.openMain(daysAgo));
        assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
    }

    static void cancelTimer(WorkoutActivity w, String name) throws Exception {
        // The named Timer field must already be set, because it is cast and cancelled without a
        // null check.
        Field field = WorkoutActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        ((Timer) field.get(w)).cancel();
    }

    static String text(WorkoutActivity w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    static void tap(WorkoutActivity w, int id) {
        w.findViewById(id).performClick();
        // Runs posted UI work so the click's effect is visible to the assertions.
        ShadowLooper.idleMainLooper();
    }

    /** Taps Start, lets the soft-start timer's first (immediate) tick show, then stops its thread. */
    static void start(WorkoutActivity w) throws Exception {
        tap(w, R.id.workout_start_stop);
        // The first soft-start tick has no delay but runs off the test thread. The loop polls up
        // to 100 times, 5 ms apart, idling the looper each time, until 10 shows.
        for (int i = 0; i < 100 && !text(w, R.id.workout_digital_timer).equals("10"); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // Cancelled so that only the hand-run tasks advance the count.
        cancelTimer(w, "mSoftStartTimer");
        assertEquals("10", text(w, R.id.workout_digital_timer));
    }

    /** Runs the get-ready ticks 9..0; the last one starts the workout timer, whose thread is stopped. */
    static void getReady(WorkoutActivity w) throws Exception {
        // Each call counts down one second, so the display reads 9 down to 1.
        for (int i = 9; i >= 1; i--) {
            w.new SoftStartTimerTask().run();
            ShadowLooper.idleMainLooper();
            assertEquals(String.valueOf(i), text(w, R.id.workout_digital_timer));
        }
        // The tenth call ends get ready and creates mTimer. Its thread is cancelled so tick()
        // alone drives the workout.
        w.new SoftStartTimerTask().run();
        ShadowLooper.idleMainLooper();
        cancelTimer(w, "mTimer");
    }

    static void tick(WorkoutActivity w, int seconds) {
        for (int i = 0; i < seconds; i++) {
            w.new WorkoutTimerTask().run();
            ShadowLooper.idleMainLooper();
        }
    }

    static void assertShows(WorkoutActivity w, String state, String move, String time) {
        assertEquals(state, text(w, R.id.workout_timer_state));
        assertEquals(move, text(w, R.id.workout_current_move));
        assertEquals(time, text(w, R.id.workout_digital_timer));
    }

    @Test
    public void weekOneWorkoutRunsBothRoundsAndSavesADiaryEntry() throws Exception {
        WorkoutActivity w = beginWorkout(null);
        String perform = w.getString(R.string.perform), rest = w.getString(R.string.rest);
        String knife = w.getString(R.string.noora_folding_knife), plank = w.getString(R.string.noora_plank);
        // Rep-based moves show the rep count on a second line, 10 in week 1.
        String legRaise = w.getString(R.string.noora_leg_raise) + "\n10 " + w.getString(R.string.reps);
        assertEquals("1 / 2 " + w.getString(R.string.round), text(w, R.id.workout_rounds_counter));

        start(w);
        assertEquals(w.getString(R.string.get_ready), text(w, R.id.workout_timer_state));
        getReady(w);
        for (int round = 1; round <= 2; round++) {
            // Each round runs folding knife 30 s, a 30 s rest naming plank, plank 30 s, then a 30
            // s rest naming leg raise.
            assertShows(w, perform, knife, "0:30");
            tick(w, 30);
            assertShows(w, rest, plank, "0:30");
            tick(w, 30);
            assertShows(w, perform, plank, "0:30");
            tick(w, 30);
            assertShows(w, rest, legRaise, "0:30");
            tick(w, 30);
            // Leg raise is counted by reps. Its time counts up, so 5 ticks show 0:05, and the
            // button reads Done until it is tapped.
            tick(w, 5);
            assertShows(w, perform, legRaise, "0:05");
            assertEquals(w.getString(R.string.done), text(w, R.id.workout_start_stop));
            // Tapping Done ends the move. After round 1 the counter moves to round 2 and the rest
            // between rounds begins.
            tap(w, R.id.workout_start_stop);
            if (round == 1) {
                assertEquals("2 / 2 " + w.getString(R.string.round), text(w, R.id.workout_rounds_counter));
                tick(w, 1);
                // One tick into that rest shows 2:29, so the rest lasts 150 s and 149 more ticks
                // finish it.
                assertShows(w, rest, knife, "2:29");
                tick(w, 149);
            }
        }

        // After the second round's Done, the save form, child 1, is shown.
        assertEquals(1, ((ViewSwitcher) w.findViewById(R.id.workout_save_viewswitcher)).getDisplayedChild());
        ((EditText) w.findViewById(R.id.save_comments_field)).setText("abs burn");
        tap(w, R.id.workout_save);
        assertEquals(w.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());

        DiaryDataSource diary = new DiaryDataSource(w);
        diary.open();
        Cursor entry = diary.getCursor();
        assertEquals(1, entry.getCount());
        entry.moveToFirst();
        // Expected columns: app id 3, type 10, 2 rounds, the comment, and the moves in workout
        // order joined by ", ".
        assertEquals(3, entry.getInt(entry.getColumnIndexOrThrow("training_app_id")));
        assertEquals(10, entry.getInt(entry.getColumnIndexOrThrow("workout_type")));
        assertEquals(2, entry.getInt(entry.getColumnIndexOrThrow("rounds")));
        assertEquals("abs burn", entry.getString(entry.getColumnIndexOrThrow("comment")));
        assertEquals("Folding knife, Plank, Leg raise", entry.getString(entry.getColumnIndexOrThrow("moves")));
        entry.close();
        diary.close();
    }

    @Test
    public void pauseFreezesTheTimersAndATwoIntervalMoveRunsWithoutRest() throws Exception {
        WorkoutActivity w = beginWorkout(7L);  // week 2: folding knife 30, side plank 20 + 20, leg raise
        String perform = w.getString(R.string.perform), side = w.getString(R.string.noora_side_plank);
        start(w);
        // The switch to the save view has no effect while getting ready.
        tap(w, R.id.workout_switch_to_save_view);  // ignored while getting ready
        assertEquals(0, ((ViewSwitcher) w.findViewById(R.id.workout_save_viewswitcher)).getDisplayedChild());

        // Pausing get ready turns the button to continue, and a soft-start tick while paused
        // leaves 10 shown.
        tap(w, R.id.workout_start_stop);  // pause the get-ready count
        assertEquals(w.getString(R.string.continue_train), text(w, R.id.workout_start_stop));
        w.new SoftStartTimerTask().run();
        ShadowLooper.idleMainLooper();
        assertEquals("10", text(w, R.id.workout_digital_timer));
        tap(w, R.id.workout_start_stop);
        getReady(w);

        // Folding knife's 30 s and its 30 s rest lead to side plank's first 20 s interval.
        tick(w, 30 + 30);
        assertShows(w, perform, side, "0:20");
        tick(w, 5);
        tap(w, R.id.workout_start_stop);  // pause mid-move
        tick(w, 3);
        // The 5 ticks before the pause took 0:20 to 0:15. The 3 paused ticks changed nothing.
        assertShows(w, perform, side, "0:15");
        tap(w, R.id.workout_start_stop);  // continue
        assertEquals(w.getString(R.string.pause), text(w, R.id.workout_start_stop));
        tick(w, 15);
        // 15 ticks finish the first side, and the second 20 s interval starts with no rest.
        assertShows(w, perform, side, "0:20");  // second side, no rest
        tick(w, 20);
        // The second side ends in a 30 s rest naming leg raise, with 12 reps in week 2.
        assertShows(w, w.getString(R.string.rest),
                w.getString(R.string.noora_leg_raise) + "\n12 " + w.getString(R.string.reps), "0:30");

        // After pausing, the switch shows the save form and the button resets to start.
        tap(w, R.id.workout_start_stop);  // paused rest can still be saved
        tap(w, R.id.workout_switch_to_save_view);
        assertEquals(1, ((ViewSwitcher) w.findViewById(R.id.workout_save_viewswitcher)).getDisplayedChild());
        assertEquals(w.getString(R.string.start), text(w, R.id.workout_start_stop));
    }

    @Test
    public void aRoundThatEndsOnATimedMoveRestsAndStartsTheNextRound() throws Exception {
        Intent intent = NooraMainActivityTest.begin(NooraMainActivityTest.openMain(null));
        // The workout is taken from the intent, trimmed to its first two moves and put back before
        // the activity is built.
        Workout workout = intent.getParcelableExtra("workout_object");
        workout.workoutMoves.remove(2);  // folding knife 30, plank 30; 2 rounds
        WorkoutActivity w = Robolectric.buildActivity(WorkoutActivity.class, intent.putExtra("workout_object", workout)).setup().get();
        String knife = w.getString(R.string.noora_folding_knife);
        start(w);
        getReady(w);
        // Knife 30 s, rest 30 s, plank 30 s: the round ends on a timed move, so no Done tap is
        // needed. The 150 s rest starts by itself, with round 2 counted and knife shown.
        tick(w, 30 + 30 + 30);
        assertShows(w, w.getString(R.string.rest), knife, "2:30");
        assertEquals("2 / 2 " + w.getString(R.string.round), text(w, R.id.workout_rounds_counter));
        // 150 ticks end the rest, and round 2 starts with folding knife.
        tick(w, 150);
        assertShows(w, w.getString(R.string.perform), knife, "0:30");
    }

    @Test
    public void timerShowsTheSameMinutesInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The +5:30 offset must not change the minutes shown for the remaining time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            WorkoutActivity w = beginWorkout(null);
            start(w);
            getReady(w);
            tick(w, 1);
            assertEquals("0:29", text(w, R.id.workout_digital_timer));
        } finally {
            // The JVM-wide default zone is restored for later tests.
            TimeZone.setDefault(zone);
        }
    }
}
