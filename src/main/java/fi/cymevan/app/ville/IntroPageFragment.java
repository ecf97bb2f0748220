/*
 * Shows one introduction page chosen by the integer argument "page": its title and body text are
 * looked up by localization keys built from that index and set in bold and light fonts. Page 1
 * also shows an image that opens a video when tapped.
 */
package fi.cymevan.app.ville;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;

public class IntroPageFragment extends Fragment {

    // This fragment is used as an introduction page

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        ViewGroup introPage = (ViewGroup) inflater.inflate(R.layout.ville_intro_page_fragment, container, false);

        // The arguments bundle must be set; a missing "page" entry reads as 0.
        final int pageIndex = getArguments().getInt("page");

        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

        TextView tV = (TextView) introPage.findViewById(R.id.intro_page_title);
        tV.setTypeface(fontBold);
        // Page 2, for example, reads the key ville_intro_page2_title, and the body below reads
        // ville_intro_page2_content.
        tV.setText(Localization.getString("ville_intro_page" + String.valueOf(pageIndex) + "_title", getActivity()));

        tV = (TextView) introPage.findViewById(R.id.intro_page_content);
        tV.setTypeface(fontLight);
        tV.setText(Localization.getString("ville_intro_page" + String.valueOf(pageIndex) + "_content", getActivity()));

        // Other pages leave the image view as the layout defines it.
        if (pageIndex==1) {
            ImageView linkToYoutube = (ImageView) introPage.findViewById(R.id.intro_page_image);
            linkToYoutube.setImageResource(R.drawable.ville_videolink);
            linkToYoutube.setVisibility(View.VISIBLE);
            linkToYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW hands the address to whatever app on the device can open it.
                    Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=UTQAo4CgoFE"));
                    startActivity(youtubeIntent);
                }
            });
        }
        // Return the View
        return introPage;
    }

}
