package fi.cymevan.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * Tells that each tap on the workout view counts a round. Its check box turns the dialog off for
 * good by storing "view_round_counter_info_dialog" = false in appPreferences.
 */
public class RoundCounterInfoDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View dialogLayout = View.inflate(getActivity(), R.layout.round_counter_info_dialog, null);
		dialogLayout.findViewById(R.id.round_counter_info_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox dontShow = (CheckBox) dialogLayout.findViewById(R.id.round_counter_info_dont_show);
				if (dontShow.isChecked()) {
					getActivity().getSharedPreferences("appPreferences", Context.MODE_PRIVATE).edit()
							.putBoolean("view_round_counter_info_dialog", false).commit();
				}
				dismiss();
			}
		});
		return new AlertDialog.Builder(getActivity()).setView(dialogLayout).create();
	}
}
