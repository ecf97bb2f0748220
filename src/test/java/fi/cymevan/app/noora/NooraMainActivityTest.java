/*
 * Checks the Noora main screen: a pager of six week pages, a full moves list, and a popup menu
 * whose items flip a ViewFlipper to sections that back returns from. The pager opens at the week
 * given by a first-use timestamp in shared preferences, which is stored on first use. The static
 * helpers openMain, pager, currentPage, begin and chooseInMenu are also used by the other Noora
 * tests to reach the moves list and start workouts.
 */
package fi.cymevan.app.noora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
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

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;

@RunWith(RobolectricTestRunner.class)
public class NooraMainActivityTest {


    /** Starts the Noora main screen as if first used daysAgo days ago (null: never used). */
    static NooraMainActivity openMain(Long daysAgo) {
        if (daysAgo != null) {
            // Stores a time daysAgo whole days before now, so 15 gives now minus 15 × 86,400,000
            // ms. commit writes it before the activity reads it during creation.
            RuntimeEnvironment.getApplication().getSharedPreferences("nooraAppPreferences", Context.MODE_PRIVATE)
                    .edit().putLong("first_use_timestamp", System.currentTimeMillis() - daysAgo * DateUtils.DAY_IN_MILLIS).commit();
        }
        NooraMainActivity main = Robolectric.buildActivity(NooraMainActivity.class).setup().get();
        // Runs posted work before callers read the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static ViewPager pager(NooraMainActivity main) {
        return main.findViewById(R.id.pager);
    }

    /** The view of the week page the pager shows. */
    static View currentPage(NooraMainActivity main) {
        ViewPager pager = pager(main);
        // Asks the adapter for the fragment at the shown position so its view can be searched.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    /** Taps Begin on the shown week page and returns the started intent. */
    static Intent begin(NooraMainActivity main) {
        currentPage(main).findViewById(R.id.workout_begin).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the next started intent off the shadow's queue, or null if nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    static void chooseInMenu(NooraMainActivity main, int itemId) {
        main.findViewById(R.id.menu_button).performClick();
        ShadowLooper.idleMainLooper();
        // The popup just opened by the menu button.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item click is delivered by calling the popup's listener with the item found by id.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensAtTheWeekSinceFirstUseWithMovesListAndMenuSections() {
        NooraMainActivity main = openMain(15L);
        ViewPager pager = pager(main);
        assertEquals(6, pager.getAdapter().getCount());
        // 15 days fall in the third week, index 2, whose title is "3. " followed by the week
        // string.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3. " + main.getString(R.string.week), pager.getAdapter().getPageTitle(2));
        View page = currentPage(main);
        // The week 3 page shows three rounds and links to four moves.
        assertEquals("3 " + main.getString(R.string.rounds).toUpperCase(),
                ((TextView) page.findViewById(R.id.workout_duration_or_rounds)).getText().toString());
        assertEquals(4, ((LinearLayout) page.findViewById(R.id.move_link_fragments_container)).getChildCount());

        LinearLayout moves = main.findViewById(R.id.all_moves_link_fragments_container);
        // The full list has five moves, with folding knife first and leg raise last.
        assertEquals(5, moves.getChildCount());
        assertEquals(main.getString(R.string.noora_folding_knife),
                ((TextView) moves.getChildAt(0).findViewById(R.id.move_type_title)).getText().toString());
        assertEquals(main.getString(R.string.noora_leg_raise),
                ((TextView) moves.getChildAt(4).findViewById(R.id.move_type_title)).getText().toString());

        ViewFlipper flipper = main.findViewById(R.id.main_view_flipper);
        // Tapping the page's moves flips to the moves list. Back returns to the pager.
        Touch.tap(page.findViewById(R.id.move_link_fragments_container));  // the page's moves lead to the list
        assertNotNull(flipper.getCurrentView().findViewById(R.id.all_moves_link_fragments_container));
        main.onBackPressed();
        // Each pair is a menu item and the header that the shown section must contain.
        int[][] sections = {
                {R.id.menu_howto_train, R.id.header_howto_train}, {R.id.menu_noora, R.id.header_noora_toivo},
                {R.id.menu_moves, R.id.header_moves_list}, {R.id.menu_diary, R.id.header_diary},
                {R.id.menu_info, R.id.header_info}, {R.id.menu_terms_of_use, R.id.header_terms_of_use},
                {R.id.menu_company, R.id.header_company}};
        for (int[] section : sections) {
            chooseInMenu(main, section[0]);
            assertNotNull(flipper.getCurrentView().findViewById(section[1]));
            main.onBackPressed();
            // Back from each section returns to child 0, the week pager.
            assertEquals(0, flipper.getDisplayedChild());
        }
        main.onBackPressed();
        // Back while the pager is shown finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void weekIsStoredOnFirstUseAndKeptWithinTheSixWeeks() {
        long before = System.currentTimeMillis();
        // With no stored time, the first week shows and the current time is stored.
        assertEquals(0, pager(openMain(null)).getCurrentItem());
        long stored = RuntimeEnvironment.getApplication().getSharedPreferences("nooraAppPreferences", Context.MODE_PRIVATE)
                .getLong("first_use_timestamp", 0);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // 100 days is past the six weeks, so the pager stays on the last page, index 5.
        assertEquals(5, pager(openMain(100L)).getCurrentItem());
        // A first use 30 days in the future stays on the first page.
        assertEquals(0, pager(openMain(-30L)).getCurrentItem());
    }
}
