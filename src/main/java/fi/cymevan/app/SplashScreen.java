/*
 * Shows a splash screen that moves on to SelectAppActivity after a half-second wait, gated on a
 * one-time acceptance of the terms of use. onCreate builds the wait thread first, then reads
 * terms_of_use_accepted from the appPreferences file. If the flag is true the thread starts at
 * once. If not, the flipper shows the terms page, styled with three OpenSans faces, and only the
 * accept button stores the flag and starts the thread; declining finishes the activity without
 * opening the menu.
 */
package fi.cymevan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class SplashScreen extends Activity {

	/**
	 * Created in every onCreate and started either right away or from the accept button; onDestroy
	 * interrupts it.
	 */
	private Thread mSplashThread;
	private ViewFlipper mViewFlipper;

	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// Sleeps 500 ms, then starts SelectAppActivity and finishes this activity. If the sleep is
		// interrupted, the empty handler catches the InterruptedException and neither call runs.
		mSplashThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
					// startActivity and finish are called from this worker thread rather than from
					// the UI thread.
					Intent i = new Intent(getBaseContext(), SelectAppActivity.class);
					startActivity(i);
					finish();
				} catch (Exception e) {
				}
			}
		};

		mPrefs = getSharedPreferences("appPreferences", MODE_PRIVATE);
		// Defaults to false, so a fresh install or one with cleared app data shows the terms page.
		Boolean termsAccepted =  mPrefs.getBoolean("terms_of_use_accepted", false);

		if (termsAccepted) mSplashThread.start();

		else {

			// Get font definitions.
			Typeface opensansbold = Typeface.createFromAsset(getAssets(),"OpenSans-Bold.ttf");
			Typeface opensanslight = Typeface.createFromAsset(getAssets(),"OpenSans-Light.ttf");
			Typeface opensansregular = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");

			// Define View Flipper
			mViewFlipper = (ViewFlipper) findViewById(R.id.splash_terms_of_use_flipper);
			// Index 1 is shown while the terms are pending, and the accept handler switches back
			// to index 0 for the wait.
			mViewFlipper.setDisplayedChild(1);

			// Populate View Flipper
			TextView approvalText = (TextView) findViewById(R.id.terms_of_use_approval_query);
			approvalText.setTypeface(opensansbold);

			TextView mainTitle = (TextView) findViewById(R.id.content_terms_of_use_main);
			mainTitle.setTypeface(opensansbold);

			TextView section1Title = (TextView) findViewById(R.id.content_terms_of_use_title1);
			section1Title.setTypeface(opensansbold);

			TextView section2Title = (TextView) findViewById(R.id.content_terms_of_use_title2);
			section2Title.setTypeface(opensansbold);

			TextView section3Title = (TextView) findViewById(R.id.content_terms_of_use_title3);
			section3Title.setTypeface(opensansbold);

			TextView section4Title = (TextView) findViewById(R.id.content_terms_of_use_title4);
			section4Title.setTypeface(opensansbold);

			TextView section5Title = (TextView) findViewById(R.id.content_terms_of_use_title5);
			section5Title.setTypeface(opensansbold);

			TextView section6Title = (TextView) findViewById(R.id.content_terms_of_use_title6);
			section6Title.setTypeface(opensansbold);

			TextView section7Title = (TextView) findViewById(R.id.content_terms_of_use_title7);
			section7Title.setTypeface(opensansbold);

			TextView section8Title = (TextView) findViewById(R.id.content_terms_of_use_title8);
			section8Title.setTypeface(opensansbold);

			TextView section1Content = (TextView) findViewById(R.id.content_terms_of_use_section1);
			section1Content.setTypeface(opensanslight);

			TextView section2Content = (TextView) findViewById(R.id.content_terms_of_use_section2);
			section2Content.setTypeface(opensanslight);

			TextView section3Content = (TextView) findViewById(R.id.content_terms_of_use_section3);
			section3Content.setTypeface(opensanslight);

			TextView section4Content = (TextView) findViewById(R.id.content_terms_of_use_section4);
			section4Content.setTypeface(opensanslight);

			TextView section5Content = (TextView) findViewById(R.id.content_terms_of_use_section5);
			section5Content.setTypeface(opensanslight);

			TextView section6Content = (TextView) findViewById(R.id.content_terms_of_use_section6);
			section6Content.setTypeface(opensanslight);

			TextView section7Content = (TextView) findViewById(R.id.content_terms_of_use_section7);
			section7Content.setTypeface(opensanslight);

			TextView section8Content = (TextView) findViewById(R.id.content_terms_of_use_section8);
			section8Content.setTypeface(opensanslight);

			TextView acceptTermsOptionButton = (TextView) findViewById(R.id.accept_terms_of_use);
			acceptTermsOptionButton.setTypeface(opensansregular);
			acceptTermsOptionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SharedPreferences.Editor ed = mPrefs.edit();
					ed.putBoolean("terms_of_use_accepted", true); //Boolean value to store
					// commit writes synchronously, so the flag is stored before the wait begins
					// and later launches skip the terms page.
					ed.commit(); //Commit changes
					mViewFlipper.setDisplayedChild(0);
					mSplashThread.start();
				}
			});

			TextView declineTermsOptionButton = (TextView) findViewById(R.id.decline_terms_of_use);
			declineTermsOptionButton.setTypeface(opensansregular);
			declineTermsOptionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The thread is never started on this path, so the menu does not open.
					finish();
				}
			});
		}
	}

	/**
	 * Calling interrupt on a thread that was never started, as after a decline, has no effect.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the wait interrupts its sleep, so the menu does not open after the user left.
		mSplashThread.interrupt();
	}
}
