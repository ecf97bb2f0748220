/*
 * Checks the round-counter info dialog that WorkoutActivity shows when it opens a workout with a
 * counter. Ticking the don't-show box before OK must store the flag and keep the dialog from
 * appearing on the next launch.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import fi.cymevan.app.util.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RoundCounterInfoDialogTest {

    private static Intent counterWorkout() {
        Workout workout = new Workout(1);
        workout.hasCounter = true;
        // A counter workout with 5 rounds, passed under the same "workout_object" key the day page
        // uses.
        workout.rounds = 5;
        return new Intent(RuntimeEnvironment.getApplication(), WorkoutActivity.class).putExtra("workout_object", workout);
    }

    @Test
    public void doNotShowAgainStoresTheFlagAndTheDialogStaysAway() {
        Robolectric.buildActivity(WorkoutActivity.class, counterWorkout()).setup();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);

        ((CheckBox) dialog.findViewById(R.id.round_counter_info_dont_show)).setChecked(true);
        dialog.findViewById(R.id.round_counter_info_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Reading with a default of true means this passes only when false was really stored.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
                .getBoolean("view_round_counter_info_dialog", true));
        // Resetting clears the first dialog, so the null check sees only the second launch.
        ShadowDialog.reset();
        Robolectric.buildActivity(WorkoutActivity.class, counterWorkout()).setup();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
