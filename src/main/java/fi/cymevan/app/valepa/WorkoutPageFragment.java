/*
 * Shows one workout move as a pager page: the header, the localized move name, its times or
 * amount, and a looping video of the move read from external storage. onCreateView reads the page
 * and the first-page flag from the arguments. onResume then starts the video on the view kept from
 * there, or opens the downloader dialog when the file is missing. Unlike the warmup page, it has
 * no repeat count, no right-arrow handling and no jump button.
 */
package fi.cymevan.app.valepa;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;

public class WorkoutPageFragment extends Fragment {

	/**
	 * Comes from the "workout_page_object" argument and is set in onCreateView, which runs before
	 * onResume uses it.
	 */
	private WorkoutPage mWorkoutPage;
	private View mMoveView;
	private Boolean mThisIsFirstPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		// Font style
		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		
		mWorkoutPage = (WorkoutPage)this.getArguments().getParcelable("workout_page_object");
		mThisIsFirstPage = this.getArguments().getBoolean("first", false);
		
		mMoveView = inflater.inflate(R.layout.valepa_fragment_workout_page_view, container, false);
		// Only the left arrow is hidden here, with zero alpha, so the layout keeps its space.
		if (mThisIsFirstPage) {
			ImageView leftArrow = (ImageView)mMoveView.findViewById(R.id.arrow_left);
			leftArrow.setAlpha(0.f);
		}
		TextView mRoundsCounterTextView = (TextView)mMoveView.findViewById(R.id.workout_rounds_counter);
		// An empty header leaves the counter INVISIBLE, still taking up space.
		if (!"".equals(mWorkoutPage.header)) {
			mRoundsCounterTextView.setTypeface(fontLight);
			mRoundsCounterTextView.setText(mWorkoutPage.header);
		} else {
			mRoundsCounterTextView.setVisibility(View.INVISIBLE);
		}
		TextView mCurrentMoveTextView = (TextView)mMoveView.findViewById(R.id.workout_current_move);	
		mCurrentMoveTextView.setTypeface(fontExtraBold);
		mCurrentMoveTextView.setText(Localization.getString(mWorkoutPage.move.type, getActivity()));
		
		TextView infoTextView = (TextView)mMoveView.findViewById(R.id.move_info);
		infoTextView.setTypeface(fontLight);
		String infoString = "";
		// Times [20, 10, 20] become "20 + 10 + 20" followed by the localized seconds word. No
		// times leave the text empty.
		if (mWorkoutPage.move.getTimes().size() > 0) {
			for (int i = 0; i < mWorkoutPage.move.getTimes().size(); i++) {
				if (i > 0) {
					infoString += " + ";
				}
				infoString += Integer.toString(mWorkoutPage.move.getTimes().get(i));
			}
			infoString += " " + getString(R.string.sec);
		}
		
		// A non-zero amount overrides the times text. For example, amount 12 shows "12 " and the
		// localized unit.
		if (mWorkoutPage.move.amount != 0) {
			Log.d("WorkoutPageFragment", "getting localization for " + mWorkoutPage.move.unit);
			infoString = Integer.toString(mWorkoutPage.move.amount) + " " + Localization.getString(mWorkoutPage.move.unit, getActivity());
		}
		
		infoTextView.setText(infoString);
		
		return mMoveView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so coming back to the page restarts playback.
		startVideo();
	}
	
	private void startVideo() {
		// The file name is "valepa_" plus the move type, under CymeVan on external storage.
		String videoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "valepa_" + mWorkoutPage.move.type + ".mp4";
		
		File video = new File(videoPath);
		if (video.exists()) {

			// mMoveView is the view kept from onCreateView, so this lookup needs that method to
			// have run first.
			VideoView moveVideo = (VideoView)mMoveView.findViewById(R.id.workout_videoview);
			moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// VideoView has no looping setter, so looping is set on the prepared
					// MediaPlayer.
					mp.setLooping(true);
					
				}
			});
			moveVideo.setVideoPath(videoPath);
			moveVideo.start();
			
		}else {
				// A missing video opens the downloader dialog instead of leaving the view empty, only
				// while no such dialog is open.
				VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("valepa");
				videoDialog.showOnce(getFragmentManager());
		}
	}
}
