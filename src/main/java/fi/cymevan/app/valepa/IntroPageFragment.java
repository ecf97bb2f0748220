/*
 * Builds one page of an introduction sequence. The "page" integer in the fragment arguments
 * selects a localized title and content, which are shown in bold and light asset fonts.
 */
package fi.cymevan.app.valepa;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;

public class IntroPageFragment extends Fragment
{
 public IntroPageFragment() {
 }
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) 
 {
	  ViewGroup introPage = (ViewGroup) inflater.inflate(
			    R.layout.valepa_intro_page_fragment, container, false);
	  
	  
	  // getArguments() is null when no arguments were set, so this line needs them. A missing key
	  // gives 0. For example, page 2 reads the keys "intro_page2_title" and "intro_page2_content".
	  int page = getArguments().getInt("page");
	  
      // Both typefaces are loaded from the app assets each time the view is created.
      Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
      Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
    
      TextView titleTextView = (TextView) introPage.findViewById(R.id.intro_page_title);
   	  titleTextView.setTypeface(fontBold);
   	  titleTextView.setText(Localization.getString("intro_page" + page + "_title", getActivity()));
   	  
   	  TextView contentTextView = (TextView) introPage.findViewById(R.id.intro_page_content);
   	  contentTextView.setTypeface(fontLight);
   	  contentTextView.setText(Localization.getString("intro_page" + page + "_content", getActivity()));
   	  
   	  return introPage;
 }
}
