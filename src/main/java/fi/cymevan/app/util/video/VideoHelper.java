/*
 * Maps a video package name and the device's screen size to the URL of that package's zip archive.
 * Small screens get the "-small" archives, and every other size gets the full-size archives, where
 * "free" uses a different path from the rest. An unknown name logs an error and returns null,
 * which VideoDownloaderDialog turns into a connection failure.
 */
package fi.cymevan.app.util.video;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class VideoHelper {
    // application specific
    public static final String videoPath = "CymeVan";

    public static String getUrl(String videoPackageName, Resources resources) {
        // The mask keeps only the size bits, so only SCREENLAYOUT_SIZE_SMALL takes the first
        // branch; normal, large, xlarge and undefined sizes all take the else branch.
        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
        // A null package name throws a NullPointerException at this first equals, before any
        // fallback.
        if (videoPackageName.equals("free")){
            return "http://videos.example/procontent/free-small.zip";
        } else if (videoPackageName.equals("valepa")) {
            return "http://videos.example/procontent/valepa-small.zip";
            } else if (videoPackageName.equals("liisa")) {
            return "http://videos.example/procontent/liisa-small.zip";
            } else if (videoPackageName.equals("kalle")) {
            return "http://videos.example/procontent/kalle-small.zip";
            } else if (videoPackageName.equals("timo")) {
            return "http://videos.example/procontent/timo-small.zip";
            } else if (videoPackageName.equals("ville")) {
            return "http://videos.example/procontent/ville-small.zip";
            } else if (videoPackageName.equals("jussi")) {
            return "http://videos.example/procontent/jussi-small.zip";
            } else if (videoPackageName.equals("noora")) {
            return "http://videos.example/procontent/noora-small.zip";
            }

        } else {
            if (videoPackageName.equals("free")){
                return "http://videos.example/freecontent/free.zip";
            } else if (videoPackageName.equals("valepa")) {
                return "http://videos.example/procontent/valepa.zip";
            } else if (videoPackageName.equals("liisa")) {
                return "http://videos.example/procontent/liisa.zip";
            } else if (videoPackageName.equals("kalle")) {
                return "http://videos.example/procontent/kalle.zip";
            } else if (videoPackageName.equals("timo")) {
                return "http://videos.example/procontent/timo.zip";
            } else if (videoPackageName.equals("ville")) {
                return "http://videos.example/procontent/ville.zip";
            } else if (videoPackageName.equals("jussi")) {
                return "http://videos.example/procontent/jussi.zip";
            } else if (videoPackageName.equals("noora")) {
                return "http://videos.example/procontent/noora.zip";
            }
        }

        // Also reached when the screen size matched but no package name did, because neither
        // branch has a final else.
        Log.e("VideoHelper", "No known videopackage " + videoPackageName);
        return null;
    }

}
