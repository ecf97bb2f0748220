/*
 * Shows one day's workout from a Workout parcelable in its arguments. It writes either the
 * duration in minutes or the round count, and adds one compact MoveFragment per move as a child
 * fragment. Tapping the moves area asks the hosting NooraMainActivity to flip to its child 3, and
 * the begin button starts WorkoutActivity with the same Workout. The fragment must be hosted by
 * NooraMainActivity and created with a "workout_object" argument.
 */
package fi.cymevan.app.noora;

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

import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

import java.util.Locale;

public class DaysWorkoutFragment extends Fragment{
    /**
     * Filled from the arguments on each onCreateView and handed on unchanged to WorkoutActivity.
     */
    public Workout mWorkout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View daysWorkoutView = inflater.inflate(R.layout.noora_fragment_days_workout, container, false);
        // getArguments() must be non-null, so the fragment only works when setArguments was called
        // with a Workout under this key.
        mWorkout = getArguments().getParcelable("workout_object");
        
        Typeface font_extra_bold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface font_light = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        
		// Needed for uppercase naming of language strings
		Locale l = Locale.getDefault();
		
		// Pre workout problem statement
		TextView workoutPreTitle = (TextView)daysWorkoutView.findViewById(R.id.workout_pre_title);
		workoutPreTitle.setTypeface(font_light);
		
		// Workout duration or rounds
		TextView durOrRndTextView = (TextView)daysWorkoutView.findViewById(R.id.workout_duration_or_rounds);
		durOrRndTextView.setTypeface(font_extra_bold);
		// Duration wins over rounds, and with both zero the text view keeps what the layout gives
		// it. The duration is divided by 60 with integer division, so 1500 shows "25 MIN" and 90
		// shows "1 MIN".
		if (mWorkout.duration != 0) {
			durOrRndTextView.setText(new StringBuilder()
				.append(Integer.toString(mWorkout.duration/60))
				.append(" ")
				.append(getString(R.string.min).toUpperCase(l))
				.toString());
		} else if (mWorkout.rounds != 0) {
			// Exactly one round picks the singular string; any other nonzero count picks the
			// plural.
			if (mWorkout.rounds == 1) {
				durOrRndTextView.setText(new StringBuilder()
					.append(Integer.toString(mWorkout.rounds))
					.append(" ")
					.append(getString(R.string.round).toUpperCase(l))
					.toString());
			} else {
				durOrRndTextView.setText(new StringBuilder()
					.append(Integer.toString(mWorkout.rounds))
					.append(" ")
					.append(getString(R.string.rounds).toUpperCase(l))
					.toString());
			}
		}
		
		// Post workout problem statement/solution
		TextView workoutPostTitle = (TextView)daysWorkoutView.findViewById(R.id.workout_post_title);
		workoutPostTitle.setTypeface(font_light);
		
		// Fill the moves section with MoveFragment's
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// The child FragmentManager restores its fragments when the view is recreated, so moves
		// are added only while the container holds none, which keeps a second set from appearing.
		// All moves go in one transaction, tagged move_0, move_1 and so on by index.
		if (getChildFragmentManager().findFragmentById(R.id.move_link_fragments_container) == null) {
			for (int move_index=0; move_index < mWorkout.workoutMoves.size(); move_index++) {
				Bundle args = new Bundle();
				MoveFragment moveFragment = new MoveFragment();
				Move move = mWorkout.workoutMoves.get(move_index);
				args.putParcelable("move_object", move);
				// MoveFragment attaches no click handler to the compact layout, so taps reach the
				// container listener below.
				args.putInt("layout_id", R.layout.move_compact);
				moveFragment.setArguments(args);
			    ft.add(R.id.move_link_fragments_container, moveFragment, "move_"+Integer.toString(move_index));
			}
			ft.commit();
		}
		
		LinearLayout movesContainer = (LinearLayout)daysWorkoutView.findViewById(R.id.move_link_fragments_container);
		// Index 3 is the same flipper page the moves menu item opens; the cast throws if the host
		// is another activity.
		movesContainer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
					((NooraMainActivity)getActivity()).setDisplayedChild(3);
			}
		});
		
		// ***** START A WORKOUT *****
		TextView startTextView = (TextView)daysWorkoutView.findViewById(R.id.workout_begin);
		startTextView.setTypeface(font_regular);
		startTextView.setText(getString(R.string.begin));
		startTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start a new WorkoutActivity
				Intent intent = new Intent(getActivity(), WorkoutActivity.class);
				// The Workout travels as a parcelable under the same "workout_object" key this
				// fragment reads.
				intent.putExtra("workout_object", mWorkout);
				startActivity(intent);
			}

		});
		
        return daysWorkoutView;
    }
}
