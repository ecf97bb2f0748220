/*
 * Builds one warm-up page from the WorkoutPage and the first/last flags in its arguments. The page
 * shows an optional header, the localized move name, an optional jump button and a looping move
 * video read from external storage. On the first and last page the matching edge arrow is made
 * fully transparent. The jump button casts its host to WarmupActivity and forwards that activity's
 * workout and index to WorkoutActivity before finishing it. Each resume plays the video if the
 * file exists and otherwise offers a download.
 */
package fi.cymevan.app.ville;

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

	private View mMoveView;

	private WorkoutPage mWorkoutPage;

	private TextView mJumpButton;

	/**
	 * Missing flags default to false, so a page without them shows both arrows.
	 */
	private Boolean mThisIsFirstPage;
	private Boolean mThisIsLastPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Typeface fontExtraBold = Typeface.createFromAsset( getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset( getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset( getActivity().getAssets(), "OpenSans-Regular.ttf");

		mWorkoutPage = (WorkoutPage) getArguments().getParcelable("workout_page_object");
		mThisIsFirstPage = getArguments().getBoolean("first", false);
		mThisIsLastPage = getArguments().getBoolean("last", false);

		mMoveView = inflater.inflate(R.layout.ville_fragment_warmup_page_view, container, false);

		if(mThisIsFirstPage){
			ImageView leftArrow = (ImageView) mMoveView.findViewById(R.id.arrow_left);
			// Alpha 0 hides the arrow but keeps its space in the layout, unlike GONE.
			leftArrow.setAlpha(0.0f);
		}
		
		if(mThisIsLastPage){
			ImageView rightArrow = (ImageView) mMoveView.findViewById(R.id.arrow_right);
			rightArrow.setAlpha(0.0f);
		}

		TextView mRoundsCounterTextView = (TextView) mMoveView.findViewById(R.id.workout_rounds_counter);
		// An empty header hides the counter while keeping its space. A null header passes this
		// check and is set as the text.
		if(!"".equals(mWorkoutPage.header)){
			mRoundsCounterTextView.setTypeface(fontExtraBold);
			mRoundsCounterTextView.setText(mWorkoutPage.header);
		}else{
			mRoundsCounterTextView.setVisibility(View.INVISIBLE);
		}

		TextView mCurrentMoveTextView = (TextView) mMoveView.findViewById(R.id.workout_current_move);
		mCurrentMoveTextView.setTypeface(fontExtraBold);
		// The name is looked up under the key move_<typeId>, for example move_12 for type 12.
		mCurrentMoveTextView.setText(Localization.getString("move_" + mWorkoutPage.move.typeId , getActivity()));

		TextView infoTextView = (TextView) mMoveView.findViewById(R.id.warmup_info);
		infoTextView.setTypeface(fontLight);

		mJumpButton = (TextView) mMoveView.findViewById(R.id.workout_page_jump_button);
		// A page without jump text gets a transparent button with no click listener, so tapping it
		// does nothing.
		if(mWorkoutPage.jumpButtonText != null){
			mJumpButton.setTypeface(fontRegular);
			mJumpButton.setText(mWorkoutPage.jumpButtonText);
			mJumpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires that this fragment is hosted by WarmupActivity, which
					// supplies the workout both for the analytics label and for the next activity.
					GAHelper.sendUxEvent("VilleStartTraining", ((WarmupActivity)getActivity()).getWorkout().typeString(getActivity()));
					Intent intent = new Intent(getActivity(), WorkoutActivity.class);
					intent.putExtra("workout_object", ((WarmupActivity)getActivity()).getWorkout());
					intent.putExtra("index", ((WarmupActivity)getActivity()).getIndex());
					startActivity(intent);
					// Finishing the warm-up activity means Back from the workout does not return
					// to the warm-up pages.
					getActivity().finish();
				}
			});
		}else{
			mJumpButton.setAlpha(0.0f);
		}

		return mMoveView;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, so the video restarts and the file check repeats after returning
		// from a download dialog or another app.
		startVideo();
	}

	private void startVideo(){
		// For example, typeId 12 gives <external storage>/CymeVan/ville_12.mp4.
		final String videoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator + "ville_" + mWorkoutPage.move.typeId + ".mp4";
		File video = new File (videoPath);

		if(video.exists()){
			//Start the video!
			VideoView moveVideo = (VideoView) mMoveView.findViewById(R.id.workout_videoview);
			moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// Loop the video
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Looping is set on the player once it is prepared, so the clip restarts by
					// itself.
					mp.setLooping(true);
				}
			});
			moveVideo.setVideoPath(videoPath);
			// VideoView allows start() before preparation finishes and begins playback once the
			// player is prepared.
			moveVideo.start();
		}else {
			//Video is missing, offer to download it.
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog( "ville");
			// While the file is absent, the page offers it on each resume, unless an offer is open
			// already.
			videoDialog.showOnce(getFragmentManager());
		}
	}
}
