/*
 * Shows a single move on its own screen. onCreate reads the move type from the launching intent,
 * fills the title and description from localized strings keyed by that type, and stores the path
 * of the move's video on external storage. onResume reads only that stored path, so onCreate must
 * run first. On every resume the video plays in a loop if the file exists; otherwise a download
 * dialog is shown.
 */
package fi.cymevan.app.jussi;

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

/**
* Shows the move details
*/

public class MoveDetailsActivity extends FragmentActivity {
	/**
	 * Intent extra key for the move type string. MoveFragment puts the move's typeId here as a
	 * string, and onCreate reads it without a null check, so a launch without it fails.
	 */
	public static final String MOVE_TYPE = "move_type";

	/**
	 * Filled in onCreate and read in onResume; it holds the empty string only until onCreate has
	 * run.
	 */
	private String mVideoPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String moveType = getIntent().getExtras().getString(MOVE_TYPE);

		setContentView(R.layout.activity_move_details);

		LinearLayout moveDetailView = (LinearLayout) findViewById(R.id.move_detailview);
		moveDetailView.setBackgroundColor(getResources().getColor(R.color.jussi_main_background));

		Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

		TextView headerTextView = (TextView) findViewById(R.id.header_move_detail);
		headerTextView.setTypeface(fontBold);

		TextView moveTitleTextView = (TextView) findViewById(R.id.move_detail_title);
		moveTitleTextView.setTypeface(fontBold);

		// The key is built as move_ plus the type, so type 3 looks up move_3; the description
		// below uses move_description_ in the same way.
		String moveTitle = Localization.getString("move_" + moveType, this);
		moveTitleTextView.setText(moveTitle.toUpperCase(Locale.getDefault()));

		TextView moveCommonDescriptionTextView = (TextView) findViewById(R.id.warmup_description_common);
		moveCommonDescriptionTextView.setVisibility(View.GONE);

		TextView moveDescriptionTextView = (TextView) findViewById(R.id.move_detail_description);
		moveDescriptionTextView.setTypeface(fontLight);
		
		moveDescriptionTextView.setText(Localization.getString("move_description_" + moveType, this));

		// For example, move type with_stick gives CymeVan/jussi_with_stick.mp4 under the external
		// storage directory, the same naming WarmupPageFragment uses for typeId values.
		mVideoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "jussi_" + moveType + ".mp4";

		// These three types share one generic warm-up title and a common description. The
		// localized title set above is replaced, and the common text, hidden by default just
		// above, is styled and shown.
		if (moveType.equals("back_and_legs") || moveType.equals("rotate_arms") || moveType.equals("with_stick")) {
			moveCommonDescriptionTextView.setTypeface(fontLight);
			moveCommonDescriptionTextView.setText(R.string.warmup_description_common);

			moveTitleTextView.setText(R.string.warmup_title_common);

			moveCommonDescriptionTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		File video = new File(mVideoPath);
		if (video.exists()) {
			startVideo(mVideoPath);
		} else {
			// The existence check runs on every resume, so this dialog appears again each time the
			// screen resumes while the file is still missing.
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("jussi");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}

	private void startVideo(String videoPath) {
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		VideoView moveVideo = (VideoView) findViewById(R.id.move_videoview);
		moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is switched on once the player is prepared, so the move video repeats
				// for as long as it plays.
				mp.setLooping(true);
			}
		});
		moveVideo.setVideoPath(videoPath);
		moveVideo.start();
	}
}
