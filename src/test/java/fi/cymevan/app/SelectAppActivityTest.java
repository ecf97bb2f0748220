/*
 * Robolectric tests for the start menu: which program tiles it shows, and how each tile opens its
 * program or offers the video download, depending on whether its sample video is in the CymeVan
 * folder on external storage. They also cover how the hidden campaign tile's share dialog sends a
 * text to an installed app or reports that the app is missing. Each test builds its own menu
 * activity. Dialogs are read through ShadowDialog.getLatestDialog, so the main looper is idled
 * after each click before the dialog is read.
 */
package fi.cymevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import fi.cymevan.app.jussi.JussiMainActivity;
import fi.cymevan.app.noora.NooraMainActivity;
import fi.cymevan.app.valepa.ValepaMainActivity;
import fi.cymevan.app.ville.VilleMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectAppActivityTest {

    /**
     * Package-visible so other tests can reach the same folder in which the menu looks for sample
     * videos.
     */
    static File videoFolder() {
        return new File(Environment.getExternalStorageDirectory(), "CymeVan");
    }

    @Test
    public void startMenuShowsTheProgramTilesAndHidesMediaInTheVideoFolder() {
        // The folder is created before the menu starts, so that after setup the test can check
        // that a .nomedia marker was written into it.
        videoFolder().mkdirs();
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();

        for (int tile : new int[] {R.id.app_item_31_or_365, R.id.app_item_ville, R.id.app_item_jussi, R.id.app_item_valepa, R.id.app_item_noora}) {
            assertEquals(View.VISIBLE, menu.findViewById(tile).getVisibility());
        }
        // The campaign tile is in the layout but hidden; the share tests below still reach it with
        // performClick, which does not depend on the view being visible.
        assertEquals(View.GONE, menu.findViewById(R.id.campaign_item_365).getVisibility());
        assertTrue(new File(videoFolder(), ".nomedia").exists());
    }

    @Test
    public void eachTileOpensItsProgramWhenItsSampleVideoIsThereAndTheDownloaderOtherwise() throws Exception {
        // Each row holds the tile's id name, the sample video file whose presence unlocks the
        // tile, and the activity the tile then opens.
        String[][] tiles = {
                {"app_item_31_or_365", "free_askelkyykky.mp4", CymeVanMainActivity.class.getName()},
                {"app_item_ville", "ville_47.mp4", VilleMainActivity.class.getName()},
                {"app_item_jussi", "jussi_37.mp4", JussiMainActivity.class.getName()},
                {"app_item_valepa", "valepa_jump1.mp4", ValepaMainActivity.class.getName()},
                {"app_item_noora", "noora_folding_knife.mp4", NooraMainActivity.class.getName()}};
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        videoFolder().mkdirs();
        for (String[] tile : tiles) {
            // The ids are looked up by resource name because the table holds strings.
            View view = menu.findViewById(menu.getResources().getIdentifier(tile[0], "id", menu.getPackageName()));

            // Clearing the recorded dialogs makes getLatestDialog return the one this tap opens,
            // not one left over from the previous tile.
            ShadowDialog.reset();
            Touch.tap(view);
            ShadowLooper.idleMainLooper();
            // Without the video file no activity starts; instead the downloader dialog, recognised
            // by its download button, appears and is dismissed before the second tap.
            assertNull(shadowOf(menu).getNextStartedActivity());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.download_button));
            ShadowDialog.getLatestDialog().dismiss();

            // An empty file with the sample's name is enough for the next tap to open the program.
            new File(videoFolder(), tile[1]).createNewFile();
            Touch.tap(view);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(tile[2], started.getComponent().getClassName());
            // The first tile's intent must also name the schedule file that its main screen loads.
            if (view.getId() == R.id.app_item_31_or_365) {
                assertEquals("365days.json", started.getStringExtra("schedule_json"));
            }
            // Starting the target with the received intent shows that its extras are enough for it
            // to stay open rather than finish at once.
            assertFalse(Robolectric.buildActivity(Class.forName(tile[2]).asSubclass(Activity.class), started).setup().get().isFinishing());
            // Empties the application-wide queue of started activities, so the next tile's first
            // tap is checked against an empty queue.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
    }

    /**
     * Taps the campaign tile and returns the dialog it shows; idling first makes sure the dialog
     * is showing before it is read.
     */
    private AlertDialog openCampaignShareDialog(SelectAppActivity menu) {
        menu.findViewById(R.id.campaign_item_365).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void campaignShareSendsTheTextToAnInstalledApp() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        // Both share packages are installed in the shadow package manager, so each dialog button
        // finds its target app.
        shadowOf(menu.getPackageManager()).installPackage(facebook);
        shadowOf(menu.getPackageManager()).installPackage(twitter);
        String template = menu.getString(R.string.share_template_365_campaign);

        // The positive button sends to the first package and the negative button to the second,
        // each with the same campaign text.
        openCampaignShareDialog(menu).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(template, sent.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh dialog is opened for the second button.
        openCampaignShareDialog(menu).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        sent = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals(template, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void campaignShareWithoutTheAppShowsTheCouldNotFindToast() {
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();

        // With neither package installed, each button shows a toast made of the could-not-find
        // text, a space and that button's share label.
        openCampaignShareDialog(menu).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(menu.getString(R.string.could_not_find_program) + " " + menu.getString(R.string.share_with_facebook),
                ShadowToast.getTextOfLatestToast());

        openCampaignShareDialog(menu).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(menu.getString(R.string.could_not_find_program) + " " + menu.getString(R.string.share_with_twitter),
                ShadowToast.getTextOfLatestToast());
        // Neither failed share may leave a started activity behind.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void campaignShareDialogOutlivesARotationAndStillSendsTheText() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        ActivityController<SelectAppActivity> controller = Robolectric.buildActivity(SelectAppActivity.class).setup();
        shadowOf(controller.get().getPackageManager()).installPackage(facebook);
        // The dialog is left open across the recreate, after which controller.get returns the new
        // instance; the test expects the latest dialog to be shown again and still to send the
        // campaign text.
        openCampaignShareDialog(controller.get());

        controller.recreate();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(controller.get().getString(R.string.share_template_365_campaign), sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
