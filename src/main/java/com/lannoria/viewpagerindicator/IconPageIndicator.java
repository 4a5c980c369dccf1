/*
 * Shows a horizontal, centred row of icons, one per page of a ViewPager, with the current page's
 * icon selected. setViewPager makes this view the pager's page-change listener, rebuilds the icons
 * from the pager's adapter and selects the pager's current item. From then on, onPageSelected
 * moves the selection, and all three page callbacks are passed on to the listener set through
 * setOnPageChangeListener, when there is one.
 */
package com.lannoria.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon per page, taken from the pager's IconPagerAdapter; the current page's icon is selected.
 * Page changes of the pager are passed on to the listener set on the indicator.
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator, ViewPager.OnPageChangeListener {

	private ViewPager.OnPageChangeListener mListener;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// A ViewPager keeps one listener here, so any listener already set on the pager stops
		// getting events; outside code receives them through mListener instead.
		view.setOnPageChangeListener(this);
		// Clears the icons from an earlier binding, so binding again does not add a second set.
		removeAllViews();
		// The cast throws ClassCastException when the pager's adapter does not implement
		// IconPagerAdapter.
		IconPagerAdapter adapter = (IconPagerAdapter) view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			addView(icon);
		}
		setCurrentItem(view.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			// An item outside 0 to count-1 leaves every icon unselected.
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
