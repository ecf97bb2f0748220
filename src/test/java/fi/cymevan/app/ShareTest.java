/*
 * Checks, for each of the five program main screens, that the share button launches a chooser
 * titled Share with, wrapping a plain-text send intent that carries that program's share template.
 * Each screen is started with the 365 schedule extra. Any intents its launch queued are drained
 * first, so the chooser is the next started activity.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import fi.cymevan.app.jussi.JussiMainActivity;
import fi.cymevan.app.noora.NooraMainActivity;
import fi.cymevan.app.valepa.ValepaMainActivity;
import fi.cymevan.app.ville.VilleMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareButtonOfEachMainScreenOffersThatProgramsTextToAChooser() {
        Object[][] programs = {
                {CymeVanMainActivity.class, R.string.share_template_free},
                {NooraMainActivity.class, R.string.share_template_noora},
                {JussiMainActivity.class, R.string.share_template_jussi},
                {VilleMainActivity.class, R.string.share_template_ville},
                {ValepaMainActivity.class, R.string.share_template_valepa},
        };
        for (Object[] program : programs) {
            // The table is typed Object, so reading the screen class needs an unchecked cast.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) program[0];
            Intent launch = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("schedule_json", "365days.json");
            Activity main = Robolectric.buildActivity(screen, launch).setup().get();
            ShadowLooper.idleMainLooper();
            // Each call removes one queued intent, so the loop stops once the queue is empty.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // first-launch intro pages are not part of this test
            }

            main.findViewById(R.id.share_button).performClick();
            ShadowLooper.idleMainLooper();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            // The screen's simple name is used as the assertion message, so a failure names the
            // program.
            assertNotNull(screen.getSimpleName(), chooser);
            assertEquals(screen.getSimpleName(), Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
            // The chooser wraps the actual send intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(screen.getSimpleName(), main.getString((Integer) program[1]), send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
