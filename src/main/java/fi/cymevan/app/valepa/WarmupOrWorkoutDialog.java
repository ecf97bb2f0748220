/*
 * Asks whether to start the warmup or the workout, and sends the answer to the target fragment
 * rather than to the activity. The positive button's label comes from the string id given to the
 * constructor and kept in the arguments. onCreateDialog reads that id back, builds an AlertDialog
 * around the inflated question layout and wires both buttons. onStart restyles the buttons
 * afterwards, because they are only found once the dialog is shown.
 */
package fi.cymevan.app.valepa;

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
	 * These are passed as the resultCode of onActivityResult, so the target fragment compares
	 * against them to tell the two answers apart.
	 */
	public static final int START_WORKOUT = 2;
	public static final int START_WARMUP = 1;
	
	private int mYesId;

    /**
     * onCreateDialog needs the arguments set by the other constructor. The system restores those
     * arguments when it recreates the fragment through this one.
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
	// Use the Builder class for convenient dialog construction
		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
		
		
        View alertView = View.inflate(getActivity(), R.layout.valepa_warmup_or_workout_dialog, null);
        TextView alertTextView = (TextView) alertView.findViewById(R.id.warmup_or_workout_question);
		alertTextView.setTypeface(fontExtraBold);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(alertView)
	           .setPositiveButton(mYesId, new DialogInterface.OnClickListener() {
	               // The caller must have set a target fragment through setTargetFragment before
	               // showing the dialog. Its request code comes back unchanged, with the
	               // activity's launch intent as the data.
	               public void onClick(DialogInterface dialog, int id) {
	                   // Send the positive button event back to the target fragment
	                   getTargetFragment().onActivityResult(getTargetRequestCode(), START_WORKOUT, getActivity().getIntent());
	                   dialog.dismiss();
	               }
	           });
		
		builder.setView(alertView)
	           .setNegativeButton(R.string.question_answer_start_warmup, new DialogInterface.OnClickListener() {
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
    	// button1 and button2 are the platform ids of the positive and negative buttons. They are
    	// looked up here because the dialog has been shown by onStart.
    	Button answer_yes = (Button) dialog.findViewById(android.R.id.button1);
    	answer_yes.setBackgroundColor(res.getColor(R.color.paid_main_background));
    	answer_yes.setTextColor(res.getColor(R.color.text_light));
		// The one-argument setTextSize uses scaled pixels, so 20 follows the user's font size
		// setting.
		answer_yes.setTextSize(20);
		answer_yes.setTypeface(fontRegular);
    	
    	Button answer_no = (Button) dialog.findViewById(android.R.id.button2);
    	answer_no.setBackgroundColor(res.getColor(R.color.paid_main_background));
    	answer_no.setTextColor(res.getColor(R.color.text_light));
    	answer_no.setTextSize(20);
		answer_no.setTypeface(fontRegular);
	}
	
}
