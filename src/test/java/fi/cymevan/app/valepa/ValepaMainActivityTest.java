/*
 * Helpers and tests for the Valepa program's main screen. That screen has a schedule pager whose
 * starting page follows the stored count of completed workouts, and a popup menu that switches a
 * view flipper between move-list sections. startMain writes the preferences the screen reads and
 * only then builds the activity, so every test sets its state first. The other helpers read the
 * pager's current fragment, a text view, the flipper's child after a menu choice, and a summary of
 * a section's groups. MoveDetailsActivityTest and WorkoutTest reuse these package-level helpers.
 */
package fi.cymevan.app.valepa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;

@RunWith(RobolectricTestRunner.class)
public class ValepaMainActivityTest {

    static SharedPreferences prefs() {
        // The preference file that holds intro_shown, training_state_completed and the typed test
        // results meas_N.
        return RuntimeEnvironment.getApplication().getSharedPreferences("valepaAppPreferences", Context.MODE_PRIVATE);
    }

    /** Starts the main screen with the intro already seen; completed < 0 stores no training state. */
    static ValepaMainActivity startMain(int completed) {
        // Setting intro_shown keeps the build from starting the intro; the first test checks that
        // no activity was started.
        SharedPreferences.Editor ed = prefs().edit().putBoolean("intro_shown", true);
        if (completed >= 0) {
            ed.putInt("training_state_completed", completed);
        }
        ed.commit();
        ValepaMainActivity main = Robolectric.buildActivity(ValepaMainActivity.class).setup().get();
        // Idling lets the pager settle on its starting page before the test reads the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static ViewPager pager(android.app.Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    /** The fragment the pager shows at its current page. */
    static Fragment currentPage(android.app.Activity activity) {
        ViewPager pager = pager(activity);
        // instantiateItem at the current position is expected to give back the fragment already
        // laid out there, since callers read its getView().
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int displayedAfterMenu(ValepaMainActivity main, int itemId) {
        main.findViewById(R.id.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not really shown or tapped; its click listener is called directly with the
        // chosen menu item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        // Returns the flipper's child index: 2 for moves, 3 for warm-up and cool-down moves and 4
        // for test moves, as the first test expects.
        return ((ViewFlipper) main.findViewById(R.id.main_view_flipper)).getDisplayedChild();
    }

    /** Titles of the groups in a move-list container, each with its row count. */
    private static String groups(ValepaMainActivity main, int containerId) {
        ViewGroup container = (ViewGroup) main.findViewById(containerId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View group = container.getChildAt(i);
            // Each group adds "title count;", so two groups with three and two rows give "Warm-up
            // 3;Cool-down 2;".
            out.append(text(group, R.id.group_title)).append(' ')
                    .append(((ViewGroup) group.findViewById(R.id.move_item_fragments_container)).getChildCount()).append(';');
        }
        return out.toString();
    }

    @Test
    public void schedulePagerOpensAfterTheLastCompletedWorkoutAndTheMenuShowsTheMoveGroups() {
        // One completed workout opens the pager at page 2; page 0 is the start test and page 1 is
        // training week 1, as schedulePagesByTrainingState shows.
        ValepaMainActivity main = startMain(1);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, pager(main).getCurrentItem());
        View page = currentPage(main).getView();
        assertEquals("Jump training", text(page, R.id.workout_title));
        assertEquals("3 ROUNDS", text(page, R.id.workout_duration_or_rounds));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.move_link_fragments_container)).getChildCount());
        assertEquals("2. week", pager(main).getAdapter().getPageTitle(2).toString());

        assertEquals(2, displayedAfterMenu(main, R.id.menu_moves));
        assertEquals("Jump training 3;", groups(main, R.id.move_group_fragments_container));
        assertEquals(3, displayedAfterMenu(main, R.id.menu_warmup_and_cooldown_moves));
        assertEquals("Warm-up 3;Cool-down 2;", groups(main, R.id.move_warmup_group_fragments_container));
        assertEquals(4, displayedAfterMenu(main, R.id.menu_test_moves));
        assertEquals("Tests 2;", groups(main, R.id.move_test_group_fragments_container));
        // Back from a section returns the flipper to child 0, the schedule.
        main.onBackPressed();
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.main_view_flipper)).getDisplayedChild());
    }

    @Test
    public void schedulePagesByTrainingState() {
        // No state yet: the start test, shown as a test page that leads to the test moves.
        ValepaMainActivity main = startMain(-1);
        // With no training state stored, the pager starts at page 0.
        assertEquals(0, pager(main).getCurrentItem());
        View page = currentPage(main).getView();
        assertEquals("Start test", text(page, R.id.workout_title));
        assertEquals("START TEST", text(page, R.id.workout_duration_or_rounds));
        assertEquals(main.getString(R.string.begin_test), text(page, R.id.workout_begin));
        // Unlike the training page below, the test page has no mark-as-done button.
        assertNull(page.findViewById(R.id.jump_to_save));
        // Tapping a test page's move links opens flipper child 4, the test moves; a training
        // page's links open child 2.
        Touch.tap(page.findViewById(R.id.move_link_fragments_container));
        assertEquals(4, ((ViewFlipper) main.findViewById(R.id.main_view_flipper)).getDisplayedChild());

        // The start test completed: training week 1, whose move list leads to the moves section.
        main = startMain(0);
        // A second startMain builds a new activity over the updated preferences, and completed 0
        // opens page 1.
        assertEquals(1, pager(main).getCurrentItem());
        page = currentPage(main).getView();
        assertEquals(main.getString(R.string.mark_train_as_done), text(page, R.id.jump_to_save));
        Touch.tap(page.findViewById(R.id.move_link_fragments_container));
        assertEquals(2, ((ViewFlipper) main.findViewById(R.id.main_view_flipper)).getDisplayedChild());
    }
}
