/*
 * A vertical layout that puts a horizontal row of tab views above the children declared after it,
 * and treats child 1 as a sliding indicator and child 2 as a ViewPager. setAdapter inflates one
 * equal-width tab per adapter page, writes each page title into the tab's TextViews, then gives
 * the adapter to the pager and listens to it. Scroll callbacks slide the indicator and selection
 * callbacks mark one tab as selected; both are passed on to an optional outside listener.
 * setIndicatorLayoutId must be called before setAdapter.
 */
package com.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HorizontalPageIndicator extends LinearLayout implements OnPageChangeListener {
	private boolean isClickable = true;
	private int indicatorLayoutId;
	private LinearLayout linearLayout;
	private int indicatorTabWidth;
	private int indicatorCount;
	private int oldMoveX;
	private int page;
	private OnPageChangeListener onPageChangeListener;

	public HorizontalPageIndicator(Context context) {
		super(context);
		init();
	}
	public HorizontalPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		this.setOrientation(VERTICAL);
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(HORIZONTAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		// The row goes in at index 0 because getChildAt(1) and getChildAt(2) elsewhere depend on
		// the indicator and pager sitting right after it.
		addView(linearLayout, 0);
	}
	/**
	 * 设置指示单元项的布局
	 * @param indicatorLayoutId
	 */
	public void setIndicatorLayoutId(int indicatorLayoutId){
		this.indicatorLayoutId = indicatorLayoutId;
	}
	/**
	 * 指示标签项是否可以点击
	 * @param isClickable
	 */
	public void setIndicatorClickable(boolean isClickable){
		this.isClickable = isClickable;
	}
	/**
	 * 设置适配器，其中题目必须返回
	 * @param pagerAdapter
	 */
	public void setAdapter(PagerAdapter pagerAdapter){
		linearLayout.removeAllViews();
		// The pager's adapter is detached while the tabs are rebuilt and only reattached once
		// every tab exists, because onPageSelected calls setPage, which indexes into the tab row.
		final ViewPager viewPager = (ViewPager)getChildAt(2);
		viewPager.setAdapter(null);
		
		indicatorCount = pagerAdapter.getCount();
		for (int i = 0; i < indicatorCount; i++) {
			// Each click listener captures its own copy of the loop index.
			final int page = i;
			CharSequence title = pagerAdapter.getPageTitle(page);
			View view = View.inflate(getContext(), indicatorLayoutId, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickable) {
						setPage(page);
					}
				}
			});
			setTitleTextView(view, title);
			// Zero width with weight 1 splits the row equally, so three tabs in 300px get 100px
			// each.
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			view.setLayoutParams(layoutParams);
			linearLayout.addView(view);
		}
		// 设置适配器
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
	}
	/**
	 * Copies the current adapter's titles into the existing tabs, assuming the page count has not
	 * changed since setAdapter.
	 */
	public void refreshTitleView(){
		ViewPager viewPager = (ViewPager)getChildAt(2);
		for (int page = 0; page < indicatorCount; page++) {
			View view = linearLayout.getChildAt(page);
			setTitleTextView(view, viewPager.getAdapter().getPageTitle(page));
		}
	}
	/**
	 * Recursive, so every TextView anywhere inside a tab gets the same title.
	 */
	private void setTitleTextView(View view, CharSequence title){
		if (view instanceof TextView) {
			TextView titleView = (TextView)view;
			titleView.setText(title);
		}else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				setTitleTextView(viewGroup.getChildAt(i), title);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// For example, 360px across 4 pages gives tabs 90px wide; with no pages it is 0 and the
		// indicator is left alone.
		indicatorTabWidth = indicatorCount > 0 ? widthSize / indicatorCount : 0;
		if (indicatorTabWidth > 0) {
			View indicatorTabView = getChildAt(1);
			ViewGroup.LayoutParams layoutParams = indicatorTabView.getLayoutParams();
			// A negative width (match or wrap) or an oversized one is clamped to one tab, while a
			// narrower fixed width is kept.
			if (layoutParams.width < 0 || layoutParams.width > indicatorTabWidth) {
				layoutParams.width = indicatorTabWidth;
			}
			indicatorTabView.setLayoutParams(layoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	private void setIndicatorPlace(int position, int positionOffsetPixels){
		if (indicatorTabWidth == 0) {
			return;
		}
		View indicatorTabView = getChildAt(1);
		ViewGroup.LayoutParams layoutParams = indicatorTabView.getLayoutParams();
		// The pager's pixel offset is divided by the page count to map it onto tab widths;
		// position 1, offset 180px, 4 tabs of 90px gives 90 + 45 = 135.
		int xPosition = position * indicatorTabWidth + positionOffsetPixels / indicatorCount;
		int inset = 0;
		if (layoutParams.width < 0) {
			inset = 0;
		}else {
			// Centres a narrower indicator inside its tab, so a 60px indicator in a 90px tab is
			// shifted by 15px.
			inset = (indicatorTabWidth - layoutParams.width) / 2;
		}
		TranslateAnimation animation = new TranslateAnimation(oldMoveX + inset, xPosition + inset, 0, 0);
		// A zero-length animation that fills after it snaps the indicator from its last spot to
		// the new one and holds it there, and oldMoveX becomes the next starting point.
		animation.setDuration(0);
		animation.setFillAfter(true);
		indicatorTabView.startAnimation(animation);
		oldMoveX = xPosition;
	}
	
	public int getPage() {
		return page;
	}
	/**
	 * Moves the pager, clears the selection on every tab and selects only this one; page must be a
	 * valid tab index.
	 */
	public void setPage(int page){
		View titleView;
		ViewPager viewPager = (ViewPager)getChildAt(2);
		viewPager.setCurrentItem(page);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			titleView = linearLayout.getChildAt(i);
			titleView.setSelected(false);
		}
		titleView = linearLayout.getChildAt(page);
		titleView.setSelected(true);
		this.page = page;
	}
	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener){
		this.onPageChangeListener = onPageChangeListener;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		Log.d("@@@@", "onPageScrollStateChanged:"+state);
		if (onPageChangeListener != null) {
			 onPageChangeListener.onPageScrollStateChanged(state);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.d("@@@@", "onPageScrolled:position="+position+";positionOffset="+positionOffset+";positionOffsetPixels="+positionOffsetPixels);
		setIndicatorPlace(position, positionOffsetPixels);
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}
	@Override
	public void onPageSelected(int position) {
		Log.d("@@@@", "onPageSelected:position="+position);
		setPage(position);
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(position);
		}
	}
}
