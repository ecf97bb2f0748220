/*
 * Shows one warm-up page inside WarmupActivity's pager. onCreateView reads a WarmupPage and
 * first/last flags from the arguments, fills in the header, move name, times and optional jump
 * button, and keeps the inflated view. onResume then plays the move's video from external storage
 * in a loop, or offers a download when the file is missing. The jump button starts WorkoutActivity
 * with the host's Workout and closes the warm-up, so this fragment must live in a WarmupActivity.
 */
package fi.cymevan.app.jussi;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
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
	private WarmupPage mWarmupPage;
	private int mRepeatCount;

	/**
	 * Kept from onCreateView so that startVideo can find the VideoView later.
	 */
	private View mMoveView;

	private TextView mJumpButton;

	private Boolean mThisIsFirstPage;
	private Boolean mThisIsLastPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(),  "OpenSans-ExtraBold.ttf");
		Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),  "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(),  "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),  "OpenSans-Regular.ttf");

		mWarmupPage = (WarmupPage) getArguments().getParcelable("workout_page_object");
		mRepeatCount = getArguments().getInt("repeat");
		mThisIsFirstPage = getArguments().getBoolean("first", false);
		mThisIsLastPage = getArguments().getBoolean("last", false);

		mMoveView = inflater.inflate(R.layout.jussi_fragment_warmup_page_view, container, false);

		// The arrows are hidden with alpha 0 rather than removed, so they keep their space and the
		// layout matches on every page.
		if (mThisIsFirstPage) {
			ImageView arrow = (ImageView) mMoveView.findViewById(R.id.arrow_left);
			arrow.setAlpha(0.0f);
		}
		if (mThisIsLastPage) {
			ImageView arrow = (ImageView) mMoveView.findViewById(R.id.arrow_right);
			arrow.setAlpha(0.0f);
		}

		TextView mRoundsCounterTextView = (TextView) mMoveView.findViewById(R.id.workout_rounds_counter);
		// Only an exact empty header hides the counter. INVISIBLE keeps the counter's space, so
		// the views below it do not move.
		if (!"".equals(mWarmupPage.header)) {
			mRoundsCounterTextView.setTypeface(fontLight);
			mRoundsCounterTextView.setText(mWarmupPage.header);
		} else {
			mRoundsCounterTextView.setVisibility(View.INVISIBLE);
		}

		TextView mCurrentMoveTextView = (TextView) mMoveView.findViewById(R.id.workout_current_move);

		mCurrentMoveTextView.setTypeface(fontExtraBold);
		mCurrentMoveTextView.setText(Localization.getString("move_" + mWarmupPage.move.typeId, getActivity()));

		TextView infoTextView = (TextView) mMoveView.findViewById(R.id.move_info);
		infoTextView.setTypeface(fontLight);
		String infoString = "";

		// Same join as in MoveFragment: times 20 and 10 give "20 + 10", then a space and the sec
		// string; an empty list leaves the text empty.
		if (mWarmupPage.move.getTimes().size() > 0) {
			for (int i = 0; i < mWarmupPage.move.getTimes().size(); i++) {
				if (i > 0) {
					infoString += " + ";
				}
				infoString += Integer.toString(mWarmupPage.move.getTimes().get(i));
			}
			infoString += " " + getString(R.string.sec);
		}

		infoTextView.setText(infoString);

		mJumpButton = (TextView) mMoveView.findViewById(R.id.workout_page_jump_button);

		// With null text, the button is made fully transparent and gets no click listener.
		if (mWarmupPage.jumpButtonText != null) {
			mJumpButton.setTypeface(fontRegular);
			mJumpButton.setText(mWarmupPage.jumpButtonText);
			mJumpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GAHelper.sendUxEvent("JussiStartTraining", "Circuit training");

					Intent intent = new Intent(getActivity(), WorkoutActivity.class);
					// The cast requires the host to be WarmupActivity; the Workout from that
					// activity's intent is forwarded unchanged.
					intent.putExtra("workout_object", ((WarmupActivity) getActivity()).getWorkout());
					startActivity(intent);
					// Finishing the host removes the warm-up screen from the back stack, so Back
					// from the workout does not return here.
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

		// This runs on every resume, so playback restarts, or the download offer is checked again,
		// whenever the page comes back.
		startVideo();
	}

	/**
	 * Needs mMoveView, which onCreateView sets before any onResume.
	 */
	private void startVideo() {
		// For example, typeId 3 gives CymeVan/jussi_3.mp4 under external storage.
		String videoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "jussi_" + mWarmupPage.move.typeId + ".mp4";

		File video = new File(videoPath);
		if (video.exists()) {
			VideoView moveVideo = (VideoView) mMoveView.findViewById(R.id.workout_videoview);
			moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true);
				}
			});
			moveVideo.setVideoPath(videoPath);
			moveVideo.start();
		} else {
			// The download is offered only while no offer is open.
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("jussi");
			videoDialog.showOnce(getFragmentManager());
		}
	}
}
