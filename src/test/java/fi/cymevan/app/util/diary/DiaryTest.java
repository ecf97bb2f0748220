/*
 * Checks what the diary list shows for each training program. Entries are either written through
 * DiaryDataSource or, in one test, put into an old-schema database file built by hand. Each test
 * then starts the main screen, opens its diary section and reads rows from the list adapter. row()
 * reads seven text views in ROW_VIEWS order, so each expected array lists its columns in that same
 * order. Entries are built from workouts parsed from the bundled schedule files, so the expected
 * titles and move lists follow those files.
 */
package fi.cymevan.app.util.diary;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fi.cymevan.app.CymeVanMainActivity;
import fi.cymevan.app.CymeVanMainActivityTest;
import fi.cymevan.app.R;
import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.Workout;

import java.io.File;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * row() fills its array in this order, so index 3 is always the workout title and index 5 the
     * time, rounds or week text.
     */
    private static final int[] ROW_VIEWS = {R.id.diary_weekday, R.id.diary_date, R.id.diary_training_app_type,
            R.id.diary_workout_type, R.id.diary_moves, R.id.diary_time_and_rounds, R.id.diary_comment};

    /** The diary section of the 365 main screen, as the menu opens it. */
    private static ListAdapter openDiary() {
        // The tests write their entries before calling this, so the diary section opens over data
        // that is already stored.
        CymeVanMainActivity main = CymeVanMainActivityTest.startMain();
        CymeVanMainActivityTest.openSection(main, R.id.menu_diary);
        return ((ListView) main.findViewById(R.id.diary_view_list)).getAdapter();
    }

    /** A row's texts in ROW_VIEWS order, as seen (trimmed); a hidden view reads as "-". */
    private static String[] row(ListAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a fresh row on every call, so no recycled
        // view carries text over from another position.
        View row = adapter.getView(position, null, null);
        String[] texts = new String[ROW_VIEWS.length];
        for (int i = 0; i < ROW_VIEWS.length; i++) {
            TextView view = (TextView) row.findViewById(ROW_VIEWS[i]);
            texts[i] = view.getVisibility() == View.VISIBLE ? view.getText().toString().trim() : "-";
        }
        return texts;
    }

    private static Workout workout(String schedule, int index) throws Exception {
        // Parses the whole schedule on each call and picks one workout by its zero-based position
        // in the parsed list.
        return ScheduleJsonHelper.parse(schedule, RuntimeEnvironment.getApplication()).workouts.get(index);
    }

    @Test
    public void diaryListsEntriesNewestFirstWithWhatEachProgramRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stores a float under saved_meas_47 in villeAppPreferences before any entry is created;
        // commit writes it synchronously.
        context.getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE).edit().putFloat("saved_meas_47", 100f).commit();
        DiaryDataSource source = new DiaryDataSource(context);
        source.open();
        // The arguments after the workout are the date as dd.MM.yyyy, a time in seconds, a round
        // count and a comment. Here 125 seconds and 3 rounds become "TIME (M:SS) 2:05 ROUNDS 3" in
        // the oldest row below. Matching the expected rows, program id 0 shows as "365 program", 1
        // as Jussi, 2 as Valepa and 4 as Ville.
        source.createDiaryEntry(0, workout("365days.json", 4), "01.01.2024", 125, 3, "Good", context);
        source.createDiaryEntry(1, workout("jussi_schedule.json", 1), "02.01.2024", 0, 2, "", context);
        source.createDiaryEntry(2, workout("valepa_schedule.json", 1), "03.01.2024", 0, 0, "Legs", context);
        // This start-test entry has neither time nor rounds, and its moves and time views are
        // expected to be hidden.
        source.createDiaryEntry(2, workout("valepa_schedule.json", 0), "04.01.2024", 0, 0, "", context);
        source.createDiaryEntry(4, workout("ville_schedule.json", 1), "15.01.2024", 0, 0, "", context);
        // 600 seconds is 10 minutes, so the newest row shows 10:00; with zero rounds no ROUNDS
        // part is expected.
        source.createDiaryEntry(0, workout("365days.json", 1), "16.01.2024", 600, 0, "", context);
        source.close();

        ListAdapter diary = openDiary();
        // The list is expected newest date first. A date shows as day and month without leading
        // zeros, plus the weekday, so 16.01.2024 becomes TUE and 16.1.
        String[][] expected = {  // weekday, date, program, workout, moves, time/rounds/week, comment
                {"TUE", "16.1.", "365 program", "HIIT", "Squat jump, Plank", "TIME (M:SS) 10:00", "-"},
                {"MON", "15.1.", "Ville", "STRENGTH TRAINING", "3 series, 5 reps\nBench press 90.0 kg\nBarbell squat\nPull-up", "-", "-"},
                {"THU", "4.1.", "Valepa", "START TEST", "-", "-", "-"},
                {"WED", "3.1.", "Valepa", "JUMP TRAINING", "-", "1. WEEK", "Legs"},
                {"TUE", "2.1.", "Jussi", "CIRCUIT TRAINING", "Burpee, Lunge, Push-up", "2. WEEK ROUNDS 2", "-"},
                {"MON", "1.1.", "365 program", "AGAINST THE CLOCK", "Squat, Push-up, Pull-ups", "TIME (M:SS) 2:05 ROUNDS 3", "Good"},
        };
        // The count is checked first, so a missing or extra row fails here before any cell is
        // compared.
        assertEquals(expected.length, diary.getCount());
        for (int i = 0; i < expected.length; i++) {
            String[] shown = row(diary, i);
            for (int v = 0; v < ROW_VIEWS.length; v++) {
                // The message names the row and view index, so a failure points at one cell of the
                // expected table.
                assertEquals("row " + i + " view " + v, expected[i][v], shown[v]);
            }
        }
    }

    @Test
    public void versionOneDiaryOpensAsVersionTwoWithItsEntriesMapped() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("CymeVanDiary.db");
        // A fresh environment may lack the databases directory, and opening the file directly
        // needs its parent directory to exist.
        file.getParentFile().mkdirs();
        // old workout_type -> {new workout_type, training_app_id, week, title shown}; null stays NULL
        String[][] mapping = {
                {"start_test", "13", "2", null, "START TEST"}, {"end_test", "14", "2", null, "END TEST"},
                {"week1_stairs", "12", "2", "1", "STAIRS TRAINING"}, {"week2_stairs", "12", "2", "2", "STAIRS TRAINING"},
                {"week3_stairs", "12", "2", "3", "STAIRS TRAINING"}, {"week4_stairs", "12", "2", "4", "STAIRS TRAINING"},
                {"week1_jump", "11", "2", "1", "JUMP TRAINING"}, {"week2_jump", "11", "2", "2", "JUMP TRAINING"},
                {"week3_jump", "11", "2", "3", "JUMP TRAINING"}, {"week4_jump", "11", "2", "4", "JUMP TRAINING"},
                {"3", "3", null, null, "HIIT"},
        };
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-one schema has no training_app_id or week columns; the app's upgrade has to
        // add them.
        v1.execSQL("create table training_diary(_id integer primary key autoincrement, workout_type text not null, "
                + "moves text, date text not null, time integer, rounds integer, comment text);");
        for (int i = 0; i < mapping.length; i++) {
            ContentValues values = new ContentValues();
            values.put("workout_type", mapping[i][0]);
            values.put("moves", "moves " + i);
            // All rows share one date, so their order in the list comes only from insertion order.
            values.put("date", "01.03.2013");
            values.put("time", 600);
            // Rounds equal the row index, so each list row can be traced back to its mapping line;
            // the last line, HIIT, gets 10 rounds.
            values.put("rounds", i);
            values.put("comment", "");
            v1.insert("training_diary", null, values);
        }
        // Marking the file as version 1 makes the app's open run its upgrade to version 2.
        v1.setVersion(1);
        v1.close();

        ListAdapter diary = openDiary();
        // Opened read-only after openDiary to read the schema version the app left in the file.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, upgraded.getVersion());
        upgraded.close();
        assertEquals(mapping.length, diary.getCount());
        for (int i = 0; i < mapping.length; i++) {
            // Mapping line i sits at position count-1-i because the latest insert is shown first.
            Cursor c = (Cursor) diary.getItem(mapping.length - 1 - i);
            String shown = "";
            for (String column : new String[] {"workout_type", "training_app_id", "week", "moves", "rounds"}) {
                // A NULL column gives null from getString, and string concatenation turns it into
                // "null". The null entries of the mapping are concatenated the same way, so the
                // two sides match.
                shown += c.getString(c.getColumnIndexOrThrow(column)) + "|";
            }
            assertEquals(mapping[i][1] + "|" + mapping[i][2] + "|" + mapping[i][3] + "|moves " + i + "|" + i + "|", shown);
            // The old type string serves as the failure message; view 3 is the workout title.
            assertEquals(mapping[i][0], mapping[i][4], row(diary, mapping.length - 1 - i)[3]);
        }
        // An old stairs entry shows as a Valepa entry of its week; the old 365 entry as the 365 program's.
        String[] stairs = row(diary, mapping.length - 1 - 4);
        assertEquals("Valepa|STAIRS TRAINING|3. WEEK", stairs[2] + "|" + stairs[3] + "|" + stairs[5]);
        String[] old365 = row(diary, 0);
        // Row 0 is the last insert, the old "3" entry, whose app id stays NULL yet shows as the
        // 365 program. Its time of 600 gives 10:00 and its 10 rounds give ROUNDS 10.
        assertEquals("365 program|HIIT|TIME (M:SS) 10:00 ROUNDS 10", old365[2] + "|" + old365[3] + "|" + old365[5]);
    }

    @Test
    public void aTimeOfAnHourOrMoreShowsAllItsMinutesInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to one with a half-hour offset and restored in finally, so
        // later tests keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            DiaryDataSource source = new DiaryDataSource(context);
            source.open();
            // 3725 seconds is 62 minutes and 5 seconds. Expecting 62:05 shows the minutes are not
            // wrapped at an hour and the zone's 30-minute offset does not shift them.
            source.createDiaryEntry(0, workout("365days.json", 4), "01.01.2024", 3725, 0, "", context);
            source.close();
            assertEquals("TIME (M:SS) 62:05", row(openDiary(), 0)[5]);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
