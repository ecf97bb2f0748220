/*
 * Shows one move in detail: the move type id from the intent picks the localized title and
 * description. Each resume then either plays that move's video from external storage in a loop or,
 * if the file is absent, opens a download dialog. onCreate builds the video path once, and
 * onResume repeats the file check every time, so a file that appears later is played the next time
 * the activity resumes.
 */
package fi.cymevan.app.ville;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;
import java.util.Locale;

public class MoveDetailsActivity extends FragmentActivity {

    /**
     * Intent extra key for the move type id; MoveListItemFragment sets it when a row is tapped.
     */
    public static final String TYPEID = "type_id";

    private String mVideoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras; a missing id reads as 0.
        int typeId = getIntent().getExtras().getInt(TYPEID);

        setContentView(R.layout.activity_move_details);

        LinearLayout moveDetailView = (LinearLayout) findViewById(R.id.move_detailview);
        moveDetailView.setBackgroundColor(getResources().getColor(R.color.paid_main_background));

        Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        TextView tV = (TextView) findViewById(R.id.header_move_detail);
        tV.setTypeface(fontBold);

        tV = (TextView) findViewById(R.id.move_detail_title);
        tV.setTypeface(fontBold);
        // The title is upper-cased with the device's default locale.
        tV.setText(Localization.getString("move_" + typeId, this).toUpperCase(Locale.getDefault()));

        tV = (TextView) findViewById(R.id.warmup_description_common);
        tV.setVisibility(View.GONE);

        tV = (TextView) findViewById(R.id.move_detail_description);
        tV.setTypeface(fontLight);
        tV.setText(Localization.getString("move_description_" + typeId, this));

        // For example, typeId 12 gives <external storage>/CymeVan/ville_12.mp4.
        mVideoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "ville_" + typeId + ".mp4";

    }

    @Override
    public void onResume() {
        super.onResume();

        File video = new File(mVideoPath);
        if (video.exists()) {
            startVideo(mVideoPath);
        } else {
            // The dialog gets the "ville" argument, and no video plays on this resume.
            VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("ville");
            videoDialog.show(getSupportFragmentManager(), null);
        }
    }

    private void startVideo(String videoPath) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        VideoView moveVideo = (VideoView) findViewById(R.id.move_videoview);
        moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is turned on once the player is prepared, so the clip repeats for as
                // long as it plays.
                mp.setLooping(true);
            }
        });
        moveVideo.setVideoPath(videoPath);
        moveVideo.start();
    }
}
