/*
 * Builds the intro pager by counting consecutive intro title strings in the resources. That count
 * sizes a FragmentStatePagerAdapter, and each page receives its 1-based number as "page". Creating
 * the activity also stores "intro_shown" in this program's own preferences.
 */
package fi.cymevan.app.jussi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import fi.cymevan.app.R;

/**
 * The program's intro: one IntroPageFragment per "jussi_intro_page<N>_title" string, N = 1, 2, ...
 * Opening it marks the intro shown, so the main screen no longer opens it by itself.
 */
public class IntroActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jussi_activity_intro);

		int pages = 0;
		// getIdentifier gives 0 for a missing name, so counting stops at the first gap: with
		// titles 1, 2 and 4 the count is 2.
		while (getResources().getIdentifier("jussi_intro_page" + (pages + 1) + "_title", "string", getPackageName()) != 0) {
			pages++;
		}
		final int pageCount = pages;

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putInt("page", position + 1);
				Fragment page = new IntroPageFragment();
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				return pageCount;
			}
		});

		// Written on every onCreate, recreation included, before any page has been viewed.
		getSharedPreferences("jussiAppPreferences", Context.MODE_PRIVATE).edit().putBoolean("intro_shown", true).commit();
	}
}
