/*
 * Shows one move as a row: its localized name, with a hard suffix when the move is hard, and an
 * info line chosen from the move's fields. The layout comes from the "layout_id" argument, and
 * only the move_link layout gets a click handler that opens MoveDetailsActivity for the move's
 * type id. For weighted moves the info line uses a saved test result from the
 * "villeAppPreferences" preferences under saved_meas_<typeId>, which SaveFragment.save writes.
 */
package fi.cymevan.app.ville;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.cymevan.app.Const;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;

public class MoveListItemFragment extends Fragment {

    private View moveView;
    private Move move;
    private SharedPreferences mPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        move = getArguments().getParcelable("move_object");
        String moveName = Localization.getString("move_" + move.typeId, getActivity());
        Log.v("MoveListItemFragment", "adding item " + moveName);
        mPrefs = getActivity().getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE);

        int layoutId = getArguments().getInt("layout_id");
        moveView = inflater.inflate(layoutId, container, false);

        if (layoutId == R.layout.move_link) {
            RelativeLayout moveLinkLayout = (RelativeLayout) moveView.findViewById(R.id.move_layout);
            moveLinkLayout.setBackgroundColor(getResources().getColor(R.color.paid_move_background));
            moveLinkLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoveDetailsActivity.class);
                    intent.putExtra(MoveDetailsActivity.TYPEID, move.typeId);
                    startActivity(intent);
                }
            });
        }

        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        TextView tV = (TextView) moveView.findViewById(R.id.move_type_title);
        tV.setTypeface(fontExtraBold);
        String moveTitle = moveName;
        if (move.isHard()) {
            moveTitle = moveTitle + ", " + getString(R.string.hard);
        }
        tV.setText(moveTitle);

        tV = (TextView) moveView.findViewById(R.id.move_info);
        tV.setTypeface(fontRegular);
        float measurement;
        String infoString = "";
        // The first matching case wins: type 49 with any times shows the max-repeats text, then a
        // nonzero weight percent, then times and amount.
        if (move.typeId==49 && !move.getTimes().isEmpty()) {
            infoString = getString(R.string.max_repeats);
        } else if (move.weight_percent!=0) {
            infoString = String.valueOf(move.amount) + " x ";
            // Zero means no result is saved for this type.
            measurement = mPrefs.getFloat("saved_meas_" + move.typeId, 0.0f);
            if (measurement!=0.0f) {
                // With a saved result the weight comes from Const.oneRepeatMax plus the unit;
                // without one the percent is shown, so amount 8 at 70 percent gives "8 x 70%".
                infoString = infoString + String.valueOf(Const.oneRepeatMax(measurement, move.weight_percent)) + " " + getString(R.string.ville_result_unit);
            } else {
                infoString = infoString + String.valueOf(move.weight_percent) + "%";
            }
        } else {
            if (move.getTimes().size()>0) {
                // Times are joined with plus signs: times 30 and 15 give "30 + 15 sec".
                for (int i = 0; i < move.getTimes().size(); i++) {
                    if (i > 0) {
                        infoString = infoString  + " + " ;
                    }
                    infoString = infoString + Integer.toString(move.getTimes().get(i));
                }
                infoString = infoString + " " + getString(R.string.sec);
            }
            // A nonzero amount replaces any times text built above: amount 10 shows "10" and the
            // localized unit.
            if (move.amount!=0) {
                infoString = Integer.toString(move.amount) + " " + Localization.getString(move.unit, getActivity());
            }
        }
        tV.setText(infoString);
        return moveView;
    }


}
