/*
 * Asks whether to start the workout or the warm-up, and reports the answer by calling the target
 * fragment's onActivityResult. It passes the target request code with START_WORKOUT or
 * START_WARMUP as the result code. The positive button label comes from the yes_id argument, so
 * the dialog is meant to be built with the one-argument constructor, and a target fragment must be
 * set before a button is pressed. onStart restyles both buttons once the dialog exists.
 */
package fi.cymevan.app.ville;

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

	public static final int START_WARMUP = 1;
	public static final int START_WORKOUT = 2;

	/**
	 * Read from the arguments in onCreateDialog; if yes_id is absent, getInt yields 0.
	 */
	private int mYesId;

	/**
	 * The fragment manager uses this empty constructor when it recreates the dialog, and it
	 * restores the arguments stored by the other constructor.
	 */
	public WarmupOrWorkoutDialog(){
	}

	public WarmupOrWorkoutDialog(int yesStringID){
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

		View dialogView = View.inflate(getActivity(), R.layout.ville_warmup_or_workout_dialog, null);

		//Set text fonts.
		TextView questionView = (TextView) dialogView.findViewById(R.id.warmup_or_workout_question);
		questionView.setTypeface(fontExtraBold);

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView)
		.setPositiveButton(mYesId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Send the positive button event back to the target fragment
				getTargetFragment().onActivityResult(getTargetRequestCode(), START_WORKOUT, getActivity().getIntent());
				dialog.dismiss();
			}
		});

		// The same view is set again; the negative button carries the warm-up answer and its label
		// is fixed.
		builder.setView(dialogView)
		.setNegativeButton(R.string.question_answer_start_warmup, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Send the negative button event back to the target fragment
				getTargetFragment().onActivityResult(getTargetRequestCode(), START_WARMUP, getActivity().getIntent());
				dialog.dismiss();
			}
		});

		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onStart() { 
		super.onStart();

		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		Resources res = getActivity().getResources();
		Dialog dialog = getDialog();

		// button1 and button2 are the platform ids of the positive and negative buttons. They
		// exist only after the dialog is shown in super.onStart(), which is why styling happens
		// here rather than in onCreateDialog.
		Button button1 = (Button) dialog.findViewById(android.R.id.button1);

		button1.setBackgroundColor(res.getColor(R.color.paid_main_background));
		button1.setTextColor(res.getColor(R.color.text_light));
		button1.setTextSize(20.0f);
		button1.setTypeface(fontRegular);

		Button button2 = (Button) dialog.findViewById(android.R.id.button2);

		button2.setBackgroundColor(res.getColor(R.color.paid_main_background));
		button2.setTextColor(res.getColor(R.color.text_light));
		button2.setTextSize(20.0f);
		button2.setTypeface(fontRegular);
	}
}
