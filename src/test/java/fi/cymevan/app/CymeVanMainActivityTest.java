/*
 * Drives the 365 program's main screen under Robolectric: the three-day pager, every side-menu
 * section, the two move lists and the Back behaviour. The static helpers start the screen, reach a
 * pager page, work out which workout a day shows and open a menu section. MoveDetailsActivityTest
 * reuses them. Expected texts come from the DAYS and lists tables, indexed as the program's JSON
 * data is.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class CymeVanMainActivityTest {

    /** Starts the 365 program's main screen as its start-menu tile does. */
    public static CymeVanMainActivity startMain() {
        // The "schedule_json" extra names the schedule file, so the screen loads 365days.json.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CymeVanMainActivity.class)
                .putExtra("schedule_json", "365days.json");
        CymeVanMainActivity main = Robolectric.buildActivity(CymeVanMainActivity.class, intent).setup().get();
        // setup runs the lifecycle through resume. Idling the main looper then runs posted work
        // such as pending fragment transactions, so the pages have views when the caller looks.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The day page at pager position 0 (yesterday), 1 (today) or 2 (tomorrow). */
    public static View dayPage(CymeVanMainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Asks the adapter for the position's page fragment and returns that fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The 365days.json index of the workout shown at a pager position today. */
    public static int workoutIndexAt(int position) {
        // Adds 3 and the position to the whole days since the epoch and takes the result modulo
        // the 5 workouts. On day 20000, position 1 (today) gives 20004 % 5 = 4, "Against the
        // clock", and position 2 (tomorrow) wraps to 0.
        return (int) ((System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS + 3 + position) % 5);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a side-menu section as the user does: the menu button, then the item. */
    public static void openSection(CymeVanMainActivity main, int itemId) {
        // The click builds the popup. The item is then fed straight to its click listener, and
        // each idle lets the resulting section switch run.
        main.findViewById(R.id.menu_button).performClick();
        ShadowLooper.idleMainLooper();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    // Per 365days.json index: type title, duration-or-rounds line, move rows, first move and its info.
    private static final String[][] DAYS = {
            {"Death by", "AT YOUR OWN PACE", "2", "Lunge", "2 reps"},
            {"HIIT", "10 MIN", "2", "Squat jump", "30 sec"},
            {"Tabata", "4 MIN", "2", "Squat", "20 sec"},
            {"Circuit", "15 MIN", "3", "Lunge", "20 reps"},
            {"Against the clock", "5 ROUNDS", "3", "Squat", "15 reps"},
    };

    @Test
    public void pagerShowsThreeDaysAndTheSideMenuOpensEverySection() {
        CymeVanMainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(3, adapter.getCount());
        // Position 1 is current, so the pager opens on today.
        assertEquals(1, pager.getCurrentItem());
        String[] titles = {"YESTERDAY", "TODAY", "TOMORROW"};
        for (int p = 0; p < 3; p++) {
            assertEquals(titles[p], adapter.getPageTitle(p));
            String[] day = DAYS[workoutIndexAt(p)];
            View page = dayPage(main, p);
            assertEquals(day[0], text(page, R.id.workout_pre_title));
            assertEquals(day[1], text(page, R.id.workout_duration_or_rounds));
            ViewGroup moves = page.findViewById(R.id.move_link_fragments_container);
            // The third column holds the row count as text.
            assertEquals(Integer.parseInt(day[2]), moves.getChildCount());
            assertEquals(day[3], text(moves.getChildAt(0), R.id.move_type_title));
            assertEquals(day[4], text(moves.getChildAt(0), R.id.move_info));
        }

        // Every menu item shows its own section; Back returns to the pager.
        ViewFlipper flipper = main.findViewById(R.id.main_view_flipper);
        int[][] sections = {
                {R.id.menu_howto_train, R.id.header_howto_train}, {R.id.menu_workouts, R.id.header_workouts_list},
                {R.id.menu_moves, R.id.header_moves_list}, {R.id.menu_warmup, R.id.header_warmup},
                {R.id.menu_diary, R.id.header_diary}, {R.id.menu_info, R.id.header_info},
                {R.id.menu_terms_of_use, R.id.header_terms_of_use}, {R.id.menu_company, R.id.header_company}};
        main.findViewById(R.id.menu_button).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Matching sizes means the table covers every menu item.
        assertEquals(sections.length, menu.size());
        for (int[] section : sections) {
            openSection(main, section[0]);
            assertNotNull(flipper.getCurrentView().findViewById(section[1]));
            // Back from a section returns to the pager without finishing the activity.
            main.onBackPressed();
            assertEquals(R.id.pager, flipper.getCurrentView().getId());
            assertFalse(main.isFinishing());
        }

        // The moves and warm-up sections list all_moves.json's two groups.
        String[][] lists = {{"Lunge", "Squat", "Squat jump", "Push-up", "Plank", "Sit-ups", "Pull-ups"},
                {"Back and legs", "Arm circles", "With a stick"}};
        int[] containers = {R.id.all_moves_link_fragments_container, R.id.warmup_link_fragments_container};
        for (int l = 0; l < 2; l++) {
            // findViewById searches every flipper child, shown or not, so the lists are checked
            // without opening their sections.
            ViewGroup list = (ViewGroup) main.findViewById(containers[l]);
            assertEquals(lists[l].length, list.getChildCount());
            for (int i = 0; i < lists[l].length; i++) {
                assertEquals(lists[l][i], text(list.getChildAt(i), R.id.move_type_title));
            }
        }

        // Tapping a day's moves opens the moves section; Back from the pager leaves the screen.
        Touch.tap(dayPage(main, 1).findViewById(R.id.move_link_fragments_container));
        assertNotNull(flipper.getCurrentView().findViewById(R.id.header_moves_list));
        // The first Back leaves the moves section for the pager, and only the second finishes the
        // activity.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
