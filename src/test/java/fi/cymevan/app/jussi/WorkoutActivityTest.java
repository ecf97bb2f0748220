/*
 * Drives the Jussi workout screen with weeks parsed from jussi_schedule.json. Each test stands in
 * for the real timer threads by calling the activity's inner timer tasks by hand. open builds the
 * activity for one week. getReady taps start and runs soft-start tasks until the state text leaves
 * get ready. tick runs workout seconds. screen and field read view text and private
 * VisualTimerView fields by reflection. The tests cover pause and continue, the order of moves,
 * rests and rounds, the saved diary entry, and minute display in a half-hour time zone.
 */
package fi.cymevan.app.jussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import fi.cymevan.app.R;
import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.diary.DiaryDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimeZone;

/** The timer threads are cancelled once started; the test runs their tasks, one call per second. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

    private WorkoutActivity workout;

    @Before
    public void sounds() throws Exception {
        for (int sound : new int[] {R.raw.beep_long, R.raw.beep_short, R.raw.whistle}) {
            // MediaInfo(500, 0) gives each sound a 500 ms duration and no preparation delay, so
            // the shadow player accepts these android.resource URIs built from the raw resource
            // ids.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://fi.cymevan.app/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        // Videos for every move used by the weeks opened below.
        JussiMainActivityTest.videos(31, 32, 33, 37);
    }

    private void open(int weekIndex) throws Exception {
        // weekIndex picks a workout from the parsed schedule, so index 0 is week 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class).putExtra("workout_object",
                ScheduleJsonHelper.parse("jussi_schedule.json", RuntimeEnvironment.getApplication()).workouts.get(weekIndex));
        workout = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) workout.findViewById(id)).getText().toString();
    }

    /** State text, move, digital timer, round counter and the visual timer's phase and length. */
    private String screen() throws Exception {
        Object visual = workout.findViewById(R.id.workout_visual_timer);
        // Joins the parts with " | ", for example "Perform | Burpee | 0:40 | round 1 / 2 | TRAIN
        // 40".
        return text(R.id.workout_timer_state) + " | " + text(R.id.workout_current_move) + " | " + text(R.id.workout_digital_timer) + " | "
                + text(R.id.workout_rounds_counter) + " | " + field(VisualTimerView.class, visual, "mTimerState") + " " + field(VisualTimerView.class, visual, "mDuration");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself. It throws if the name no
        // longer exists, which fails the test.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void cancelTimerThreads() throws Exception {
        for (String name : new String[] {"mSoftStartTimer", "mTimer"}) {
            Timer timer = (Timer) field(WorkoutActivity.class, workout, name);
            // A timer that has not been created yet is null and is skipped.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /** Taps start and runs the get-ready seconds; returns how many seconds showed before the workout. */
    private int getReady() throws Exception {
        workout.findViewById(R.id.workout_start_stop).performClick();
        assertEquals(workout.getString(R.string.get_ready), text(R.id.workout_timer_state));
        Thread.sleep(100); // the thread's first tick has no delay: let it post, then stop the thread
        cancelTimerThreads();
        ShadowLooper.idleMainLooper();
        // If the immediate first tick already shows 10, that second counts as shown.
        int seconds = text(R.id.workout_digital_timer).equals("10") ? 1 : 0;
        // Stops once the state text leaves get ready. The cap of 20 ends the loop if it never
        // does.
        while (text(R.id.workout_timer_state).equals(workout.getString(R.string.get_ready)) && seconds < 20) {
            workout.new SoftStartTimerTask().run();
            seconds++;
        }
        // The run that ended get ready may have created mTimer. Cancelling it leaves tick() as the
        // only clock.
        cancelTimerThreads();
        // The last counted run is the one that switched state, so it is subtracted. Example: 10
        // shows first, nine more get-ready runs follow, then one switching run; seconds reaches 11
        // and 10 is returned.
        return seconds - 1;
    }

    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each call is one second of workout time, run directly on the test thread.
            workout.new WorkoutTimerTask().run();
        }
    }

    @Test
    public void circuitRunsEveryRoundWithPauseAndContinueThenSavesADiaryEntry() throws Exception {
        open(0); // week 1: moves 37, 31, 32 of 30 s with rests 30, 30, 60; 2 rounds
        assertEquals("Burpee", text(R.id.workout_current_move));
        assertEquals("0:30", text(R.id.workout_digital_timer));
        getReady();
        tick(10);
        assertEquals("0:20", text(R.id.workout_digital_timer));

        workout.findViewById(R.id.workout_start_stop).performClick();
        assertEquals(workout.getString(R.string.paused), text(R.id.workout_timer_state));
        // Ticks while paused leave the time unchanged.
        tick(5);
        assertEquals("0:20", text(R.id.workout_digital_timer));
        workout.findViewById(R.id.workout_start_stop).performClick();
        assertEquals(workout.getString(R.string.perform), text(R.id.workout_timer_state));
        tick(1);
        assertEquals("0:19", text(R.id.workout_digital_timer));

        ViewSwitcher switcher = workout.findViewById(R.id.workout_save_viewswitcher);
        // 360 s in all: 3 moves of 30 s in each of 2 rounds, with rests 30, 30, 60 in the first and
        // 30, 30 in the second (none after the last move)
        tick(360 - 11 - 1);
        // 11 seconds have run so far (10 before the pause, 1 after). This leaves the workout one
        // tick before its end, still on child 0.
        assertEquals(0, switcher.getDisplayedChild());
        tick(1);
        // The final second switches to the save form, child 1.
        assertEquals(1, switcher.getDisplayedChild());

        ((EditText) workout.findViewById(R.id.save_comments_field)).setText("Good one");
        workout.findViewById(R.id.workout_save).performClick();
        assertTrue(workout.isFinishing());
        DiaryDataSource diary = new DiaryDataSource(workout);
        diary.open();
        Cursor row = diary.getCursor();
        // Exactly one row, because the diary starts empty in each test.
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Expected columns: app id 1, type "20", moves in workout order joined by ", ", today's
        // date as dd.MM.yyyy, 2 rounds and week 1 for index 0.
        assertEquals(1, row.getInt(row.getColumnIndex("training_app_id")));
        assertEquals("20", row.getString(row.getColumnIndex("workout_type")));
        assertEquals("Burpee, Squat, Push-up", row.getString(row.getColumnIndex("moves")));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()), row.getString(row.getColumnIndex("date")));
        assertEquals(2, row.getInt(row.getColumnIndex("rounds")));
        assertEquals(1, row.getInt(row.getColumnIndex("week")));
        assertEquals("Good one", row.getString(row.getColumnIndex("comment")));
        row.close();
        diary.close();
    }

    @Test
    public void timerRunsEachTimeOfAMoveThenTheFinishedMovesRestThenTheNextRound() throws Exception {
        open(1); // week 2: 37 (40 s, rest 20), 33 (20 + 20 s, rest 20), 32 (40 s, rest 60); 2 rounds
        assertEquals(10, getReady());
        assertEquals("Perform | Burpee | 0:40 | round 1 / 2 | TRAIN 40", screen());
        tick(39);
        // A 40 s interval shows 0:40 down to 0:01 and moves on at the 40th tick.
        assertEquals("Perform | Burpee | 0:01 | round 1 / 2 | TRAIN 40", screen());
        tick(1);
        // During a rest, the move text already names the next move.
        assertEquals("Rest | Lunge | 0:20 | round 1 / 2 | REST 20", screen());
        tick(20);
        assertEquals("Perform | Lunge | 0:20 | round 1 / 2 | TRAIN 20", screen());
        tick(20);
        // Lunge's second 20 s interval follows the first with no rest between them.
        assertEquals("Perform | Lunge | 0:20 | round 1 / 2 | TRAIN 20", screen());
        tick(20);
        assertEquals("Rest | Push-up | 0:20 | round 1 / 2 | REST 20", screen());
        // The 20 s rest before Push-up, then Push-up's 40 s interval.
        tick(20 + 40);
        // The round's last move is followed by its 60 s rest. The counter already reads round 2
        // and the first move is shown.
        assertEquals("Rest | Burpee | 1:00 | round 2 / 2 | REST 60", screen());
        tick(60);
        assertEquals("Perform | Burpee | 0:40 | round 2 / 2 | TRAIN 40", screen());
    }

    @Test
    public void timerShowsTheSameMinutesInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A +5:30 offset would shift the shown minutes by half an hour if the remaining time were
        // formatted as a clock time in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            open(0);
            getReady();
            tick(1);
            assertEquals("0:29", text(R.id.workout_digital_timer));
        } finally {
            // TimeZone.setDefault is JVM-wide, so the previous zone is restored for later tests.
            TimeZone.setDefault(zone);
        }
    }
}
