/*
 * Final page of the workout pager: it shows the date, a comment field and a save button, and can
 * list the workout's results as child MeasureFragments. setMeasurements reads each workout move's
 * value from meas_<typeId> in the "villeAppPreferences" preferences and adds or refreshes one
 * result row per move type. save records the activity's index as completed. For test workouts
 * other than type 14 it also copies every meas_ value to saved_meas_, where MoveListItemFragment
 * reads it, and any zero value stops the save with a prompt. It then writes a diary entry and
 * closes the activity.
 */
package fi.cymevan.app.ville;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveFragment extends Fragment {

    private View mSaveView;
    private Workout mWorkout;
    /**
     * Display date, with day and month written without leading zeros.
     */
    private String mDateText;
    private DiaryDataSource mDiaryDataSource;
    private SharedPreferences mPrefs;
    /**
     * Date passed to the diary entry in save; it is set in onCreateView.
     */
    private String mWorkoutDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mWorkout = getArguments().getParcelable("workout_object");

        mSaveView = inflater.inflate(R.layout.ville_fragment_save_view, container, false);

        TextView tV;

        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        // The data source is opened and closed around the single write in save.
        mDiaryDataSource = new DiaryDataSource(getActivity());
        mPrefs = getActivity().getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE);

        tV = (TextView) mSaveView.findViewById(R.id.motivation_title);
        tV.setTypeface(fontExtraBold);

        tV = (TextView) mSaveView.findViewById(R.id.motivation_subtitle);
        tV.setTypeface(fontLight);

        tV = (TextView) mSaveView.findViewById(R.id.save_date_title);
        tV.setTypeface(fontLight);

        tV = (TextView) mSaveView.findViewById(R.id.save_comments_title);
        tV.setTypeface(fontLight);

        tV = (TextView) mSaveView.findViewById(R.id.save_date);
        tV.setTypeface(fontBold);

        Locale locale = Locale.getDefault();
        SimpleDateFormat dateformat = new SimpleDateFormat("d.M.yyyy", locale);
        mDateText = dateformat.format(Calendar.getInstance().getTime());
        tV.setText(mDateText);

        TextView mSaveButton = (TextView) mSaveView.findViewById(R.id.workout_save);
        mSaveButton.setTypeface(fontRegular);
        mSaveButton.setText(getString(R.string.save));
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });

        // use the saved workout start date, or today's date if none is saved
        mWorkoutDate = mPrefs.getString("workout_start_date","");
        // getString returns the empty default when no start date is stored.
        if (mWorkoutDate.isEmpty()) {
            SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            mWorkoutDate = dateSaveFormat.format(Calendar.getInstance().getTime());
            Log.v("SaveFragment", "onCreateView, date: " + mWorkoutDate);
        } else {
            Log.v("SaveFragment", "onCreateView, loaded from shared preferences: " + mWorkoutDate);
        }

        return mSaveView;
    }

    /**
     * Needs onCreateView to have run, since it uses mWorkout and mPrefs. Rows are tagged with the
     * move type id. An existing row only gets its value refreshed, and new rows are batched into
     * one transaction committed at the end.
     */
    public void setMeasurements() {
        FragmentTransaction ft;
        MeasureFragment measureFragment;
        ft = getChildFragmentManager().beginTransaction();
        Bundle args;
        for (Move move : mWorkout.workoutMoves) {
            args = new Bundle();
            measureFragment = (MeasureFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(move.typeId));
            if (measureFragment != null) {
                // A missing value reads as 0.
                measureFragment.updateMeasure(mPrefs.getFloat("meas_" + move.typeId, 0.0f));
            } else {
                measureFragment = new MeasureFragment();
                args.putParcelable("move_object", move);
                args.putFloat("measure", mPrefs.getFloat("meas_" + move.typeId, 0.0f));
                measureFragment.setArguments(args);
                ft.add(R.id.results_container, measureFragment, String.valueOf(move.typeId));
            }
        }
        ft.commit();
    }

    public void save() {
        // let's save the date and comment
        EditText commentEditText = (EditText) getActivity().findViewById(R.id.save_comments_field);
        String comment = commentEditText.getText().toString();

        SharedPreferences prefs = getActivity().getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // The host must be WorkoutActivity, or this cast throws ClassCastException.
        int index = ((WorkoutActivity) getActivity()).getIndex();
        // Edits stay pending until ed.commit below, so an early return drops them all.
        ed.putInt("training_state_completed",index);
        if (mWorkout.test && mWorkout.typeId!=14) {
            // save the workout results for later use
            for (Move move : mWorkout.workoutMoves) {
                float measurement = mPrefs.getFloat("meas_" + move.typeId, 0.0f);
                // Zero counts as no result entered: the toast asks for results and the method
                // returns before the commit. Neither the completion index nor any copied result is
                // stored, and no diary entry is written.
                if (measurement != 0.0f) {
                    ed.putFloat("saved_meas_" + move.typeId, measurement);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),R.string.input_test_results,Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // commit writes the preferences synchronously before the diary write that follows.
        ed.commit();

        // and test result(s) to the diary
        mDiaryDataSource.open();
        // The diary entry gets the whole workout, the start date and the typed comment.
        mDiaryDataSource.createDiaryEntry(4, this.mWorkout, mWorkoutDate, 0L, 0L, comment, getActivity());
        mDiaryDataSource.close();

        Log.v("SaveFragment", "Saving index " + index + " as completed");
        Toast.makeText(getActivity().getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

        // Finishing the activity ends the workout flow after saving.
        getActivity().finish();
    }

}
