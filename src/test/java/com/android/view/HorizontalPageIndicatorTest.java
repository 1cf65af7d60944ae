/*
 * Exercises HorizontalPageIndicator with the example's TitledPagerAdapter on a Robolectric
 * activity. setUp mirrors ExampleActivity: it adds a bar and a ViewPager, then sets the tab layout
 * and adapter, after which the indicator's child 0 is the row of tabs. The tests cover tab
 * creation, click selection, title refresh, disabling clicks, page-change forwarding and the bar's
 * width.
 */
package com.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.example.ExampleActivity.TitledPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalPageIndicatorTest {
	/**
	 * The adapter keeps this array itself, so changing an entry and calling refreshTitleView shows
	 * the new title.
	 */
	private final String[] titles = { "One", "Two", "Three" };
	private HorizontalPageIndicator indicator;
	private View bar;
	private ViewPager viewPager;
	private ViewGroup tabs;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		indicator = new HorizontalPageIndicator(activity);
		bar = new View(activity);
		// 500 px wide, wider than one tab in the width test.
		indicator.addView(bar, new LinearLayout.LayoutParams(500, 4));
		viewPager = new ViewPager(activity);
		indicator.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
		activity.setContentView(indicator);
		indicator.setIndicatorLayoutId(android.R.layout.simple_list_item_1);
		View[] pages = { new TextView(activity), new TextView(activity), new TextView(activity) };
		indicator.setAdapter(new TitledPagerAdapter(titles, pages));
		// After setAdapter the tab row is the indicator's child at index 0.
		tabs = (ViewGroup) indicator.getChildAt(0);
	}

	private String tabText(int page) {
		return ((TextView) tabs.getChildAt(page)).getText().toString();
	}

	@Test
	public void adapterMakesTabsAndClickSelects() {
		assertEquals(3, tabs.getChildCount());
		assertEquals("Three", tabText(2));

		tabs.getChildAt(2).performClick();
		assertEquals(2, viewPager.getCurrentItem());
		assertEquals(2, indicator.getPage());
		assertTrue(tabs.getChildAt(2).isSelected());

		titles[0] = "Uno";
		indicator.refreshTitleView();
		assertEquals("Uno", tabText(0));

		indicator.setIndicatorClickable(false);
		tabs.getChildAt(0).performClick();
		// With clicks off, the pager stays on page 2.
		assertEquals(2, viewPager.getCurrentItem());
	}

	@Test
	public void pageChangeSelectsTabAndReachesListener() {
		List<Integer> selected = new ArrayList<Integer>();
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		tabs.getChildAt(2).performClick();
		// Moving the pager directly still moves the tab selection.
		viewPager.setCurrentItem(1);
		assertEquals(1, indicator.getPage());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
		// The listener set on the indicator hears both the click-driven and the direct page
		// change.
		assertEquals(List.of(2, 1), selected);
	}

	@Test
	public void barWiderThanATabIsCutToOneTab() {
		indicator.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST));
		// 900 px split over three tabs gives 300, so the 500 px bar is cut to one tab's width.
		assertEquals(300, bar.getLayoutParams().width);
	}
}
