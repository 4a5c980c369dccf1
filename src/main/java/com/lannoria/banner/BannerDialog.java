/*
 * Shows the image URLs as a swipeable carousel in a title-less dialog with a transparent
 * background, sized from the screen width. onCreate sizes the content first, then builds the
 * pager, adapter and indicator, and wires arrow buttons that step one page and hide at either end.
 * Page changes reach the arrows through the listener set on the indicator. Back closes the dialog
 * and also finishes the host, so the context must be an Activity.
 */
package com.lannoria.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lannoria.slidingfragment.R;
import com.lannoria.viewpagerindicator.IconPageIndicator;
import com.lannoria.viewpagerindicator.PageIndicator;

public class BannerDialog extends Dialog {

	/**
	 * Return true to have the dialog dismissed after the tap; position is the pager's current
	 * page.
	 */
	public interface OnItemClickListener{
		boolean onItemClick(int position,View view);
	}

	ViewPager mPager;
	PageIndicator mIndicator;
	BannerAdapter mAdapter;
	Activity parent;

	String [] imageUrls;
	OnItemClickListener listener;
	
	public BannerDialog(Context context,String [] imageUrls,OnItemClickListener listener) {
		super(context);
		// Throws ClassCastException unless the context is an Activity, which onKeyDown needs in
		// order to finish it.
		this.parent = (Activity) context;
		this.imageUrls = imageUrls;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must run before initPage, which finds its views inside the content set here.
		initDialog();

		initPage();

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		setCanceledOnTouchOutside(true);
	}

	private void initDialog(){
		int w = getContext().getResources().getDisplayMetrics().widthPixels;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.pager_layout, null);
		// Width is 80% of the screen and height keeps 16:9, e.g. a 1080-pixel screen gives 864 by
		// 486.
		setContentView(v, new FrameLayout.LayoutParams((int)(w * 0.8), (int)(w * 0.8 * 9.0 / 16.0)));
	}

	private void initPage(){
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new BannerAdapter(this,mPager,listener,imageUrls);
		mPager.setAdapter(mAdapter);
		// The layout's indicator must be an IconPageIndicator; it draws one icon per page from
		// getIconResId.
		mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		
		final ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		// Hidden at first because the pager opens on page 0.
		leftBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem()-1, true);
			}
		});

		
		final ImageButton rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		// Hidden from the start when there is no second page.
		rightBtn.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem()+1, true);
			}
		});

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				leftBtn.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.VISIBLE);
				// Both checks run, so with a single page position 0 is also the last and both
				// arrows hide.
				if(position==0){
					leftBtn.setVisibility(View.INVISIBLE);
				}
				if(position==mAdapter.getCount()-1){
					rightBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			// Finishes the host along with the dialog; the event still goes on to the default
			// handling.
			parent.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
