package fi.cymevan.app.socialshare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fi.cymevan.app.R;
import fi.cymevan.app.SelectAppActivity;

/**
 * Dialog for sharing a text to Facebook or Twitter.
 *
 */
public class SocialShareDialog extends DialogFragment
{
    /**
     * Share apps are started from this activity, so their results arrive in its onActivityResult
     * with the request codes below.
     */
    private SelectAppActivity mParentActivity;

    // Packages for opening the social media sites
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_TWITTER = "com.twitter.android";

    // Request codes used when starting the social media apps from the parent activity
    public static final int REQUEST_CODE_FACEBOOK = 10001;
    public static final int REQUEST_CODE_TWITTER = 10002;

    // The text to share, from the arguments
    private String mShareString;

    public SocialShareDialog()
    {
        super();
    }

    public SocialShareDialog(String shareText, SelectAppActivity parentActivity)
    {
        super();

        // Kept in the arguments, so a dialog that the system recreates keeps its text.
        Bundle args = new Bundle();
        args.putString("share_text", shareText);
        setArguments(args);
    }

    /** The dialog has two choices, whether to share with Facebook or Twitter.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        mShareString = getArguments().getString("share_text");
        mParentActivity = (SelectAppActivity) getActivity();

        // Fonts for dialog
        Typeface typefaceExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface typefaceLight     = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        // Inflate layout for dialog
        View dialogLayout = View.inflate(getActivity(), R.layout.social_share_dialog, null);

        // Set typeface for "share via" message
        TextView messageText = (TextView)dialogLayout.findViewById(R.id.share_title);
        messageText.setTypeface(typefaceExtraBold);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout)
                .setPositiveButton(R.string.share_with_facebook, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try // to start facebook if the app for it exists
                        {
                            // Used only as an install check: getPackageInfo throws
                            // NameNotFoundException when the package is absent, which skips the
                            // share and shows the toast.
                            mParentActivity.getPackageManager().getPackageInfo(PACKAGE_FACEBOOK, PackageManager.GET_ACTIVITIES);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, mShareString);
                            // Limiting the intent to this package sends the text straight to that
                            // app without a chooser.
                            intent.setPackage(PACKAGE_FACEBOOK);
                            mParentActivity.startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
                        }
                        catch (PackageManager.NameNotFoundException e) // notify user if facebook app does not exist
                        {
                            // The message is the "could not find" text, a space, then the button
                            // label.
                            Toast.makeText(mParentActivity, getString(R.string.could_not_find_program) + " " + getString(R.string.share_with_facebook), Toast.LENGTH_LONG).show();
                        }

                        // Runs whether or not the app was found.
                        dialog.dismiss();
                    }
                });

        // The same layout is set again. This button mirrors the Facebook one, with the Twitter
        // package and request code.
        builder.setView(dialogLayout)
                .setNegativeButton(R.string.share_with_twitter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try // to start twitter if the app for it exists
                        {
                            mParentActivity.getPackageManager().getPackageInfo(PACKAGE_TWITTER, PackageManager.GET_ACTIVITIES);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, mShareString);
                            intent.setPackage(PACKAGE_TWITTER);
                            mParentActivity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
                        }
                        catch (PackageManager.NameNotFoundException e) // notify user if twitter app does not exist
                        {
                            Toast.makeText(mParentActivity, getString(R.string.could_not_find_program) + " " + getString(R.string.share_with_twitter), Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();
                    }
                });

        return builder.create();
    }

    // Update the buttons with new look
    @Override
    public void onStart()
    {
        // The dialog's buttons exist only once it is shown, which happens in super.onStart(), so
        // the styling must come after this call.
        super.onStart();

        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        Resources res = getActivity().getResources();
        Dialog d = getDialog();

        // button1 is the positive (Facebook) button and button2 the negative (Twitter) one.
        Button positiveButton = (Button)d.findViewById(android.R.id.button1);
        positiveButton.setBackgroundColor(res.getColor(R.color.main_background));
        positiveButton.setTextColor(res.getColor(R.color.text_light));
        // setTextSize(float) uses scaled pixels, so this is 20sp.
        positiveButton.setTextSize(20);
        positiveButton.setTypeface(typefaceRegular);

        Button negativeButton = (Button)d.findViewById(android.R.id.button2);
        negativeButton.setBackgroundColor(res.getColor(R.color.main_background));
        negativeButton.setTextColor(res.getColor(R.color.text_light));
        negativeButton.setTextSize(20);
        negativeButton.setTypeface(typefaceRegular);
    }
}
