/*
 * Builds a three-page tabbed screen in code and fills its middle page with the body fetched from
 * the Intent's URL. onCreate stacks a blue bar and a ViewPager inside the HorizontalPageIndicator,
 * then hands TitledPagerAdapter the shared titles and pages arrays. It then starts an HttpApp
 * request whose listener writes the response text into pages[RESPONSE_PAGE].
 */
package com.android.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.net.HttpApp;
import com.android.net.HttpResult;
import com.android.net.HttpSession;
import com.android.net.OnHttpResultListener;
import com.android.view.HorizontalPageIndicator;

/**
 * An example app: three pages under a HorizontalPageIndicator. On create it fetches the URL given
 * in its Intent and puts the response body on the "Response" page; HttpApp's toast tells a failure.
 */
public class ExampleActivity extends Activity {
	public static final String EXTRA_URL = "url";
	/**
	 * Index into both titles and pages, so 1 is the "Response" page; ExampleRun clicks the tab at
	 * this index.
	 */
	static final int RESPONSE_PAGE = 1;
	final String[] titles = { "Home", "Response", "About" };
	final TextView[] pages = new TextView[titles.length];
	HorizontalPageIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		indicator = new HorizontalPageIndicator(this);
		View bar = new View(this);
		bar.setBackgroundColor(Color.BLUE);
		// 6 px high and as wide as the parent; HorizontalPageIndicatorTest shows a bar wider than
		// one tab is cut to one tab's width.
		indicator.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 6));
		ViewPager viewPager = new ViewPager(this);
		// Height 0 with weight 1 gives the pager all the height the bar leaves.
		indicator.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new TextView(this);
			pages[i].setText(titles[i]);
		}
		// Layout id first, then adapter, the same order HorizontalPageIndicatorTest uses, whose
		// tabs come out as TextViews holding the titles.
		indicator.setIndicatorLayoutId(android.R.layout.simple_list_item_1);
		indicator.setAdapter(new TitledPagerAdapter(titles, pages));
		setContentView(indicator);

		// Final so the listener can read the response data from the same session that was sent.
		final HttpSession httpSession = new HttpSession();
		httpSession.setAddress(getIntent().getStringExtra(EXTRA_URL));
		HttpApp httpApp = new HttpApp(this);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult httpResult) {
				// On failure nothing is written, so the page keeps its title "Response".
				if (httpResult.isSucceed()) {
					// The session sets no response handler, so the data is the String the default
					// handlers build.
					pages[RESPONSE_PAGE].setText((String) httpSession.getResponseData());
				}
			}
		});
		httpApp.request(httpSession);
	}

	/**
	 * Fixed pages with their titles; the titles are read again on refreshTitleView.
	 */
	public static class TitledPagerAdapter extends PagerAdapter {
		private final String[] titles;
		private final View[] pages;

		public TitledPagerAdapter(String[] titles, View[] pages) {
			this.titles = titles;
			this.pages = pages;
		}

		@Override
		public int getCount() {
			// The count follows pages, so titles needs at least as many entries or getPageTitle
			// throws.
			return pages.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is the page key, which isViewFromObject compares by identity.
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
