/*
 * Builds the start menu for the training programs. onCreate applies three bundled OpenSans
 * typefaces to each tile's text views and wires every program tile to a launch method, while the
 * campaign tile opens a share dialog with a template string. Each launch method builds a path
 * under the CymeVan folder of external storage and tests for one sample video there. If the video
 * is found it starts that program's activity; if not, it shows a VideoDownloaderDialog keyed by a
 * lowercase program tag. mHas365 is shared state: onCreate sets it, set31or365 reads it to pick
 * the CymeVan tile texts, and launchFree reads it to pick the schedule file it passes on.
 */
package fi.cymevan.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.cymevan.app.jussi.JussiMainActivity;
import fi.cymevan.app.noora.NooraMainActivity;
import fi.cymevan.app.socialshare.SocialShareDialog;
import fi.cymevan.app.util.video.VideoDownloaderDialog;
import fi.cymevan.app.valepa.ValepaMainActivity;
import fi.cymevan.app.ville.VilleMainActivity;

import java.io.File;

/**
 * Start menu for the training programs. Each tile checks for one sample video under the
 * CymeVan folder on external storage. If that file exists, it opens the program's activity;
 * otherwise it shows the video downloader for that program.
 */
public class SelectAppActivity extends FragmentActivity {

	RelativeLayout mLinkToCymeVan;
	RelativeLayout mLinkToJussi;
	RelativeLayout mLinkToVille;
	RelativeLayout mLinkToValepa;
	RelativeLayout mLinkToNoora;

	RelativeLayout mLinkTo365Campaign;

	String mPriceJussi;
	String mPriceNoora;
	String mPriceValepa;
	String mPriceVille;

	TextView mAppItemCymeVanText;
	TextView mAppItemCymeVanSubTitle;

	private static final boolean PAYMENTS_DISABLED = true;

	// Access flags for each app.
	boolean mHas365 = false;
	boolean mHasVille = true;
	boolean mHasJussi = true;
	boolean mHasNoora = true;
	boolean mHasValepa = true;

	/**
	 * Opens the same appPreferences file that SplashScreen reads and writes for its terms flag.
	 */
	private SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_app);
		// Runs on every creation of this activity, so the .nomedia marker is attempted again each
		// time the menu opens.
		hideMedia();

		// Each face is read once from the APK assets and reused across all tiles: extra bold for
		// titles, light for subtitles and descriptions, and bold for prices and the campaign text.
		Typeface opensansextrabold = Typeface.createFromAsset(getAssets(),"OpenSans-ExtraBold.ttf");
		Typeface opensansbold = Typeface.createFromAsset(getAssets(),"OpenSans-Bold.ttf");
		Typeface opensanslight = Typeface.createFromAsset(getAssets(),"OpenSans-Light.ttf");

		mPrefs = getSharedPreferences("appPreferences", MODE_PRIVATE);
		// Set unconditionally, so set31or365 below always takes its 365 branch and launchFree
		// always passes 365days.json; the preferences are not read for it.
		mHas365 =  true;

		TextView appItemCymeVanTitle = (TextView) findViewById(R.id.app_item_title_31_or_365);
		appItemCymeVanTitle.setTypeface(opensansextrabold);

		mAppItemCymeVanSubTitle = (TextView) findViewById(R.id.app_item_subtitle_31_or_365);
		mAppItemCymeVanSubTitle.setTypeface(opensanslight);

		mAppItemCymeVanText = (TextView) findViewById(R.id.app_item_text_31_or_365);
		mAppItemCymeVanText.setTypeface(opensanslight);

		// Tapping the CymeVan tile opens the free program, and launchFree chooses between the
		// program activity and the downloader.
		mLinkToCymeVan = (RelativeLayout) findViewById(R.id.app_item_31_or_365);
		mLinkToCymeVan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchFree();
			}
		});

		TextView appItemTitle365 = (TextView) findViewById(R.id.app_item_title_365);
		appItemTitle365.setTypeface(opensansextrabold);

		TextView appItemSubtitle365 = (TextView) findViewById(R.id.app_item_subtitle_365);
		appItemSubtitle365.setTypeface(opensanslight);

		TextView appItemText365 = (TextView) findViewById(R.id.app_item_text_365);
		appItemText365.setTypeface(opensanslight);

		TextView campaignText365 = (TextView) findViewById(R.id.campaign_text_365);
		campaignText365.setTypeface(opensansbold);

		mLinkTo365Campaign = (RelativeLayout) findViewById(R.id.campaign_item_365);
		mLinkTo365Campaign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String shareString = getResources().getString(R.string.share_template_365_campaign);
				// The event carries the full share text as its label and is sent before the dialog
				// appears.
				GAHelper.sendUxEvent("ShareButtonPressed", shareString);
				SocialShareDialog shareDialog = new SocialShareDialog(shareString, SelectAppActivity.this);
				// Shown through the platform fragment manager, while the downloader dialogs below
				// use the support fragment manager.
				shareDialog.show(getFragmentManager(), null);
			}
		});

		// Must run after mAppItemCymeVanSubTitle, mAppItemCymeVanText and mLinkTo365Campaign are
		// looked up above; called any earlier, it would dereference null fields.
		set31or365();

		TextView appItemTitleVille = (TextView) findViewById(R.id.app_item_title_ville);
		appItemTitleVille.setTypeface(opensansextrabold);

		TextView appItemSubtitleVille = (TextView) findViewById(R.id.app_item_subtitle_ville);
		appItemSubtitleVille.setTypeface(opensanslight);

		TextView appItemTextVille = (TextView) findViewById(R.id.app_item_text_ville);
		appItemTextVille.setTypeface(opensanslight);

		TextView appItemPriceVille = (TextView) findViewById(R.id.app_item_price_ville);
		appItemPriceVille.setTypeface(opensansbold);

		// Each program tile follows the same pattern: it styles the title, subtitle, text and
		// price views, then attaches a listener that logs the tap and calls the program's launch
		// method.
		mLinkToVille = (RelativeLayout) findViewById(R.id.app_item_ville);
		mLinkToVille.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("SelectAppActivity", "Ville clicked.");
				launchVille();
			}
		});

		TextView appItemTitleJussi = (TextView) findViewById(R.id.app_item_title_jussi);
		appItemTitleJussi.setTypeface(opensansextrabold);

		TextView appItemSubtitleJussi = (TextView) findViewById(R.id.app_item_subtitle_jussi);
		appItemSubtitleJussi.setTypeface(opensanslight);

		TextView appItemTextJussi = (TextView) findViewById(R.id.app_item_text_jussi);
		appItemTextJussi.setTypeface(opensanslight);

		TextView appItemPriceJussi = (TextView) findViewById(R.id.app_item_price_jussi);
		appItemPriceJussi.setTypeface(opensansbold);

		mLinkToJussi = (RelativeLayout) findViewById(R.id.app_item_jussi);
		mLinkToJussi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("SelectAppActivity", "Jussi clicked.");
				launchJussi();
			}
		});

		TextView appItemTitleNoora = (TextView) findViewById(R.id.app_item_title_noora);
		appItemTitleNoora.setTypeface(opensansextrabold);

		TextView appItemSubtitleNoora = (TextView) findViewById(R.id.app_item_subtitle_noora);
		appItemSubtitleNoora.setTypeface(opensanslight);

		TextView appItemTextNoora = (TextView) findViewById(R.id.app_item_text_noora);
		appItemTextNoora.setTypeface(opensanslight);

		TextView appItemPriceNoora = (TextView) findViewById(R.id.app_item_price_noora);
		appItemPriceNoora.setTypeface(opensansbold);

		mLinkToNoora = (RelativeLayout) findViewById(R.id.app_item_noora);
		mLinkToNoora.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("SelectAppActivity", "Noora clicked.");
				launchAbsWithNoora();
			}
		});

		TextView appItemTitleValepa = (TextView) findViewById(R.id.app_item_title_valepa);
		appItemTitleValepa.setTypeface(opensansextrabold);

		TextView appItemSubtitleValepa = (TextView) findViewById(R.id.app_item_subtitle_valepa);
		appItemSubtitleValepa.setTypeface(opensanslight);

		TextView appItemTextValepa = (TextView) findViewById(R.id.app_item_text_valepa);
		appItemTextValepa.setTypeface(opensanslight);

		TextView appItemPriceValepa = (TextView) findViewById(R.id.app_item_price_valepa);
		appItemPriceValepa.setTypeface(opensansbold);

		mLinkToValepa = (RelativeLayout) findViewById(R.id.app_item_valepa);
		mLinkToValepa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("SelectAppActivity", "Valepa clicked.");
				launchValepa();
			}
		});

		// Initialized last, after every listener is set. Nothing before this point sends an event.
		GAHelper.initializeTracker(this);
		// Sent once per onCreate, so each recreation of this activity records another
		// ApplicationLaunch view.
		GAHelper.sendView("ApplicationLaunch");
	}

	/**
	 * Creates an empty .nomedia file in the CymeVan folder so media scanners skip the
	 * downloaded videos. If the file already exists, it is left as is. Any exception is ignored
	 * and the menu still loads, for example when the folder is missing or storage is unavailable.
	 */
	private void hideMedia() {
		try {
			// Gives the external storage root followed by CymeVan; every launch method rebuilds
			// this same prefix for its sample video.
			File mediaStorageDir = new File(Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ "CymeVan");
			File output = new File(mediaStorageDir, ".nomedia");
			// The CymeVan folder itself is not created here, so the marker can only be written
			// once that folder exists.
			output.createNewFile();
		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Chooses the CymeVan tile texts from mHas365. When the flag is true it shows the 365 subtitle
	 * and description and sets the campaign share tile to GONE, so that tile takes no layout
	 * space. When it is false it shows the standard CymeVan texts and leaves the campaign tile as
	 * the layout defines it.
	 */
	private void set31or365() {

		if (mHas365) {
			mAppItemCymeVanSubTitle.setText(R.string.app_item_subtitle_365);
			mAppItemCymeVanText.setText(R.string.app_item_description_365);
			mLinkTo365Campaign.setVisibility(View.GONE);
		}
		else {
			mAppItemCymeVanSubTitle.setText(R.string.app_item_subtitle_cymevan);
			mAppItemCymeVanText.setText(R.string.app_item_description_cymevan);
		}
		// Asks both views to redraw after their text has changed.
		mAppItemCymeVanSubTitle.invalidate();
		mAppItemCymeVanText.invalidate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onActivityResult", requestCode + "," + resultCode + "," + data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	void updateUi() {
	}

	/**
	 * Shows or hides the wait_screen overlay and sets the clickability of the CymeVan, Ville,
	 * Jussi and Valepa tiles in the same step, so the overlay is visible exactly when those tiles
	 * refuse clicks.
	 */
	void setWaitScreen(Boolean set) {
		Boolean debug = false;
		// Looked up on every call rather than kept in a field.
		LinearLayout waitScreen = (LinearLayout) findViewById(R.id.wait_screen);
		// The flag is fixed to false, so the links always stay clickable.
		if (debug) {
			mLinkToCymeVan.setClickable(false);
			mLinkToVille.setClickable(false);
			mLinkToJussi.setClickable(false);
			mLinkToValepa.setClickable(false);
			waitScreen.setVisibility(View.VISIBLE);
		} else {
			waitScreen.setVisibility(View.INVISIBLE);
			mLinkToCymeVan.setClickable(true);
			mLinkToVille.setClickable(true);
			mLinkToJussi.setClickable(true);
			mLinkToValepa.setClickable(true);
		}
	}

	/**
	 * Uses free_askelkyykky.mp4 as the marker that the free program's videos are present. When the
	 * file is there, CymeVanMainActivity starts with the extra schedule_json naming a schedule
	 * file, which is 365days.json because onCreate sets mHas365 to true. When it is missing, the
	 * downloader dialog opens with the tag free and nothing is launched.
	 */
	void launchFree() {
		String videoFile;
		videoFile = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
			+ File.separator + "free_askelkyykky.mp4";

		File video = new File(videoFile);
		// Only the file's existence is tested, not its size or contents.
		if (video.exists()) {
			Log.v("SelectAppActivity", "Launching Free!");
			Intent i = new Intent(getBaseContext(), CymeVanMainActivity.class);
			i.putExtra("schedule_json", (mHas365 ? "365days.json" : "schedule.json"));
			startActivity(i);
		} else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("free");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Follows the same check-then-launch flow as launchFree, keyed on ville_47.mp4 and the
	 * downloader tag ville, and passes no extras to VilleMainActivity.
	 */
	void launchVille() {
		String videoFile;
		videoFile = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
			+ File.separator + "ville_47.mp4";

		File video = new File(videoFile);
		if (video.exists()) {
			Log.v("SelectAppActivity", "Launching Ville!");
			Intent i = new Intent(getBaseContext(), VilleMainActivity.class);
			startActivity(i);
		} else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("ville");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Follows the same check-then-launch flow, keyed on jussi_37.mp4 and the downloader tag jussi,
	 * and passes no extras.
	 */
	void launchJussi() {
		String videoFile;
		videoFile = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
			+ File.separator + "jussi_37.mp4";

		File video = new File(videoFile);
		if (video.exists()) {
			Log.v("SelectAppActivity", "Launching Jussi!");
			Intent i = new Intent(getBaseContext(), JussiMainActivity.class);
			startActivity(i);
		} else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("jussi");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Follows the same check-then-launch flow, keyed on noora_folding_knife.mp4 and the downloader
	 * tag noora, and passes no extras.
	 */
	void launchAbsWithNoora() {
		String videoFile;
		videoFile = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
			+ File.separator + "noora_folding_knife.mp4";

		File video = new File(videoFile);
		if (video.exists()) {
			Log.v("SelectAppActivity", "Launching Abs with Noora!");
			Intent i = new Intent(getBaseContext(), NooraMainActivity.class);
			startActivity(i);
		} else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("noora");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Follows the same check-then-launch flow, keyed on valepa_jump1.mp4 and the downloader tag
	 * valepa, and passes no extras.
	 */
	void launchValepa() {
		String videoFile;
		videoFile = Environment.getExternalStorageDirectory() + File.separator + "CymeVan"
			+ File.separator + "valepa_jump1.mp4";

		File video = new File(videoFile);
		if (video.exists()) {
			Log.v("SelectAppActivity", "Launching Valepa!");
			Intent i = new Intent(getBaseContext(), ValepaMainActivity.class);
			startActivity(i);
		} else {
			VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("valepa");
			videoDialog.show(getSupportFragmentManager(), null);
		}
	}
}
