/*
 * Drives the 365 program's workout screen through its get-ready countdown, its timer modes, the
 * round counter, the save view and the diary. open builds the screen, and start presses Start and
 * plays the whole get-ready countdown by hand. After that, setElapsed followed by a hand-run
 * WorkoutTimerTask stands for any moment of the workout, and sounds reports which player started
 * since its previous call. Private fields of WorkoutActivity are reached by reflection by name, so
 * renaming them breaks these tests.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The 365 program's workout screen. Its timers are java.util.Timer threads: the tests stop them and
 * run the timer tasks by hand, setting the begin time back to stand for the elapsed time.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

    @Before
    public void registerSounds() {
        // Robolectric's shadow player needs media info registered for a data source before that
        // source can be played. Each raw sound gets a 500 ms duration under an android.resource
        // URI built from its raw id.
        for (int raw : new int[] {R.raw.beep_long, R.raw.beep_short, R.raw.whistle}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://fi.cymevan.app/" + raw),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    private static Field field(String name) throws Exception {
        Field f = WorkoutActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setElapsed(WorkoutActivity a, long ms) throws Exception {
        // The screen's ticks measure time from this begin time, so moving it back by ms makes the
        // next tick see about ms elapsed.
        field("mWorkoutBeginTime").setLong(a, System.currentTimeMillis() - ms);
    }

    /**
     * Cancelling a Timer does not stop a task that is already running. The short sleep lets such a
     * task post its update and idling the looper applies it, so no stray tick changes the screen
     * later.
     */
    private static void stopThread(WorkoutActivity a, String timer) throws Exception {
        ((Timer) field(timer).get(a)).cancel();
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    /** Waits (at most a second) for the get-ready timer's first tick, which shows 10. */
    private static void awaitGetReady(WorkoutActivity a) throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (!text(a, R.id.workout_digital_timer).equals("10") && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The sound started since the last call: "short", "long", "whistle" or "-". */
    private static String sounds(WorkoutActivity a) throws Exception {
        String started = "";
        for (String name : new String[] {"Short", "Long", "Whistle"}) {
            // Builds the field names mShortBeep, mLongBeep and mWhistle. Pausing each playing
            // player means the next call reports only sounds started after this one; two sounds
            // started together come out joined, for example shortlong.
            MediaPlayer player = (MediaPlayer) field("m" + name + (name.equals("Whistle") ? "" : "Beep")).get(a);
            if (player.isPlaying()) {
                started += name.toLowerCase(Locale.ROOT);
                player.pause();
            }
        }
        return started.isEmpty() ? "-" : started;
    }

    /** Taps Start and runs the get-ready countdown to its end. */
    private static void start(WorkoutActivity a) throws Exception {
        click(a, R.id.workout_start_stop);
        awaitGetReady(a);
        // The real timer only produced the first tick, which shows 10; after cancelling it, the
        // test runs the remaining ten ticks by hand.
        stopThread(a, "mSoftStartTimer");
        WorkoutActivity.SoftStartTimerTask getReady = a.new SoftStartTimerTask();
        for (int s = 9; s >= 0; s--) {
            getReady.run();
            ShadowLooper.idleMainLooper();
        }
        // The workout timer thread is cancelled so that WorkoutTimerTask runs only when a test
        // calls it, and the call to sounds clears the long beep that started the workout.
        stopThread(a, "mTimer");
        sounds(a);
    }

    private static void click(WorkoutActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(WorkoutActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(WorkoutActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static WorkoutActivity open(Workout workout) {
        // The workout reaches the screen as a Parcelable extra named workout_object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class).putExtra("workout_object", workout);
        WorkoutActivity a = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    static Workout day(int index) throws Exception {
        // Parses 365days.json again on every call; the tests use indices 0 to 4, whose timer modes
        // are listed in the timer-mode table below.
        return ScheduleJsonHelper.parse("365days.json", RuntimeEnvironment.getApplication()).workouts.get(index);
    }

    private static Cursor diary() {
        DiaryDataSource source = new DiaryDataSource(RuntimeEnvironment.getApplication());
        source.open();
        Cursor rows = source.getCursor();
        // The cursor is placed on the first row so callers can read columns at once; every caller
        // closes it.
        rows.moveToFirst();
        return rows;
    }

    private static String column(Cursor row, String name) {
        return row.getString(row.getColumnIndexOrThrow(name));
    }

    @Test
    public void beginOnTheDayPageRunsTheGetReadyCountdownAndSavesADiaryEntry() throws Exception {
        CymeVanMainActivity main = CymeVanMainActivityTest.startMain();
        CymeVanMainActivityTest.dayPage(main, 1).findViewById(R.id.workout_begin).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Workout today = day(CymeVanMainActivityTest.workoutIndexAt(1));
        WorkoutActivity a = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The idle screen shows the full duration as m:ss, for example 600 s as 10:00.
        assertEquals(String.format("%d:%02d", today.duration / 60, today.duration % 60), text(a, R.id.workout_digital_timer));

        // Get ready: 10 down to 1, short beeps on the last three, then the long beep starts the workout.
        click(a, R.id.workout_start_stop);
        awaitGetReady(a);
        assertEquals("10", text(a, R.id.workout_digital_timer));
        assertEquals("Stop", text(a, R.id.workout_start_stop));
        stopThread(a, "mSoftStartTimer");
        WorkoutActivity.SoftStartTimerTask getReady = a.new SoftStartTimerTask();
        // s is the number each hand-run tick should show, from 9 down to 1; the tick for 0 is
        // checked only for its sound.
        for (int s = 9; s >= 0; s--) {
            getReady.run();
            ShadowLooper.idleMainLooper();
            if (s > 0) {
                assertEquals(String.valueOf(s), text(a, R.id.workout_digital_timer));
            }
            assertEquals(s == 0 ? "long" : s <= 3 ? "short" : "-", sounds(a));
        }
        stopThread(a, "mTimer");

        // 95 s later the user opens the save view (elapsed time less a second) and saves.
        setElapsed(a, 95_000);
        click(a, R.id.workout_switch_to_save_view);
        assertEquals(1, ((ViewSwitcher) a.findViewById(R.id.workout_save_viewswitcher)).getDisplayedChild());
        // 95 s elapsed, less one second, gives 94 s, shown as 1:34 and stored in the diary as time
        // 94.
        assertEquals("1:34", text(a, R.id.save_time_field));
        assertEquals("0", text(a, R.id.save_rounds_field));
        type(a, R.id.save_comments_field, "Felt good");
        click(a, R.id.workout_save);
        assertEquals("Saved to diary", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        Cursor row = diary();
        assertEquals(1, row.getCount());
        // The 365 program is stored with training app id 0, and the date as dd.MM.yyyy in the
        // default locale.
        assertEquals("0", column(row, "training_app_id"));
        assertEquals(String.valueOf(today.typeId), column(row, "workout_type"));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()), column(row, "date"));
        assertEquals("94", column(row, "time"));
        assertEquals("Felt good", column(row, "comment"));
        row.close();
    }

    @Test
    public void timerModesCountAndBeepAsTheWorkoutTypeSays() throws Exception {
        // Per 365days.json index, ticks of "elapsed-ms timer-text sound-started start/stop-button".
        String[][] runs = {
                {"3", "500 15:00 - Stop", "899300 0:01 - Stop", "900300 0:00 whistle Stop", "901300 0:00 whistle Start"},
                {"4", "65000 1:05 - Stop", "901300 15:01 - Stop"},
                {"1", "29500 9:31 - Stop", "30300 9:30 short Stop", "60300 9:00 long Stop", "90300 8:30 short Stop",
                        "600300 0:00 whistle Stop", "601300 0:00 whistle Start"},
                {"2", "19500 3:41 - Stop", "20300 3:40 short Stop", "29500 3:31 - Stop", "30300 3:30 long Stop",
                        "50300 3:10 short Stop", "60300 3:00 long Stop"},
                {"0", "59500 0:59 - Stop", "60300 1:00 long Stop", "120300 2:00 long Stop"},
        };
        // Index 3 counts down from 15:00. At 899300 ms 700 ms remain, shown rounded up as 0:01; at
        // 900300 the whistle sounds, and the next tick whistles again and turns the button back to
        // Start. Index 4 counts up past 15:00 without stopping. Index 1 counts down from 10:00
        // with a beep every 30 s, short and long in turn. Index 2 gives a short beep 10 s before
        // each 30 s long beep. Index 0 counts up with a long beep each minute.
        for (String[] run : runs) {
            WorkoutActivity a = open(day(Integer.parseInt(run[0])));
            start(a);
            // One task instance serves every tick of a run; each tick reads the elapsed time set
            // just before it.
            WorkoutActivity.WorkoutTimerTask ticks = a.new WorkoutTimerTask();
            for (int i = 1; i < run.length; i++) {
                String[] tick = run[i].split(" ");
                setElapsed(a, Long.parseLong(tick[0]));
                ticks.run();
                ShadowLooper.idleMainLooper();
                String at = "workout " + run[0] + " at " + tick[0] + " ms";
                assertEquals(at, tick[1], text(a, R.id.workout_digital_timer));
                assertEquals(at, tick[2], sounds(a));
                assertEquals(at, tick[3], text(a, R.id.workout_start_stop));
            }
        }
    }

    @Test
    public void roundCounterCountsTapsWhileRunningAndStopsAtTheTarget() throws Exception {
        Workout counted = day(4);
        WorkoutActivity a = open(counted);
        // A tap before Start is not counted.
        Touch.tap(a.findViewById(R.id.workout_view));
        assertEquals("0/5", text(a, R.id.workout_rounds_counter));
        start(a);
        for (int tap = 1; tap <= 6; tap++) {
            Touch.tap(a.findViewById(R.id.workout_view));
            // Day 4 has a target of five rounds: the fifth tap shows 5/5 and stops the workout,
            // and a sixth tap leaves 5/5.
            assertEquals(Math.min(tap, 5) + "/5", text(a, R.id.workout_rounds_counter));
            assertEquals(tap < 5 ? "Stop" : "Start", text(a, R.id.workout_start_stop));
        }
        click(a, R.id.workout_switch_to_save_view);
        // The save view proposes the counted rounds.
        assertEquals("5", text(a, R.id.save_rounds_field));

        // Without a target the counter shows the count alone and never stops the workout.
        counted.rounds = 0;
        a = open(counted);
        assertEquals("0", text(a, R.id.workout_rounds_counter));
        start(a);
        for (int tap = 1; tap <= 7; tap++) {
            Touch.tap(a.findViewById(R.id.workout_view));
        }
        assertEquals("7", text(a, R.id.workout_rounds_counter));
        assertEquals("Stop", text(a, R.id.workout_start_stop));
    }

    @Test
    public void saveViewRejectsBadTimeAndRoundsAndWaitsForTheGetReady() throws Exception {
        // During the get-ready countdown the save view stays shut; Stop puts the duration back, and the
        // workout that never began proposes no time.
        WorkoutActivity a = open(day(3));
        click(a, R.id.workout_start_stop);
        awaitGetReady(a);
        click(a, R.id.workout_switch_to_save_view);
        // Child 0 is still the timer view, so the switch was refused during the get-ready
        // countdown.
        assertEquals(0, ((ViewSwitcher) a.findViewById(R.id.workout_save_viewswitcher)).getDisplayedChild());
        click(a, R.id.workout_start_stop);
        assertEquals("15:00", text(a, R.id.workout_digital_timer));
        assertEquals("Start", text(a, R.id.workout_start_stop));
        click(a, R.id.workout_switch_to_save_view);
        assertEquals(1, ((ViewSwitcher) a.findViewById(R.id.workout_save_viewswitcher)).getDisplayedChild());
        assertEquals("0:00", text(a, R.id.save_time_field));
        String timeError = "Time must be given as m:ss.";
        // Each row holds time, rounds and the expected toast: 130 has no colon, 1:3x has a
        // non-digit in the seconds, and three is not a number.
        String[][] bad = {{"130", "3", timeError}, {"1:3x", "3", timeError}, {"1:30", "three", "Rounds must be a whole number."}};
        for (String[] entry : bad) {
            type(a, R.id.save_time_field, entry[0]);
            type(a, R.id.save_rounds_field, entry[1]);
            click(a, R.id.workout_save);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            // A rejected entry keeps the screen open, and the diary check after the loop shows
            // that nothing was written.
            assertFalse(a.isFinishing());
        }
        Cursor rows = diary();
        assertEquals(0, rows.getCount());
        rows.close();

        // 12:05 is stored as 12 × 60 + 5 = 725 seconds, and the empty rounds field as 0.
        type(a, R.id.save_time_field, "12:05");
        type(a, R.id.save_rounds_field, "");
        click(a, R.id.workout_save);
        assertTrue(a.isFinishing());
        rows = diary();
        assertEquals("725", column(rows, "time"));
        assertEquals("0", column(rows, "rounds"));
        rows.close();
    }

    @Test
    public void timesOfAnHourOrMoreShowAllTheirMinutesInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata has a half-hour offset; the old default zone is restored in finally so
        // later tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            WorkoutActivity a = open(day(4));
            click(a, R.id.workout_switch_to_save_view);
            // A workout that never started proposes 0:00 here as well.
            assertEquals("0:00", text(a, R.id.save_time_field));

            a = open(day(4));
            start(a);
            // 3725.3 s is 62 min 5.3 s: the display shows 62:05 rather than wrapping at the hour,
            // and the save view proposes one second less, 62:04.
            setElapsed(a, 3_725_300);
            a.new WorkoutTimerTask().run();
            ShadowLooper.idleMainLooper();
            assertEquals("62:05", text(a, R.id.workout_digital_timer));
            click(a, R.id.workout_switch_to_save_view);
            assertEquals("62:04", text(a, R.id.save_time_field));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void closingTheWorkoutReleasesItsSoundPlayers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class).putExtra("workout_object", day(0));
        ActivityController<WorkoutActivity> controller = Robolectric.buildActivity(WorkoutActivity.class, intent).setup();
        MediaPlayer[] players = {(MediaPlayer) field("mLongBeep").get(controller.get()),
                (MediaPlayer) field("mShortBeep").get(controller.get()), (MediaPlayer) field("mWhistle").get(controller.get())};
        // Runs the activity through to destruction; END is the state a shadow player reaches once
        // it has been released.
        controller.pause().stop().destroy();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
