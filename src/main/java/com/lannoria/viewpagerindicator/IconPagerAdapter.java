package com.lannoria.viewpagerindicator;

/**
 * A pager adapter that names an icon for each of its pages.
 */
public interface IconPagerAdapter {

	/** The drawable shown in the indicator for the page at index. */
	int getIconResId(int index);

	/**
	 * The indicator asks for one icon for each index below this count.
	 */
	int getCount();
}
