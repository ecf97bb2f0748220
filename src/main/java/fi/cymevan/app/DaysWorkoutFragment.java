/*
 * Builds one day's workout page from the Workout in its arguments: a type line, a
 * duration-or-rounds line, one MoveFragment row per move, and a begin button that hands the same
 * Workout to WorkoutActivity. The move rows are child fragments, added once here and restored by
 * the child fragment manager after a recreation. Tapping the moves area switches the main screen's
 * flipper instead of opening a single move.
 */
package fi.cymevan.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.cymevan.app.util.Workout;

import java.util.Locale;

/**
 * One day's workout page of the 365 program. The arguments hold "workout_object" and
 * "create_day", the day the page was made for.
 */
public class DaysWorkoutFragment extends Fragment {

	public Workout mWorkout;

	/**
	 * Bundle.getLong gives 0 when "create_day" is missing.
	 */
	public long getCreateDay() {
		return getArguments().getLong("create_day");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View daysWorkoutView = inflater.inflate(R.layout.fragment_days_workout, container, false);
		mWorkout = getArguments().getParcelable("workout_object");

		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		Locale l = Locale.getDefault();

		TextView workoutPreTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_pre_title);
		workoutPreTitle.setTypeface(fontLight);
		workoutPreTitle.setText(mWorkout.typeString(getActivity()));

		TextView durOrRndTextView = (TextView) daysWorkoutView.findViewById(R.id.workout_duration_or_rounds);
		durOrRndTextView.setTypeface(fontExtraBold);
		// Duration is checked before rounds and is taken as seconds, so 600 shows "10 MIN". When
		// both are 0, the view keeps its text from the layout.
		if (mWorkout.duration != 0) {
			durOrRndTextView.setText(mWorkout.duration / 60 + " " + getString(R.string.min).toUpperCase(l));
		} else if (mWorkout.rounds != 0) {
			// Only exactly 1 round uses the singular string, so 5 gives "5 ROUNDS".
			durOrRndTextView.setText(mWorkout.rounds + " " + getString(mWorkout.rounds == 1 ? R.string.round : R.string.rounds).toUpperCase(l));
		}

		TextView workoutPostTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_post_title);
		workoutPostTitle.setTypeface(fontLight);

		// After a recreation the restored rows are found here, and adding them again would stack a
		// second set.
		if (getChildFragmentManager().findFragmentById(R.id.move_link_fragments_container) == null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			for (int moveIndex = 0; moveIndex < mWorkout.workoutMoves.size(); moveIndex++) {
				Bundle args = new Bundle();
				args.putParcelable("move_object", mWorkout.workoutMoves.get(moveIndex));
				args.putInt("index", moveIndex);
				MoveFragment moveFragment = new MoveFragment();
				moveFragment.setArguments(args);
				// Each row gets its position as "index" and the tag "move_<index>". No "is_link"
				// is put, so the rows use the compact layout.
				ft.add(R.id.move_link_fragments_container, moveFragment, "move_" + moveIndex);
			}
			ft.commit();
		}

		LinearLayout movesContainer = (LinearLayout) daysWorkoutView.findViewById(R.id.move_link_fragments_container);
		movesContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CymeVanMainActivity) getActivity()).setDisplayedChild(3);
			}
		});

		TextView startTextView = (TextView) daysWorkoutView.findViewById(R.id.workout_begin);
		startTextView.setTypeface(fontRegular);
		startTextView.setText(getString(R.string.begin));
		startTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WorkoutActivity.class);
				intent.putExtra("workout_object", mWorkout);
				startActivity(intent);
			}
		});

		return daysWorkoutView;
	}
}
