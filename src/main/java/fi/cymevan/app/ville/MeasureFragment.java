/*
 * Shows one result row: the localized name of the move from the "move_object" argument and its
 * measured value from the "measure" argument, followed by the result unit. updateMeasure later
 * rewrites only the value.
 */
package fi.cymevan.app.ville;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;

public class MeasureFragment extends Fragment {

    private Move move;
    private View measureView;
    private float measurement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        move = getArguments().getParcelable("move_object");
        // A missing "measure" entry reads as 0.
        measurement = getArguments().getFloat("measure");
        String moveName = Localization.getString("move_" + move.typeId, getActivity());
        measureView = inflater.inflate(R.layout.result_item, container, false);

        Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        TextView tV = (TextView) measureView.findViewById(R.id.result_move);
        tV.setTypeface(fontRegular);
        tV.setText(moveName);

        tV = (TextView) measureView.findViewById(R.id.result_value);
        tV.setTypeface(fontRegular);
        // A value of 82.5 shows as "82.5", then a space and the unit string.
        tV.setText(String.valueOf(measurement) + " " + getString(R.string.ville_result_unit));

        return measureView;
    }

    /**
     * measureView is set in onCreateView, so this works only once the view has been created.
     */
    public void updateMeasure(float newMeasurement) {

        TextView tV = (TextView) measureView.findViewById(R.id.result_value);
        tV.setText(String.valueOf(newMeasurement) + " " + getString(R.string.ville_result_unit));
    }
}
