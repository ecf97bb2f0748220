/*
 * Final step of a workout: shows today's date, a comment field and a save button. Saving writes a
 * diary entry with the workout, a workout date and the comment through DiaryDataSource. It then
 * stores the host activity's index as "training_state_completed" in "valepaAppPreferences", shows
 * a toast and finishes the activity. The workout date comes from the "workout_start_date"
 * preference, or today when that is empty.
 */
package fi.cymevan.app.valepa;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveFragment extends Fragment {

	private View mSaveView;
	private Workout mWorkout;
	/**
	 * Created in onCreateView. save() opens it just before its single write and closes it right
	 * after.
	 */
	private DiaryDataSource mDiaryDataSource;
	/**
	 * Display-only date in "d.M.yyyy" form without zero padding: day 5 of month 3 shows as "5.3."
	 * followed by the year.
	 */
	private String mDateText;
	private SharedPreferences mPrefs;
	/**
	 * Date passed to the diary entry. When it is taken from today it uses the padded "dd.MM.yyyy"
	 * form, so day 5 of month 3 becomes "05.03." followed by the year, unlike the displayed text.
	 */
	private String mWorkoutDate;

	public SaveFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mWorkout = getArguments().getParcelable("workout_object");

		mSaveView = inflater.inflate(R.layout.valepa_fragment_save_view, container,false);

		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

		mDiaryDataSource = new DiaryDataSource(getActivity());
		mPrefs = getActivity().getSharedPreferences("valepaAppPreferences", Context.MODE_PRIVATE);
		TextView motivationTitleTextView = (TextView) mSaveView.findViewById(R.id.motivation_title);
		motivationTitleTextView.setTypeface(fontExtraBold);
		TextView motivationSubtitleTextView = (TextView) mSaveView.findViewById(R.id.motivation_subtitle);
		motivationSubtitleTextView.setTypeface(fontLight);

		TextView dateTitleTextView = (TextView) mSaveView.findViewById(R.id.save_date_title);
		dateTitleTextView.setTypeface(fontLight);

		TextView commentsTitleTextView = (TextView) mSaveView.findViewById(R.id.save_comments_title);
		commentsTitleTextView.setTypeface(fontLight);

		TextView dateTextView = (TextView) mSaveView.findViewById(R.id.save_date);
		dateTextView.setTypeface(fontBold);

		Locale locale = Locale.getDefault();
		SimpleDateFormat dateformat = new SimpleDateFormat("d.M.yyyy", locale);
		mDateText = dateformat.format(Calendar.getInstance().getTime());
		dateTextView.setText(mDateText);

		TextView mSaveButton = (TextView) mSaveView.findViewById(R.id.workout_save);
		mSaveButton.setTypeface(fontRegular);
		mSaveButton.setText(getString(R.string.save));

		mSaveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				save();
			}
		});


		// The empty-string default means "no start date stored". Only in that case does today's
		// date fill in.
		mWorkoutDate = mPrefs.getString("workout_start_date", "");
		if (mWorkoutDate.isEmpty())
		{
			SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy",Locale.getDefault());
			mWorkoutDate = dateSaveFormat.format(Calendar.getInstance().getTime());
			Log.v("SaveFragment", "onCreateView, date: " + mWorkoutDate);
		}
		else
			Log.v("SaveFragment", "onCreateView, loaded from shared preferences: " + mWorkoutDate);	

		return mSaveView;

	}

	/**
	 * Uses getView(), so it only works between onCreateView returning and the view being
	 * destroyed. The comment text is also written to the debug log.
	 */
	public void setComment(String comment)
	{
		Log.d("SaveFragment", comment);
		EditText commentsField = (EditText) getView().findViewById(R.id.save_comments_field);
		commentsField.setText(comment);
	}

	public void save()
	{
		// The field is found through the activity's view tree rather than getView(). It is found
		// while this fragment's view is attached to the activity.
		EditText commentEditText = (EditText) getActivity().findViewById(R.id.save_comments_field);
		String comment = commentEditText.getText().toString();
		mDiaryDataSource.open();
		mDiaryDataSource.createDiaryEntry(2, mWorkout, mWorkoutDate, 0, 0, comment, this.getActivity());
		mDiaryDataSource.close();

		SharedPreferences prefs = getActivity().getSharedPreferences("valepaAppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The host must be a WorkoutActivity or this cast throws. The stored index replaces any
		// earlier completed index.
		int index = ((WorkoutActivity)getActivity()).getIndex();
		editor.putInt("training_state_completed", index);
		// commit writes synchronously, so the value is stored before the activity finishes below.
		editor.commit();
		Log.v("SaveFragment", "Saving index " + index + " as completed");
		Toast.makeText(getActivity().getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();
		getActivity().finish();
	}

}
