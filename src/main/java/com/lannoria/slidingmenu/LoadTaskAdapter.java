/*
 * Backs the download-task list: each DailyCoin row carries a SlidingItem, and init indexes those
 * items by URL so that status and progress updates, which arrive keyed by URL, reach every row
 * sharing that URL. getView binds the icon, label, description and coin text, then
 * dispatchStatusEvent picks between the button and the progress bar from the item's status and
 * routes button clicks to the OnDownListener. Callers change state with setStatus or setProgress
 * and then call notifyDataSetChanged so the rows redraw.
 */
package com.lannoria.slidingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.slidingfragment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoadTaskAdapter extends BaseAdapter {

	private List<DailyCoin> mData;
	private LayoutInflater mInflater;
	/**
	 * Maps a URL to every item with that URL; rebuilt by init on each setStuff, so it matches
	 * mData only after setStuff.
	 */
	private HashMap<String, List<SlidingItem>> mUrlsMap;
	private Context context;
	private SlidingLobby slidinglobby;
	private OnDownListener listener;
	private String coins;
	/**
	 * Icon size in pixels, taken from the default drawable so loaded icons show at that size; set
	 * only by the listener constructor.
	 */
	private int dstItemIconWidth;
	private int dstItemIconHeight;

	public LoadTaskAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public LoadTaskAdapter(Context context, List<DailyCoin> mData) {
		mInflater = LayoutInflater.from(context);
		this.mData = mData;
		this.context = context;
	}

	public LoadTaskAdapter(Context context, SlidingLobby slidinglobby) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.slidinglobby = slidinglobby;
	}

	/**
	 * The constructor LoadTask uses; only this one sets the listener and the icon size.
	 */
	public LoadTaskAdapter(Context context, SlidingLobby slidinglobby, OnDownListener listener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.slidinglobby = slidinglobby;
		this.listener = listener;
		initBitmapSize();
	}

	/**
	 * Requires mData to be set first, by setStuff or the list constructor.
	 */
	@Override
	public int getCount() {
		return mData.size();
	}

	public void setStuff(List<DailyCoin> listStuff) {
		mData = listStuff;
		init();
	}

	/**
	 * Groups items by URL in list order; items sharing a URL share one list, so an update to that
	 * URL reaches all of them. An exception stops the grouping and is only printed, leaving later
	 * rows unindexed.
	 */
	public void init() {
		mUrlsMap = new HashMap<String, List<SlidingItem>>();

		try {
			for (int j = 0; j < mData.size(); j++) {
				SlidingItem addItem = mData.get(j).slidingItem;
				List<SlidingItem> items = mUrlsMap.get(addItem.url);
				if (items == null) {
					items = new ArrayList<SlidingItem>();
					mUrlsMap.put(addItem.url, items);
				}
				items.add(addItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 返回适配器数据
	public List<DailyCoin> getStuff() {
		return mData;
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Returns the row's SlidingItem as Object; LoadTask casts it back.
	 */
	public Object getSlidingItem(int position) {
		return mData.get(position).slidingItem;
	}

	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder {
		public ImageView appimg;
		public TextView appnametext;
		public TextView appdel;
		public TextView beanmunt;
		public ImageView beanimage;
		public TextView xztext;
		public Button xzbutton;
		public ProgressBar progressbar;
	};

	/**
	 * Rows are reused: a new row inflates the layout, sizes the icon and caches its children in a
	 * ViewHolder tag, while a recycled row reads that holder back.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SlidingItem item = mData.get(position).slidingItem;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.loadtask_list_item, null);
			holder.appimg = (ImageView) convertView.findViewById(R.id.load_appimg);
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(dstItemIconWidth, dstItemIconHeight);
			rlp.setMargins(10, 0, 0, 0);
			holder.appimg.setLayoutParams(rlp);
			holder.appnametext = (TextView) convertView.findViewById(R.id.load_appnametext);
			holder.appdel = (TextView) convertView.findViewById(R.id.load_appdel);
			holder.beanmunt = (TextView) convertView.findViewById(R.id.load_beanmunt);
			holder.beanimage = (ImageView) convertView.findViewById(R.id.load_beanimage);
			holder.xzbutton = (Button) convertView.findViewById(R.id.load_dowmbutton); // 按钮
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.load_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		networkImageRequest(holder.appimg, item.iconName, item.iconUrl);
		holder.appnametext.setText("下载 《" + item.label + "》");
		holder.appdel.setText(mData.get(position).desc); // 获取金币描述
		holder.beanmunt.setText(mData.get(position).coins);

		dispatchStatusEvent(convertView, item, position, parent);

		return convertView;
	}

	/**
	 * First item registered for the URL, or null if there is none.
	 */
	public SlidingItem getItem(String url) {
		List<SlidingItem> items = mUrlsMap.get(url);
		return items != null ? items.get(0) : null;
	}

	/**
	 * Resets the row to button shown, bar hidden and enabled, then adjusts by status: GOON hides
	 * the button and shows the bar at downloadPoint, PAUSE keeps the button, UNARCHIVE disables
	 * the row, and other statuses keep the reset. The reset matters because a recycled view still
	 * holds the previous row's state.
	 */
	private void dispatchStatusEvent(View convertView, final SlidingItem item, final int position, final ViewGroup parent) {
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.load_download);
		Button ivControl = (Button) convertView.findViewById(R.id.load_dowmbutton);
		ivControl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				listener.onDownClick(position, convertView, parent);
			}
		});
		ivControl.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		convertView.setEnabled(true);
		switch (item.getStatus()) {
		case SlidingItem.STATUS_DOWNLOAD_GOON:
			ivControl.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(item.downloadPoint);
			break;
		case SlidingItem.STATUS_DOWNLOAD_PAUSE:
			ivControl.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			break;
		case SlidingItem.STATUS_UNARCHIVE:
			convertView.setEnabled(false);
			break;
		}
	}

	// 从slidinglobby中获取当前 这个任务包含的gameids
	public int[] getGameIds() {
		// Reads only the first group of the lobby adapter; an empty group gives an empty array.
		List<SlidingItem> slidingItems = slidinglobby.getmAdapter().getGroupData().get(0).items;
		int[] gameids = new int[slidingItems.size()];
		for (int i = 0; i < slidingItems.size(); i++) {
			gameids[i] = slidingItems.get(i).gameId;
		}
		return gameids;
	}

	public int getDownloadGameId() {
		return 0;
	}

	interface OnDownListener {
		void onDownClick(int position, View view, ViewGroup parent);

	}

	/**
	 * Decodes the default icon only to read its width and height.
	 */
	private void initBitmapSize() {
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
		dstItemIconWidth = bit.getWidth();
		dstItemIconHeight = bit.getHeight();
	}

	/**
	 * Sets the status on every item under the URL; an unknown URL is ignored. The view changes
	 * only after notifyDataSetChanged.
	 */
	public void setStatus(String url, int status) {
		List<SlidingItem> items = mUrlsMap.get(url);
		if (items != null) {
			Iterator<SlidingItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				SlidingItem item = iterator.next();
				item.status = status;
			}
		}
	}

	public void setProgress(String url, int progress) {
		List<SlidingItem> items = mUrlsMap.get(url);
		if (items != null) {
			Iterator<SlidingItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				SlidingItem item = iterator.next();
				item.downloadPoint = progress;
			}
		}
	}

	/**
	 * A bundled drawable named iconName wins, and any pending load into the reused view is
	 * cancelled so it cannot overwrite it. Otherwise, including when iconName is null, the image
	 * is loaded from iconUrl with the grid icon options.
	 */
	private void networkImageRequest(ImageView iv, String iconName, String iconUrl) {
		Resources resources = context.getResources();
		String packName = context.getPackageName();
		int resId = iconName == null ? 0 : resources.getIdentifier(iconName, "drawable", packName);

		if (resId != 0) {
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(resId);
		} else {
			ImageLoader.getInstance().displayImage(iconUrl, iv, UILOptions.getInstance().getGridItemGameIconOptions(), null, null);
		}

	}

	/**
	 * Removes every row with the URL; i-- re-checks the index the next row shifts into. Example:
	 * URLs [a, a, b] with remove(a): at i=0 the row is removed and i returns to 0, the second a is
	 * removed, and b stays. mUrlsMap is left as it was.
	 */
	public void remove(String url) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).slidingItem.url.equals(url)) {
				mData.remove(i);
				i--;
			}

		}
	}

}
