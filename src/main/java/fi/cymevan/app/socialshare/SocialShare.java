package fi.cymevan.app.socialshare;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a plain text through the apps the user picks in the system chooser.
 */
public class SocialShare {

    private Activity mActivity;

    public SocialShare(Activity activity) {
        mActivity = activity;
    }

    public void share(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(intent, title));
    }
}
