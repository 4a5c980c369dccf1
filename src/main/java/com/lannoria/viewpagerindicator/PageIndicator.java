package com.lannoria.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current.
 */
public interface PageIndicator {

	/** Binds the indicator to the pager: it shows the pager's pages and follows its page changes. */
	void setViewPager(ViewPager view);

	/** The listener is given every page change the indicator receives from its pager. */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
