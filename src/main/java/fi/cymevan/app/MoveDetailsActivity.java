/*
 * Shows the Move passed in the intent. onCreate sets its title and localized description, and
 * onResume plays its video. The video is a file on external storage named after the move type:
 * when the file exists it plays in a loop, otherwise a downloader dialog for the "free" videos is
 * shown. onCreate computes the path and keeps it in mVideoPath so that each resume can check the
 * file again.
 */
package fi.cymevan.app;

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

import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;
import java.util.Locale;

/**
 * Shows one move of the 365 program: its title, description and looping video.
 */
public class MoveDetailsActivity extends FragmentActivity {
	public static final String MOVE_OBJECT = "move_object";

	private String mVideoPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Move move = getIntent().getParcelableExtra(MOVE_OBJECT);

		setContentView(R.layout.activity_move_details);

		LinearLayout moveDetailView = (LinearLayout) findViewById(R.id.move_detailview);
		moveDetailView.setBackgroundColor(getResources().getColor(R.color.main_background));

		Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

		TextView headerTextView = (TextView) findViewById(R.id.header_move_detail);
		headerTextView.setTypeface(fontBold);

		TextView moveTitleTextView = (TextView) findViewById(R.id.move_detail_title);
		moveTitleTextView.setTypeface(fontBold);
		moveTitleTextView.setText(move.toString(this).toUpperCase(Locale.getDefault()));

		TextView moveCommonDescriptionTextView = (TextView) findViewById(R.id.warmup_description_common);
		// Hidden by default. Only the three common warm-up types below show it.
		moveCommonDescriptionTextView.setVisibility(View.GONE);

		TextView moveDescriptionTextView = (TextView) findViewById(R.id.move_detail_description);
		moveDescriptionTextView.setTypeface(fontLight);
		// The key is "move_description_" plus the move type, looked up through Localization.
		moveDescriptionTextView.setText(Localization.getString("move_description_" + move.type, this));

		// A type "x" gives <external storage>/CymeVan/free_x.mp4.
		mVideoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "free_" + move.type + ".mp4";

		// The three common warm-up moves show the common warm-up title and description.
		if (move.type.equals("selkä ja jalat") || move.type.equals("käsien pyörittely") || move.type.equals("kepin kera")) {
			moveCommonDescriptionTextView.setTypeface(fontLight);
			moveCommonDescriptionTextView.setText(R.string.warmup_description_common);

			// This runs after the per-move title was set above, so the common title replaces it.
			moveTitleTextView.setText(R.string.warmup_title_common);

			moveCommonDescriptionTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The check runs on every resume, so a file that appeared while the activity was paused
		// plays on the next resume.
		File video = new File(mVideoPath);
		if (video.exists()) {
			startVideo(mVideoPath);
		} else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("free");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}

	private void startVideo(String videoPath) {
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		VideoView moveVideo = (VideoView) findViewById(R.id.move_videoview);
		// The listener is set before the path, so it is in place when preparing finishes and turns
		// looping on.
		moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
		moveVideo.setVideoPath(videoPath);
		moveVideo.start();
	}
}
