/*
 * Builds one page of the workout schedule from a workout and its position passed in as arguments.
 * The header text depends on whether the workout is a test or a numbered training day. The page
 * then adds one compact child fragment per move and a start button that opens a warmup-or-workout
 * dialog. The dialog's choice comes back through onActivityResult under DIALOG_FRAGMENT and starts
 * the warmup or workout activity. Both the click handler and onActivityResult rely on mWorkout and
 * mIndex, which are set in onCreateView.
 */
package fi.cymevan.app.ville;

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

import fi.cymevan.app.GAHelper;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

import java.util.Locale;

public class ScheduleFragment extends Fragment {
    /**
     * Position of this page in the schedule; it is passed on unchanged as the "index" extra to
     * whichever activity is started.
     */
    private int mIndex;
    public Workout mWorkout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires the "index" and "workout_object" arguments, which SchedulePagerAdapter.getItem
		// puts under these same keys.
		mIndex = getArguments().getInt("index");
        mWorkout = getArguments().getParcelable("workout_object");
		View daysWorkoutView = inflater.inflate(R.layout.ville_fragment_schedule,
				container, false);

		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        Locale l = Locale.getDefault();

        TextView workoutPreTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_title);
        workoutPreTitle.setTypeface(fontLight);

        TextView workoutTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_duration_or_rounds);
        workoutTitle.setTypeface(fontExtraBold);

        // The test check comes first, so a test workout shows the test texts whatever its day; a
        // non-test workout with day 0 keeps both texts as the layout inflates them.
        if (mWorkout.test) {
            workoutPreTitle.setText(
                    R.string.schedule_fragment_ville_test_pretitle);
            String title = getString(R.string.schedule_fragment_ville_test_title);
            workoutTitle.setText(title.toUpperCase(l));
        } else if (mWorkout.day != 0) {
            String preTitle = getString(R.string.schedule_fragment_ville_trainingday_pretitle);
            // For example, day 3 shows "3. " followed by the training-day pretitle string.
            workoutPreTitle.setText(mWorkout.day + ". " + preTitle);
            // The series count is the size of the first move's times list, so this branch needs at
            // least one move; 4 times gives "4 " plus the series title, upper-cased in the default
            // locale.
            String title = mWorkout.workoutMoves.get(0).getTimes().size()
                    + " " + getString(R.string.schedule_fragment_ville_series_title);
            workoutTitle.setText(title.toUpperCase(l));
        }

		FragmentTransaction ft = getChildFragmentManager()
				.beginTransaction();
		// Children are added only while the container has none, so a view rebuilt with the child
		// manager's existing fragments does not get a second set; commit runs only on this path.
		if (getChildFragmentManager()
				.findFragmentById(R.id.move_link_fragments_container) == null) {
			for (int move_index = 0; move_index < mWorkout.workoutMoves
					.size(); move_index++) {
				Bundle args = new Bundle();
				MoveListItemFragment moveFragment = new MoveListItemFragment();
				Move move = mWorkout.workoutMoves.get(move_index);
				args.putParcelable("move_object", move);
				args.putInt("layout_id", R.layout.move_compact);
				moveFragment.setArguments(args);
				// Each child is tagged by its position ("move_0", "move_1", …) and receives its
				// move plus the compact layout to inflate.
				ft.add(R.id.move_link_fragments_container, moveFragment,
						"move_" + Integer.toString(move_index));
			}
			ft.commit();
        }
        LinearLayout movesContainer = (LinearLayout) daysWorkoutView.findViewById(R.id.move_link_fragments_container);
        // Tapping the move list asks the host to show its child 2, so the host must be a
        // VilleMainActivity or the cast fails.
        movesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VilleMainActivity) getActivity()).setDisplayedChild(2);
            }
        });

        TextView startButton = (TextView) daysWorkoutView.findViewById(R.id.workout_begin);
        startButton.setTypeface(fontRegular);
        if (mWorkout.test) {
            startButton.setText(getString(R.string.begin_test));
        } else {
            startButton.setText(getString(R.string.begin_train));
        }

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                WarmupOrWorkoutDialog warmupOrWorkoutDialog;
                if (mWorkout.test) {
                    warmupOrWorkoutDialog = new WarmupOrWorkoutDialog(R.string.question_answer_start_test);
                } else {
                    warmupOrWorkoutDialog = new WarmupOrWorkoutDialog(R.string.question_answer_start_workout);
                }
            // Making this fragment the target lets the dialog report its choice to
            // onActivityResult with DIALOG_FRAGMENT as the request code.
            warmupOrWorkoutDialog.setTargetFragment
                    ( ScheduleFragment.this, DIALOG_FRAGMENT );
				warmupOrWorkoutDialog.show(getActivity()
						.getSupportFragmentManager(), null);
            }
        });
		return daysWorkoutView;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a dismissed dialog, starts nothing.
        if (requestCode == DIALOG_FRAGMENT) {
            if (resultCode == WarmupOrWorkoutDialog.START_WARMUP) {
                // Each start sends a UX event named for the choice with the workout's type string,
                // then passes the workout and index under the same keys this page was given.
                GAHelper.sendUxEvent("VilleStartWarmup", mWorkout.typeString(getActivity()));
                Intent intent = new Intent(getActivity(), WarmupActivity.class);
                intent.putExtra("workout_object", mWorkout);
                intent.putExtra("index", mIndex);
                startActivity(intent);
            } else if (resultCode == WarmupOrWorkoutDialog.START_WORKOUT) {
                GAHelper.sendUxEvent("VilleStartTraining", mWorkout.typeString(getActivity()));
                Intent intent = new Intent(getActivity(), WorkoutActivity.class);
                intent.putExtra("workout_object", mWorkout);
                intent.putExtra("index", mIndex);
                startActivity(intent);
            }
        }
    }

    /**
     * Request code that marks results coming from the start dialog.
     */
    public final static int DIALOG_FRAGMENT = 1;
}
