/*
 * Builds one page of the test flow from its arguments. It wires arrows that move the host
 * activity's ViewPager by one page and shows the localized move name. It restarts the move video
 * on every resume. The fragment is its own TextWatcher, and only afterTextChanged acts, writing
 * each parseable value of the result field as a float into the "villeAppPreferences" file.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;

/**
 * One page of the test flow. It shows a move and its looping video, and stores the typed result
 * under the preference key given in the "measure_id" argument.
 */
public class TestPageFragment extends Fragment implements TextWatcher {
	private WorkoutPage mWorkoutPage;
	private View mMoveView;
	/**
	 * Read from the "first" argument, false when that argument is absent.
	 */
	private Boolean mThisIsFirstPage;
	private String mMeasureId;
	private SharedPreferences mPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Typeface fontExtraBold = Typeface.createFromAsset(getActivity()
				.getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity()
				.getAssets(), "OpenSans-Regular.ttf");

		mWorkoutPage = getArguments().getParcelable("workout_page_object");
		mThisIsFirstPage = getArguments().getBoolean("first", false);
		mMeasureId = getArguments().getString("measure_id");
		mPrefs = getActivity().getSharedPreferences("villeAppPreferences",
				Context.MODE_PRIVATE);

		mMoveView = inflater.inflate(R.layout.ville_fragment_test_page_view,
				container, false);

		// navigation arrows
		RelativeLayout leftArrow = (RelativeLayout) mMoveView
				.findViewById(R.id.arrow_left);
		// On the first page the left arrow is made fully transparent and gets no listener, so it
		// still takes its space but tapping it does nothing.
		if (mThisIsFirstPage) {
			leftArrow.setAlpha(0);
		} else {
			leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager is looked up in the host activity on each click; from page 2 this
					// moves to page 1.
					ViewPager viewPager = (ViewPager) getActivity()
							.findViewById(R.id.pager);
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
			});
		}

		RelativeLayout rightArrow = (RelativeLayout) mMoveView
				.findViewById(R.id.arrow_right);
		// The right arrow is active on every page; ViewPager clamps the target index, so on the
		// last page the click leaves the page in place.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPager viewPager = (ViewPager) getActivity().findViewById(
						R.id.pager);
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		});

		// title
		TextView mInfoTextView = (TextView) mMoveView
				.findViewById(R.id.info_title);
		mInfoTextView.setTypeface(fontLight);
		mInfoTextView
				.setText(R.string.max_weights_for_5_repeats);

		// current move
		TextView mCurrentMoveTextView = (TextView) mMoveView
				.findViewById(R.id.workout_current_move);
		mCurrentMoveTextView.setTypeface(fontExtraBold);
		// The name is looked up by key "move_" plus the type id, so type id 7 uses "move_7".
		mCurrentMoveTextView.setText(Localization.getString("move_"
				+ mWorkoutPage.move.typeId, getActivity()));

		TextView resultTitle = (TextView) mMoveView
				.findViewById(R.id.result_title);
		resultTitle.setTypeface(fontExtraBold);

		EditText result = (EditText) mMoveView
				.findViewById(R.id.result_edittext);
		// Every edit of the field ends in afterTextChanged, which stores the value.
		result.addTextChangedListener(this);

		TextView resultUnit = (TextView) mMoveView.findViewById(R.id.result_unit);
		resultUnit.setTypeface(fontExtraBold);

		return mMoveView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on each resume, returning to the page restarts playback or offers the
		// download again.
		startVideo();
	}

	private void startVideo() {
		// The path is external storage, then "CymeVan", then a file named after the type id.
		// For example, type id 7 gives "ville_7.mp4".
		String videoPath = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
				+ File.separator
				+ "ville_" + mWorkoutPage.move.typeId + ".mp4";
		final File video = new File(videoPath);
		// play the video if it exists, otherwise offer to download it
		if (video.exists()) {
			VideoView moveVideo = (VideoView) mMoveView
					.findViewById(R.id.workout_videoview);
			// Looping is set in the prepared callback because the MediaPlayer is only handed out
			// once the video is prepared.
			moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// make the video loop
					mp.setLooping(true);
				}
			});
			moveVideo.setVideoPath(videoPath);
			moveVideo.start();
		} else {
			// The download is offered only while no offer is open.
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("ville");
			videoDialog.showOnce(getFragmentManager());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text is skipped, so clearing the field keeps the last stored value.
		if (!s.toString().isEmpty()) {
			try {
				// "42.5" is stored as 42.5f, while text such as "42,5" throws and shows the format
				// toast, leaving the stored value unchanged.
				float measurement = Float.parseFloat(s.toString());
				SharedPreferences.Editor ed = mPrefs.edit();
				ed.putFloat(mMeasureId, measurement);
				// The write happens on each accepted edit, so typing "80" first stores 8 and then
				// 80.
				ed.commit();
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), R.string.incorrect_measure_format, Toast.LENGTH_LONG).show();
			}
		}
	}
}
