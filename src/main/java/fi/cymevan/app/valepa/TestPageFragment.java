/*
 * Shows one test page of a workout inside a pager: the localized move name, a field for the user's
 * result, an optional button that jumps to another pager page, and a looping video of the move.
 * Its arguments bundle supplies the page object, a first-page flag and a measure id, all read in
 * onCreateView. That method must run before onResume, because startVideo uses the inflated view
 * and the page object. Each edit of the result field is written at once to the
 * "valepaAppPreferences" file under the measure id.
 */
package fi.cymevan.app.valepa;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;

public class TestPageFragment extends Fragment implements TextWatcher {

    private WorkoutPage mWorkoutPage;
    /**
     * Taken from the "first" argument and false when it is absent; when true, it only hides the
     * left arrow.
     */
    private Boolean mThisIsFirstPage;
    private SharedPreferences mPrefs;
    /**
     * Preference key for this page's typed result; pages that share a measure id overwrite each
     * other's value.
     */
    private String mMeasureId;
    private TextView mJumpButton;
    private View mMoveView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        // The fragment must be created with an arguments bundle; without one, getArguments()
        // returns null and these reads throw.
        mWorkoutPage = getArguments().getParcelable("workout_page_object");
        mThisIsFirstPage = getArguments().getBoolean("first", false);
        mMeasureId = getArguments().getString("measure_id");
        mPrefs = getActivity().getSharedPreferences("valepaAppPreferences", Context.MODE_PRIVATE);

        mMoveView =  inflater.inflate(R.layout.valepa_fragment_test_page_view, container, false);
        // Alpha 0 makes the arrow invisible while it keeps its place in the layout.
        if(mThisIsFirstPage) {
            ((ImageView) mMoveView.findViewById(R.id.arrow_left)).setAlpha(0f);
        }
        TextView currentMoveTextView = (TextView) mMoveView.findViewById(R.id.workout_current_move);

        currentMoveTextView.setTypeface(fontExtraBold);
        currentMoveTextView.setText(Localization.getString(mWorkoutPage.move.type, getActivity()));

        TextView resultTitle = (TextView) mMoveView.findViewById(R.id.result_title);
        resultTitle.setTypeface(fontExtraBold);

        EditText result = (EditText) mMoveView.findViewById(R.id.result_edittext);
        // The fragment is its own watcher; of the three callbacks, only afterTextChanged does any
        // work.
        result.addTextChangedListener(this);

        TextView resultUnit = (TextView) mMoveView.findViewById(R.id.result_unit);
        resultUnit.setTypeface(fontExtraBold);

        mJumpButton = (TextView) mMoveView.findViewById(R.id.workout_page_jump_button);
        if(mWorkoutPage.jumpButtonText != null) {
            mJumpButton.setTypeface(fontRegular);
            mJumpButton.setText(mWorkoutPage.jumpButtonText);
            mJumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An index of 0 or less is ignored, so the button cannot jump to the first
                    // page; with indexToJump 4, the pager moves to page 4.
                    if(mWorkoutPage.indexToJump > 0) {
                        // The pager is looked up in the hosting activity's layout, so the host
                        // must contain R.id.pager.
                        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                        viewPager.setCurrentItem(mWorkoutPage.indexToJump);
                    }
                }
            });
        } else {
            // Without text, the button is only made transparent and gets no click listener, so
            // taps on it do nothing.
            mJumpButton.setAlpha(0.0f);
        }

        return mMoveView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, playback starts again each time the page returns to
        // the foreground.
        startVideo();
    }
    private void startVideo() {

        // The path is built from the move type. For example, type "squat" gives <external
        // storage>/CymeVan/valepa_squat.mp4.
        String videoPath = Environment.getExternalStorageDirectory()
                + File.separator + "CymeVan" + File.separator
                + "valepa_" + mWorkoutPage.move.type + ".mp4";
        File video = new File(videoPath);
        if (video.exists()) {
            VideoView moveVideo = (VideoView) mMoveView.findViewById(R.id.workout_videoview);
            moveVideo.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set here because the MediaPlayer is only handed out once the
                    // VideoView has prepared the file.
                    mp.setLooping(true);
                }

            });
            moveVideo.setVideoPath(videoPath);
            moveVideo.start();
        } else {
            // While the file is missing, the page offers the download on every resume, unless an
            // offer is open already.
            VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("valepa");
            videoDialog.showOnce(getFragmentManager());
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        SharedPreferences.Editor ed = mPrefs.edit();
        // The whole current text is stored on each keystroke and replaces the earlier value; an
        // emptied field stores an empty string.
        ed.putString(mMeasureId, s.toString());
        // commit() writes to disk synchronously on the UI thread before it returns.
        ed.commit();
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
