/*
 * Builds one page view per image URL up front and serves those same views to a ViewPager by
 * position. The constructor inflates a page for each URL, wires its button to the item-click
 * listener and starts an asynchronous image load that later fills the button. instantiateItem and
 * destroyItem only attach and detach the prebuilt views, so the page count equals the URL count.
 */
package com.lannoria.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.slidingfragment.R;
import com.lannoria.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements IconPagerAdapter{

	/**
	 * Pages in URL order, so index i is both the pager position and the URL's index in the
	 * constructor array.
	 */
	List<View> viewList = new ArrayList<View>();
	
	public BannerAdapter(final Dialog parent, final ViewPager mPager,final BannerDialog.OnItemClickListener listener,String [] imageUrls) {
		for (String url : imageUrls) {
			LayoutInflater lf = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lf.inflate( R.layout.paper, null);
			
			final ImageButton ib = (ImageButton) v.findViewById(R.id.paper);
			ib.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(listener!=null){
						// Passes the pager's current item, not this page's own index. A true
						// return dismisses the owning dialog.
						if(listener.onItemClick(mPager.getCurrentItem(), view)){
							parent.dismiss();
						}
					}
				}
			});
			
			// The load is asynchronous, so the callbacks run later and write into the captured
			// button whether or not its page is attached.
			ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ib.setScaleType(ImageView.ScaleType.CENTER);
					ib.setImageResource(R.drawable.image_download_fail_icon);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// A null bitmap shows a placeholder icon, which differs from the failure icon
					// above.
					if(loadedImage!=null){
						ib.setScaleType(ImageView.ScaleType.FIT_XY);
						ib.setImageBitmap(loadedImage);
					}else{
						ib.setScaleType(ImageView.ScaleType.CENTER);
						ib.setImageResource(R.drawable.download_image_icon);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			viewList.add(v);
		}
	}
	
	@Override
	public int getCount() {
		return viewList.size();
	}
	
	@Override
	public int getIconResId(int index) {
		// Every indicator icon uses the same drawable, whatever the index.
		return R.drawable.banner_indicator;
	}

	@Override
	public void destroyItem(ViewGroup pager, int position, Object object){
		pager.removeView(viewList.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup pager, int position){  
        // Inserted at child index 0. The returned view is the key that isViewFromObject compares
        // by identity.
        pager.addView(viewList.get(position), 0);  
        return viewList.get(position);  
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
