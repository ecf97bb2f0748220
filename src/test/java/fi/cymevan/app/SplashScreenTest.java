/*
 * Tests the splash screen's terms-of-use step against the appPreferences file. Accepting stores
 * the flag and goes to the start menu, declining finishes without storing anything, and an already
 * stored flag skips the question. The start of the menu is not read at once; the tests poll for
 * it, or wait, in real time.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 50 times at 50 ms intervals, about 2.5 s in all, and returns null if nothing was
     * started.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 50; i++) {
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void acceptStoresTheFlagAndOpensTheStartMenu() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ViewFlipper flipper = splash.findViewById(R.id.splash_terms_of_use_flipper);
        // On a first launch the flipper shows child 1, the terms, before anything is clicked.
        assertEquals(1, flipper.getDisplayedChild());

        splash.findViewById(R.id.accept_terms_of_use).performClick();

        assertTrue(prefs().getBoolean("terms_of_use_accepted", false));
        // Accepting flips back to child 0 before the menu is started.
        assertEquals(0, flipper.getDisplayedChild());
        Intent next = waitForStart(splash);
        assertEquals(SelectAppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declineClosesAndStoresNothing() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        splash.findViewById(R.id.decline_terms_of_use).performClick();

        assertTrue(splash.isFinishing());
        assertFalse(prefs().contains("terms_of_use_accepted"));
        // Waits 700 ms of real time before checking that no start was recorded.
        Thread.sleep(700);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToTheMenu() throws Exception {
        // commit writes the flag synchronously, so the splash can already read it when it is
        // created.
        prefs().edit().putBoolean("terms_of_use_accepted", true).commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        ViewFlipper flipper = splash.findViewById(R.id.splash_terms_of_use_flipper);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(SelectAppActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }
}
