/*
 * Checks the first launch of each of the three programs. The main screen must start its own
 * package's IntroActivity, and the intro must show three pages built from that program's strings.
 * Page 1's image must open a link only where one is given. Afterwards the stored flag must keep a
 * second launch from starting the intro.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static void checkIntro(Class<? extends Activity> mainClass, String prefsName, String stringPrefix, String videoUrl) throws Exception {
        Activity main = Robolectric.buildActivity(mainClass).setup().get();
        // The first launch must start the intro at once, while the flag is still unset.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(mainClass.getPackage().getName() + ".IntroActivity", intent.getComponent().getClassName());

        // The intro is built from the very intent the main screen started, with the class loaded
        // by its name.
        Activity intro = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 1; page <= 3; page++) {
            // Selecting each page and idling lets the pager create that page's fragment before its
            // view is read.
            pager.setCurrentItem(page - 1);
            ShadowLooper.idleMainLooper();
            View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page - 1)).getView();
            assertEquals(string(intro, stringPrefix + page + "_title"), ((TextView) view.findViewById(R.id.intro_page_title)).getText().toString());
            assertEquals(string(intro, stringPrefix + page + "_content"), ((TextView) view.findViewById(R.id.intro_page_content)).getText().toString());
            View image = view.findViewById(R.id.intro_page_image);
            // With a link, page 1 must show the image, and tapping it must start ACTION_VIEW on
            // that link. Any other page, and any page of a program without a link, must lack the
            // image or hide it.
            if (page == 1 && videoUrl != null) {
                assertEquals(View.VISIBLE, image.getVisibility());
                image.performClick();
                Intent video = shadowOf(intro).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, video.getAction());
                assertEquals(videoUrl, video.getDataString());
            } else {
                assertTrue(image == null || image.getVisibility() != View.VISIBLE);
            }
        }
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean("intro_shown", false));

        // A second launch must start nothing, because the intro's onCreate stored the flag.
        main = Robolectric.buildActivity(mainClass).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static String string(Context context, String name) {
        // Looks a string up by resource name, the way the intro counts its pages.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    @Test
    public void firstLaunchOfJussiVilleAndValepaShowsTheirIntroPagesOnce() throws Exception {
        checkIntro(fi.cymevan.app.jussi.JussiMainActivity.class, "jussiAppPreferences", "jussi_intro_page", "https://www.youtube.com/watch?v=WRxQKEFtFio");
        checkIntro(fi.cymevan.app.ville.VilleMainActivity.class, "villeAppPreferences", "ville_intro_page", "https://www.youtube.com/watch?v=UTQAo4CgoFE");
        checkIntro(fi.cymevan.app.valepa.ValepaMainActivity.class, "valepaAppPreferences", "intro_page", null);
    }
}
