/*
 * Builds one page of the intro. The "page" argument picks the localized title and content keys,
 * and page 1 also shows an image that opens an intro video through a view intent.
 */
package fi.cymevan.app.jussi;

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {					
		ViewGroup introPage = (ViewGroup) inflater.inflate(
				R.layout.jussi_intro_page_fragment, container, false);
		
		Bundle args = getArguments();
		// A missing "page" value reads as 0.
		final int pageIndex = args.getInt("page");		
		
		Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(),
			    "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(),
			    "OpenSans-Light.ttf");		
		
		TextView titleView = (TextView) introPage.findViewById(R.id.intro_page_title);
		titleView.setTypeface(fontBold);
		// Keys are built from the index: page 2, for example, looks up "jussi_intro_page2_title"
		// and "jussi_intro_page2_content".
		titleView.setText(Localization.getString("jussi_intro_page"+pageIndex+"_title", getActivity()));
		
		TextView contentView = (TextView) introPage.findViewById(R.id.intro_page_content);
		contentView.setTypeface(fontLight);
		contentView.setText(Localization.getString("jussi_intro_page"+pageIndex+"_content", getActivity()));
		
		if(pageIndex==1){
			ImageView linkToYoutube = (ImageView) introPage.findViewById(R.id.intro_page_image);			
			linkToYoutube.setImageResource(R.drawable.jussi_videolink);
			// Only page 1 makes the image visible here; other pages leave it as the layout defines
			// it.
			linkToYoutube.setVisibility(View.VISIBLE);
			linkToYoutube.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// ACTION_VIEW hands the link to whichever app handles it, and startActivity
					// throws if no app does.
					Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=WRxQKEFtFio"));
					startActivity(youtubeIntent);					
				}
			});
		}
		
		return introPage;
	}	
}
