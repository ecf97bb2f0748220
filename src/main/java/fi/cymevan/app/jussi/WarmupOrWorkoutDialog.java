/*
 * Asks whether to warm up first or go straight to the workout, and reports the answer to the
 * target fragment through its onActivityResult. The report carries the target request code and the
 * hosting activity's intent as data. The positive button label comes from a string id stored in
 * the arguments. onStart restyles both buttons once the dialog exists. A target fragment must be
 * set before showing, because both buttons call getTargetFragment.
 */
package fi.cymevan.app.jussi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fi.cymevan.app.R;

public class WarmupOrWorkoutDialog extends DialogFragment {
	/**
	 * Read from the arguments in onCreateDialog rather than kept from the constructor.
	 */
	private int mYesId;

	/**
	 * Passed as the resultCode of onActivityResult: the positive button reports START_WORKOUT and
	 * the negative button reports START_WARMUP.
	 */
	public final static int START_WARMUP = 1;
	public final static int START_WORKOUT = 2;

	/**
	 * Public no-argument constructor that the system uses to recreate the fragment; a dialog built
	 * this way has no yes_id argument.
	 */
	public WarmupOrWorkoutDialog() {
		super();
	}

	public WarmupOrWorkoutDialog(int yesStringID) {
		super();

		// Kept in the arguments, so a dialog that the system recreates keeps its label.
		Bundle args = new Bundle();
		args.putInt("yes_id", yesStringID);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mYesId = getArguments().getInt("yes_id");
		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

		View dialogView = View.inflate(getActivity(), R.layout.jussi_warmup_or_workout_dialog, null);

		TextView questionTextView = (TextView) dialogView.findViewById(R.id.warmup_or_workout_question);
		questionTextView.setTypeface(fontExtraBold);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The positive button, labelled with the caller's string id, reports START_WORKOUT.
		builder.setView(dialogView).setPositiveButton(mYesId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getTargetFragment().onActivityResult(getTargetRequestCode(), START_WORKOUT, getActivity().getIntent());
				dialog.dismiss();
			}
		});

		// The same view is set again, and the negative button, which has a fixed warm-up label,
		// reports START_WARMUP.
		builder.setView(dialogView).setNegativeButton(R.string.question_answer_start_warmup, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getTargetFragment().onActivityResult(getTargetRequestCode(), START_WARMUP, getActivity().getIntent());
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();

		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

		Resources res = getActivity().getResources();
		Dialog dialog = getDialog();
		// button1 and button2 are the dialog's positive and negative buttons. They exist only once
		// the dialog is shown, which super.onStart has just done.
		final Button button1 = (Button) dialog.findViewById(android.R.id.button1);
		button1.setBackgroundColor(res.getColor(R.color.jussi_main_background));
		button1.setTextColor(res.getColor(R.color.text_light));
		// setTextSize with a plain number uses scaled pixels, so both buttons get 20 sp text.
		button1.setTextSize(20);
		button1.setTypeface(fontRegular);

		final Button button2 = (Button) dialog.findViewById(android.R.id.button2);
		button2.setBackgroundColor(res.getColor(R.color.jussi_main_background));
		button2.setTextColor(res.getColor(R.color.text_light));
		button2.setTextSize(20);
		button2.setTypeface(fontRegular);
	}
}
