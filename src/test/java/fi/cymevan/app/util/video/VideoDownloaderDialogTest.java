/*
 * Runs the program picker's video download dialog against a local HTTP server that serves a zipped
 * package from a temporary directory. The app's requests reach that server through the JVM's
 * http.proxyHost and http.proxyPort properties; useProxy sets them, and tearDown clears them and
 * stops the server. Each test taps the Jussi item, presses download and polls the dialog's info
 * text on the main looper until it reads the expected ready or failure string. It then checks the
 * extracted video, the temporary zip or what the next tap does.
 */
package fi.cymevan.app.util.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.Touch;
import fi.cymevan.app.SelectAppActivity;
import fi.cymevan.app.jussi.JussiMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import videoserver.VideoServer;

/** A program's video package fetched through the video server stand-in, reached with the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderDialogTest {

    /**
     * The folder on external storage where the tests look for the extracted video and for
     * temp.zip.
     */
    private final File mVideos = new File(Environment.getExternalStorageDirectory(), "CymeVan");
    private VideoServer mServer;

    @After
    public void tearDown() {
        // Clearing the proxy properties keeps later tests in the same JVM from being routed to a
        // port that is now closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // mServer stays null in the test that never starts a server.
        if (mServer != null) {
            mServer.stop();
        }
    }

    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static Dialog openJussiDownloader(SelectAppActivity menu) {
        // While the video is not yet in place, tapping the Jussi item shows the downloader dialog;
        // idling the looper lets the dialog appear before it is fetched.
        Touch.tap(menu.findViewById(R.id.app_item_jussi));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static TextView downloadAndWait(Dialog dialog, String until) throws InterruptedException {
        dialog.findViewById(R.id.download_button).performClick();
        TextView info = dialog.findViewById(R.id.video_download_info);
        // Polls at most 600 times at 50 ms each, about 30 seconds. Sleeping gives the download
        // time to progress, and idling the main looper runs the text updates it has posted.
        for (int i = 0; i < 600 && !info.getText().toString().equals(until); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The view is returned even on timeout, so the caller's assertion reports the last text
        // seen.
        return info;
    }

    private static byte[] zip(byte[] video) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A single entry named jussi_37.mp4, the file the tests read back after extraction.
            zip.putNextEntry(new ZipEntry("jussi_37.mp4"));
            zip.write(video);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private void serveJussiPackage(byte[] zip) throws Exception {
        File served = Files.createTempDirectory("served").toFile();
        // The package is served at procontent/jussi.zip under the served root.
        new File(served, "procontent").mkdirs();
        Files.write(new File(served, "procontent/jussi.zip").toPath(), zip);
        // Port 0 is passed in, and whatever port start() returns is the one the proxy settings
        // point at.
        mServer = new VideoServer(served, 0);
        useProxy(mServer.start());
    }

    @Test
    public void downloadUnzipsTheProgramsPackageAndTheTileThenOpensTheProgram() throws Exception {
        // A video of some MB, larger than the socket buffers, as a real package holds.
        byte[] video = new byte[12 * 1024 * 1024];
        // Random bytes hardly compress, so the package stays about 12 MB; the fixed seed makes it
        // the same on every run.
        new Random(1).nextBytes(video);
        serveJussiPackage(zip(video));
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();

        Dialog dialog = openJussiDownloader(menu);
        String ready = menu.getString(R.string.video_download_ready);
        assertEquals(ready, downloadAndWait(dialog, ready).getText().toString());

        // A byte-for-byte match shows the whole entry was fetched and extracted; temp.zip must be
        // gone once the download succeeds.
        assertArrayEquals(video, Files.readAllBytes(new File(mVideos, "jussi_37.mp4").toPath()));
        assertFalse(new File(mVideos, "temp.zip").exists());
        // With the video in place, the same tap starts the program instead of showing the dialog.
        Touch.tap(menu.findViewById(R.id.app_item_jussi));
        assertEquals(JussiMainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAServerTheConnectionFailureShowsAndCancelDeletesTheTempFile() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a local port with no listener, so
        // the connection through the proxy fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        useProxy(closedPort);
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();

        Dialog dialog = openJussiDownloader(menu);
        String failure = menu.getString(R.string.video_download_connection_failure);
        assertEquals(failure, downloadAndWait(dialog, failure).getText().toString());

        File temp = new File(mVideos, "temp.zip");
        // The test creates temp.zip itself after the failure so that cancelling can be seen to
        // delete it. createNewFile returning true also shows that no temp.zip was left behind.
        assertTrue(temp.createNewFile());
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(temp.exists());
        assertEquals(menu.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackageCutShortShowsTheExtractFailureAndNotReady() throws Exception {
        byte[] video = new byte[64 * 1024];
        new Random(2).nextBytes(video);
        byte[] zip = zip(video);
        // Only the first half of the zip bytes is served, so the archive cannot be extracted.
        serveJussiPackage(Arrays.copyOf(zip, zip.length / 2));
        SelectAppActivity menu = Robolectric.buildActivity(SelectAppActivity.class).setup().get();

        String failure = menu.getString(R.string.video_extract_failure);
        assertEquals(failure, downloadAndWait(openJussiDownloader(menu), failure).getText().toString());
        // A failed extraction must also leave no temp.zip behind.
        assertFalse(new File(mVideos, "temp.zip").exists());
    }

    @Test
    public void theDownloaderOutlivesARotationAndStillFetchesItsProgramsPackage() throws Exception {
        serveJussiPackage(zip(new byte[] {1, 2, 3}));
        ActivityController<SelectAppActivity> controller = Robolectric.buildActivity(SelectAppActivity.class).setup();
        openJussiDownloader(controller.get());

        // The activity is recreated while the dialog is open; the dialog shown afterwards must
        // still download the Jussi package.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        String ready = controller.get().getString(R.string.video_download_ready);
        assertEquals(ready, downloadAndWait(ShadowDialog.getLatestDialog(), ready).getText().toString());
        // Three bytes are enough here, since only the extracted contents are compared.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(mVideos, "jussi_37.mp4").toPath()));
    }
}
