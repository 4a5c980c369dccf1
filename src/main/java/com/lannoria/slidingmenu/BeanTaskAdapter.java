/*
 * Binds daily coin entries to the rows of the reward list and reuses row views through a
 * ViewHolder stored as the view tag. Each bind fills in the name, description and coin count, sets
 * the claim button's look and clickability from the entry's flag, and loads the game icon from a
 * bundled drawable or from its URL through Universal Image Loader. A click on the claim button
 * sends a reward request through DailyRequest and starts the game through SlidingLobby. The reward
 * callback then shows the row as claimed and refreshes the list.
 */
package com.lannoria.slidingmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.slidingfragment.R;

import java.util.List;

public class BeanTaskAdapter extends BaseAdapter {
	/**
	 * Rows to show. It is null until setStuff or the list constructor sets it, and getCount
	 * dereferences it.
	 */
	private List<DailyCoin> mData = null;
	private LayoutInflater mInflater;
	private String coins;
	private Context context;

	/**
	 * Icon size in pixels, read from the default icon bitmap. Only the lobby constructor measures
	 * it; otherwise both values stay 0.
	 */
	private int dstItemIconWidth;
	private SlidingLobby slidinglobby;
	private int dstItemIconHeight;

	public BeanTaskAdapter(Context context) {
		// 根据context上下文加载布局
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public BeanTaskAdapter(Context context,SlidingLobby slidinglobby) {
		// 根据context上下文加载布局
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.slidinglobby=slidinglobby;
		// Needs context, which is assigned just above, because the measurement reads its
		// resources.
		initBitmapSize();
	}
	
	public BeanTaskAdapter(Context context, List<DailyCoin> mData) {
		// 根据context上下文加载布局
		this.mInflater = LayoutInflater.from(context);
		this.mData = mData;
		this.context = context;
	}
	
	 /**
     * 初始化应用图标尺寸
     */
    private void initBitmapSize() {
    	Bitmap bit;
        // Decodes the bundled default icon only to read its dimensions, so every row's icon view
        // gets the same fixed size.
        bit = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.ic_default);
        this.dstItemIconWidth = bit.getWidth();
        this.dstItemIconHeight = bit.getHeight();
    }

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.mData.size();
	}
	
	/**
	 *设置数据源
	 */
	public void setStuff(List<DailyCoin> listStuff) {
		mData=listStuff;
	}
	
	/**
	 *得到数据源
	 */
	public List<DailyCoin> getStuff() {
		return this.mData;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever setStuff replaces the list.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once. A recycled row reuses
		// the holder from its tag, so the lookups and layout params are not repeated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.beantask_list_item,
					null);
			holder.appimg = (ImageView) convertView.findViewById(R.id.appimg);
			// Gives the icon the measured fixed size with a 10 px left margin.
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(dstItemIconWidth,dstItemIconHeight);
			rlp.setMargins(10, 0, 0, 0);
			holder.appimg.setLayoutParams(rlp);
			holder.appnametext = (TextView) convertView
					.findViewById(R.id.appnametext);
			holder.appdel = (TextView) convertView.findViewById(R.id.appdel);
			holder.beanmunt = (TextView) convertView.findViewById(R.id.beanmunt);
			holder.beanimage = (ImageView) convertView
					.findViewById(R.id.beanimage);
			holder.beanmunt = (TextView) convertView.findViewById(R.id.beanmunt);
			holder.lqbutton = (ImageButton) convertView.findViewById(R.id.dowmbutton);
			holder.lqtext=(TextView) convertView.findViewById(R.id.lingqu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because it captures this position and holder.
		// Without this, a recycled row would act on the entry it showed before.
		holder.lqbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ZenCallback callback =new ZenCallback() {
					
					@Override
					public void onFinished(int code, String msg) {
						// On success the row shows the claimed look. dailyRewardCoins has already
						// set the entry's flag to 1 in the cached list before calling back, and
						// notifyDataSetChanged re-binds the rows. A NULL_ERROR result shows no
						// toast, while any other failure shows its message.
						if (code == ZenErrorCode.API_SUCCESS){
						holder.lqbutton.setBackgroundResource(R.drawable.icon_btn_dialog_noclick);
						holder.lqtext.setText("已领取");
						notifyDataSetChanged();
						BaseHelper.showToast(msg);
						}else if(code != ZenErrorCode.NULL_ERROR){
							BaseHelper.showToast(msg);
						}
					}
				};
				
				// Coins are parsed from the entry's string, so a non-numeric value throws here
				// before the request is made. The game is launched as soon as the request is
				// issued, without waiting for its result.
				DailyRequest.getInstance().dailyRewardCoins(mData.get(position).slidingItem.gameId, 
						Integer.parseInt(mData.get(position).coins), callback);
					slidinglobby.startGameActivity(mData.get(position).slidingItem);
				
			}
		});
		// Flag 1 means claimed: greyed background, not clickable. Flag 0 means claimable. Any
		// other value leaves whatever button state the recycled row last had.
		if (mData.get(position).flag == 1){
			holder.lqbutton.setBackgroundResource(R.drawable.icon_btn_dialog_noclick);
			holder.lqbutton.setClickable(false);
			holder.lqtext.setText("已领取");
			}else if(mData.get(position).flag == 0){
				holder.lqbutton.setBackgroundResource(R.drawable.icon_btn_dialog);
				holder.lqtext.setText("领取");
				holder.lqbutton.setClickable(true);
			}
		networkImageRequest(holder.appimg, mData.get(position).slidingItem.iconName,
                mData.get(position).slidingItem.iconUrl);
		holder.appnametext.setText(mData.get(position).slidingItem.label);
		holder.appdel.setText(mData.get(position).desc);
		holder.beanmunt.setText(mData.get(position).coins);
		
		return convertView;
	}

	public final class ViewHolder {
		public ImageView appimg;
		public TextView appnametext;
		public TextView appdel;
		public TextView beanmunt;
		public ImageView beanimage;
		public ImageButton lqbutton;
		public TextView lqtext;
	}
	/**
     * 网络游戏图片
     * 
     * @param v
     * @param picName
     * @param picUrl
     */
    private void networkImageRequest(ImageView v, String picName,
            String picUrl) {
        context.getPackageName();
        // getIdentifier returns 0 when no drawable has that name, and a null name also gives 0, so
        // both cases fall through to the URL load.
        int pkId = picName == null ? 0 : this.context.getResources().getIdentifier(
                picName, "drawable", this.context.getPackageName());
        if (pkId != 0) {
            // Cancels any pending URL load on this recycled view so that it cannot later overwrite
            // the local drawable.
            ImageLoader.getInstance().cancelDisplayTask(v);
            v.setImageResource(pkId);
        } else {
            ImageLoader.getInstance().displayImage(picUrl, v,
                    UILOptions.getInstance().getGridItemGameIconOptions(), null, null);
        }
    }
}
