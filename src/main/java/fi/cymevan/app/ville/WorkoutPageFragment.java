/*
 * Shows one workout or cooldown move from the WorkoutPage in its arguments. It inflates the page
 * layout and wires the arrows to step the activity's ViewPager by one page. It fills in the
 * header, the localized move name, the amount and a weight derived from a saved measurement. On
 * every resume it plays the move's video from external storage on a loop, or opens a download
 * dialog when the file is absent.
 */
package fi.cymevan.app.ville;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import fi.cymevan.app.Const;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;

public class WorkoutPageFragment extends Fragment {

	private View mMoveView;
	private WorkoutPage mWorkoutPage;
	private SharedPreferences mPrefs;
	private Boolean mThisIsFirstPage;

	public WorkoutPageFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");	
		final Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");	

		mPrefs = getActivity().getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE);

		mWorkoutPage = (WorkoutPage) getArguments().getParcelable("workout_page_object");
		// Only position 0 is given "first", so every other page reads false here.
		mThisIsFirstPage = getArguments().getBoolean("first", false);

		mMoveView = inflater.inflate(R.layout.ville_fragment_workout_page_view, container, false);

		// navigation arrows
		// left
		RelativeLayout arrowLeftRelativeLayout = (RelativeLayout) mMoveView.findViewById(R.id.arrow_left);

		// On the first page the left arrow is transparent and has no click listener, so taps on it
		// do nothing.
		if (mThisIsFirstPage) {
			arrowLeftRelativeLayout.setAlpha(0f);
		} else {
			arrowLeftRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager is looked up from the activity on each click because the fragment
					// holds no reference to it.
					ViewPager mViewPager = (ViewPager)getActivity().findViewById(R.id.pager);
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
				}
			});
		}
		//right
		RelativeLayout arrowRightRelativeLayout = (RelativeLayout) mMoveView.findViewById(R.id.arrow_right);
		arrowRightRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPager mViewPager = (ViewPager)getActivity().findViewById(R.id.pager);
				// On the last page this asks for one past the end, and ViewPager clamps that to
				// the last page.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			}
		});

		// rounds text
		TextView mRoundsCounterTextView = (TextView) mMoveView.findViewById(R.id.workout_rounds_counter);
		// An empty header hides the counter with INVISIBLE, so its layout space is kept.
		if (!"".equals(mWorkoutPage.header)) {
			mRoundsCounterTextView.setTypeface(fontLight);
			mRoundsCounterTextView.setText(mWorkoutPage.header);
		} else {
			mRoundsCounterTextView.setVisibility(View.INVISIBLE);
		}
		// move name
		TextView mCurrentMoveTextView;
		mCurrentMoveTextView = (TextView) mMoveView.findViewById(R.id.workout_current_move);
		mCurrentMoveTextView.setTypeface(fontExtraBold);
		// The name key is built from the type id; typeId 12 looks up "move_12".
		mCurrentMoveTextView.setText(Localization.getString("move_"+mWorkoutPage.move.typeId, getActivity()));
		// move info  
		TextView infoTextView = (TextView) mMoveView.findViewById(R.id.move_info);
		infoTextView.setTypeface(fontExtraBold);

		// move weight
		TextView weightTextView = (TextView) mMoveView.findViewById(R.id.workout_weights);
		weightTextView.setTypeface(fontExtraBold);

		// fill move info
		String infoString = "";

		// max test move: no weight shown
		if (mWorkoutPage.move.typeId == 49) {
			infoString = getString(R.string.do_max_repeats);
			weightTextView.setVisibility(View.GONE);
		} else {
			weightTextView.setVisibility(View.VISIBLE);
		}
		// A non-zero amount replaces any earlier text; amount 10 gives "10 " followed by the
		// localized unit.
		if (mWorkoutPage.move.amount != 0)
			infoString = Integer.toString(mWorkoutPage.move.amount) + " "
			+ Localization.getString(mWorkoutPage.move.unit, getActivity());
		infoTextView.setText(infoString);

		// fill move weight
		String weightString = "";
		// A missing "saved_meas_<typeId>" value reads as 0 and leaves the weight text empty.
		// Otherwise the text is Const.oneRepeatMax of the measurement and the move's
		// weight_percent, plus the result unit.
		float measurement = mPrefs.getFloat("saved_meas_"+mWorkoutPage.move.typeId, 0);
		if (measurement != 0) {
			weightString += Const.oneRepeatMax(measurement, mWorkoutPage.move.weight_percent) + " "
					+ getString(R.string.ville_result_unit);
		}
		weightTextView.setText(weightString);

		return mMoveView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// The video starts from onResume, so it begins again each time the page resumes.
		startVideo();
	}


	/**
	 * Example: typeId 12 gives <external storage>/CymeVan/ville_12.mp4.
	 */
	private void startVideo() {
		// video path
		String videoFileName = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
				+ File.separator + "ville_" + mWorkoutPage.move.typeId + ".mp4";
		File video = new File(videoFileName);
		// if video exists show it
		if (video.exists()) {	
			VideoView moveVideo;
			moveVideo = (VideoView) mMoveView.findViewById(R.id.workout_videoview);
			moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Looping is set on each prepare so the clip repeats while the page is shown.
					mp.setLooping(true);
				}

			});  
			moveVideo.setVideoPath(videoFileName);
			moveVideo.start();
		} else {
			// if video does not exist open download dialog, unless one is open already
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("ville");
			videoDialog.showOnce(getFragmentManager());
		}
	}
}
