/*
 * Shows one warmup move as a pager page: the section header, the localized move name, its times or
 * amount, how often to repeat it, and a looping video of the move. onCreateView takes everything
 * from the arguments the pager adapter set, and onResume then starts the video on the view kept
 * from there. On the page that has a jump button, a tap starts the workout activity with the
 * workout and index from the hosting WarmupActivity, then finishes the warmup.
 */
package fi.cymevan.app.valepa;

import android.content.Intent;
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

import fi.cymevan.app.GAHelper;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;

public class WarmupPageFragment extends Fragment {

	/**
	 * Holds the page data unparcelled from the arguments; its header, move and jumpButtonText
	 * drive the whole view.
	 */
	private WorkoutPage mWorkoutPage;
	/**
	 * Kept so that startVideo can find the VideoView after onCreateView has returned.
	 */
	private View mMoveView;
	private TextView mJumpButton;
	private int mRepeatCount;
	/**
	 * Boxed, but set from getBoolean with a false default before any check reads it, so unboxing
	 * never meets null.
	 */
	private Boolean mThisIsFirstPage;
	private Boolean mThisIsLastPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		// Font style
		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		
		
		
		mWorkoutPage = (WorkoutPage)this.getArguments().getParcelable("workout_page_object");
		mRepeatCount = this.getArguments().getInt("repeat");
		mThisIsFirstPage = this.getArguments().getBoolean("first", false);
		mThisIsLastPage = this.getArguments().getBoolean("last", false);
		
		mMoveView = inflater.inflate(R.layout.valepa_fragment_warmup_page_view, container, false);
		// Arrows are hidden with zero alpha rather than removed, so the layout keeps its spacing.
		if (mThisIsFirstPage) {
			ImageView leftArrow = (ImageView)mMoveView.findViewById(R.id.arrow_left);
			leftArrow.setAlpha(0.f);
		}
		if (mThisIsLastPage) {
			ImageView rightArrow = (ImageView)mMoveView.findViewById(R.id.arrow_right);
			rightArrow.setAlpha(0.f);
		}
		TextView mRoundsCounterTextView = (TextView)mMoveView.findViewById(R.id.workout_rounds_counter);
		// An empty header makes the counter INVISIBLE, which still keeps its space.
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
		// Times [30, 15] become "30 + 15" followed by the localized seconds word. An empty list
		// leaves the string empty.
		if (mWorkoutPage.move.getTimes().size() > 0) {
			for (int i = 0; i < mWorkoutPage.move.getTimes().size(); i++) {
				if (i > 0) {
					infoString += " + ";
				}
				infoString += Integer.toString(mWorkoutPage.move.getTimes().get(i));
			}
			infoString += " " + getString(R.string.sec);
		}
		
		// A non-zero amount replaces any time text entirely. For example, amount 10 gives "10 "
		// plus the localized unit.
		if (mWorkoutPage.move.amount != 0) {
			Log.d("WarmupPageFragment", "getting localization for " + mWorkoutPage.move.unit);
			infoString = Integer.toString(mWorkoutPage.move.amount) + " " + Localization.getString(mWorkoutPage.move.unit, getActivity());
		}
		
		infoTextView.setText(infoString);
		
		TextView repeatTextView = (TextView)mMoveView.findViewById(R.id.repeat_text);
		repeatTextView.setTypeface(fontLight);
		// With a repeat count of 4, this shows the localized repeat word, "4" and the localized
		// times word, joined by spaces.
		repeatTextView.setText(getString(R.string.repeat) + " " + Integer.toString(mRepeatCount) + " " + getString(R.string.times));
		
		mJumpButton = (TextView)mMoveView.findViewById(R.id.workout_page_jump_button);
		// The adapter gives a non-null label only to the last warmup page. Elsewhere the button
		// keeps its place but is fully transparent and has no click listener.
		if (mWorkoutPage.jumpButtonText != null) {
			mJumpButton.setTypeface(fontRegular);
			mJumpButton.setText(mWorkoutPage.jumpButtonText);
			mJumpButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The casts assume the host is WarmupActivity, whose getWorkout and getIndex
					// supply the workout and index passed on.
					GAHelper.sendUxEvent("ValepaStartTraining", ((WarmupActivity)getActivity()).getWorkout().typeString(getActivity()));
					Intent intent = new Intent(getActivity(), WorkoutActivity.class);
					intent.putExtra("workout_object", ((WarmupActivity)getActivity()).getWorkout());
					intent.putExtra("index", ((WarmupActivity)getActivity()).getIndex());
					startActivity(intent);
					// Finishing here removes the warmup from the back stack, so going back from
					// the workout does not return to it.
					getActivity().finish();
				}
				
			});
		} else {
			mJumpButton.setAlpha(0.0f);
		}
		
		return mMoveView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starting here restarts the video each time the page returns to the foreground.
		startVideo();
	}
	
	private void startVideo() {
		// For move type "squat" this is the external storage root plus
		// CymeVan/valepa_squat.mp4.
		String videoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "valepa_" + mWorkoutPage.move.type + ".mp4";
		
		File video = new File(videoPath);
		if (video.exists()) {

			VideoView moveVideo = (VideoView)mMoveView.findViewById(R.id.workout_videoview);
			moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// VideoView has no looping setter, so looping is set on the MediaPlayer handed
					// to onPrepared.
					mp.setLooping(true);
					
				}
			});
			moveVideo.setVideoPath(videoPath);
			moveVideo.start();
			
		}else {
				// Without the local file, the page shows the downloader dialog for the valepa videos
				// instead, unless one is open already.
				VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("valepa");
				videoDialog.showOnce(getFragmentManager());
		}
	}
}
