/*
 * Shows one move, named by the MOVE_TYPE extra, with its localized title, description and a
 * looping video from external storage. onCreate fills the texts and works out the video path.
 * onResume later either plays that file or, if it is absent, shows a VideoDownloaderDialog. Three
 * warm-up move types replace the move title with a shared warm-up title and show a common
 * description.
 */
package fi.cymevan.app.valepa;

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

public class MoveDetailsActivity extends FragmentActivity
{
	/**
	 * Intent extra key for the move type. onCreate calls equals on the value without a null check,
	 * so a missing extra throws.
	 */
	public static final String MOVE_TYPE = "move_type";
	/**
	 * Set in onCreate and read in onResume, which the lifecycle runs after onCreate.
	 */
	private String mVideoPath = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String moveType = getIntent().getExtras().getString(MOVE_TYPE);
		
		setContentView(R.layout.activity_move_details);
	
		LinearLayout moveDetailView = (LinearLayout) findViewById(R.id.move_detailview);
		moveDetailView.setBackgroundColor(getResources().getColor(R.color.paid_main_background));
		
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
		
		TextView headerTextView = (TextView) findViewById(R.id.header_move_detail);
		headerTextView.setTypeface(fontBold);
		
		TextView moveTitleTextView = (TextView) findViewById(R.id.move_detail_title);
		moveTitleTextView.setTypeface(fontBold);
		// The title is upper-cased with the device default locale. For the three warm-up types it
		// is overwritten further down.
		moveTitleTextView.setText(Localization.getString(moveType, this).toUpperCase(Locale.getDefault()));
		
		TextView moveCommonDescriptionTextView = (TextView) findViewById(R.id.warmup_description_common);
		// Hidden here and made visible only in the warm-up branch below.
		moveCommonDescriptionTextView.setVisibility(View.GONE);
		
		TextView moveDescriptionTextView = (TextView) findViewById(R.id.move_detail_description);
		moveDescriptionTextView.setTypeface(fontLight);
		moveDescriptionTextView.setText(Localization.getString("move_description_" + moveType, this));
		
		// Expected video location, e.g. type "with_stick" gives <external
		// storage>/CymeVan/valepa_with_stick.mp4.
		mVideoPath = Environment.getExternalStorageDirectory() + File.separator 
               + "CymeVan" + File.separator 
               + "valepa_" + moveType + ".mp4";
		
		// Only these three types get the shared warm-up title and common description. Their
		// individual move description stays as set above.
		if (moveType.equals("back_and_legs") || 
				moveType.equals("rotate_arms") || 
				moveType.equals("with_stick")) {
			moveCommonDescriptionTextView.setTypeface(fontLight);
			moveCommonDescriptionTextView.setText(R.string.warmup_description_common);
			moveTitleTextView.setText(R.string.warmup_title_common);
			moveCommonDescriptionTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The file is checked on every resume. When it is missing, a download dialog built with
		// "valepa" is shown instead of playback.
		File video = new File(mVideoPath);
		if (video.exists())
			startVideo(mVideoPath);
		else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("valepa");
			videoDialog.show(getSupportFragmentManager(), null);
		}		
	}
	
	private void startVideo(String videoPath)
	{
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		VideoView moveVideo;
		moveVideo = (VideoView)findViewById(R.id.move_videoview);
		 // Looping is switched on in the MediaPlayer once it is prepared, so the clip restarts
		 // each time it ends.
		 moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
 			 @Override public void onPrepared(MediaPlayer mp) {
 			 mp.setLooping(true); }});
		
		moveVideo.setVideoPath(videoPath);
		moveVideo.start();		
	}
	
}
