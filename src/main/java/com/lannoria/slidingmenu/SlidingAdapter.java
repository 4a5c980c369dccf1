/*
 * Backs an expandable list in which each group is a parsed Entry and its children are that entry's
 * SlidingItem list. The constructor also indexes every item by its download url, so setProgress
 * and setStatus update each item that shares a url; they only change item fields, and rows show
 * the change the next time getChildView binds them. Child rows are drawn by download status
 * (control icon, progress bar, loading animation), and control clicks go to OnControlListener.
 * Icons come from a bundled drawable when the name matches one, otherwise through Universal Image
 * Loader with options that the constructor stores in the UILOptions singleton.
 */
package com.lannoria.slidingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.slidingfragment.R;
import com.lannoria.slidingmenu.SlidingXmlParser.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlidingAdapter extends BaseExpandableListAdapter {
    
    /**
     * Groups in display order; group positions index both this list and mChildData.
     */
    private List<Entry> mGroupData;
    /**
     * Holds the same list objects as each entry's items field, not copies, so changes to an
     * entry's items show up here.
     */
    private List<List<SlidingItem>> mChildData;
    /**
     * Maps a url to every item that has it, across all groups; items with a null url share the
     * null key.
     */
    private HashMap<String, List<SlidingItem>> mUrlsMap;
    private HashMap<String, Boolean> mImageUrlState;

    private Context mContext;
    private OnControlListener mListener;

    /**
     * Receives the clicked child's positions, the control image, the whole row view and the list
     * that owns it.
     */
    interface OnControlListener {
        void onClick(final int groupPosition, final int childPosition, ImageView v, View itemView, ViewGroup parent);
    }

    /** 系统手机分辨率处理后的显示尺寸 */
    private int dstItemIconWidth, dstItemIconHeight, dstGroupIconWidth, dstGroupIconHeight;

    public SlidingAdapter() {

    }

    /**
     * The data list must not be null, and every entry's items list must be non-null, because both
     * are walked here.
     */
    public SlidingAdapter(Context context, List<SlidingXmlParser.Entry> data, OnControlListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mGroupData = data;
        
        // One child list per group, added in the same order so index i matches mGroupData index i.
        mChildData = new ArrayList<List<SlidingItem>>(data.size());
        
        mUrlsMap = new HashMap<String, List<SlidingItem>>();
        mImageUrlState = new HashMap<String, Boolean>();
        
        for (int i = 0; i < data.size(); i++) {
            mChildData.add(data.get(i).items);
            
            for (int m = 0; m < data.get(i).items.size(); m++) {
                SlidingItem addItem = data.get(i).items.get(m);
                // Groups items by url; the same url in two groups ends up in one bucket, so a
                // single progress or status update reaches both rows.
                List<SlidingItem> items = mUrlsMap.get(addItem.url);
                
                if (items == null) {
                    items = new ArrayList<SlidingItem>();
                    mUrlsMap.put(addItem.url, items);
                }
                
                items.add(addItem);
            }
        }
        
        // Must run before any row is bound, because getChildView and getGroupView size their icons
        // from these fields.
        initBitmapSize();
        
        // The default icon is shown while loading, for a null or empty url and on failure; loaded
        // images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_default)
        .showImageForEmptyUri(R.drawable.ic_default)
        .showImageOnFail(R.drawable.ic_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
        
        // Stored in the singleton that networkImageRequest reads, so a later adapter's options
        // replace these for every adapter.
        UILOptions.getInstance().setGridItemGameIconOptions(options);
    }
    
    /**
     * Takes icon view sizes from the decoded pixel size of two bundled drawables, so they follow
     * whatever density the resource decodes at.
     */
    private void initBitmapSize() {
        Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default);
        dstItemIconWidth = bit.getWidth();      // 显示的宽
        dstItemIconHeight = bit.getHeight();
        
        Bitmap groupBit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.group_center);
        dstGroupIconWidth = groupBit.getWidth();    // 显示的宽
        dstGroupIconHeight = groupBit.getHeight();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is just its position within the group.
        return childPosition;
    }
    

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, final ViewGroup parent) {

        final View v;
        
        // Recycled rows may still show another item's state, so every field below is set again on
        // each bind.
        if (convertView == null) {
            v = newChildView();
        }
        else {
            v = convertView;
        }
        
        SlidingItem item = mChildData.get(groupPosition).get(childPosition);
        
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(item.label);
        
        TextView num = (TextView) v.findViewById(R.id.tv_num);
        // Player count followed by a localized suffix string.
        num.setText(item.getPlayers() + mContext.getResources().getString(R.string.players_tail));
        
        Resources r = mContext.getResources();
        
        if (item.gameId == AppConfig.gameId) {
            label.setTextColor(r.getColor(R.color.black));
            num.setTextColor(r.getColor(R.color.slid1));
        } else {
            label.setTextColor(r.getColor(R.color.black));
            num.setTextColor(r.getColor(R.color.slid1));
        }
        
        setChildTag(v, item.tag);

        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        // Layout params are rebuilt on each bind: the default icon's size, vertically centered,
        // with a 10 px left margin.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dstItemIconWidth, dstItemIconHeight);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.setMargins(10, 0, 0, 0);
        ivIcon.setLayoutParams(rlp);
        
        networkImageRequest(ivIcon, item.iconName, item.iconUrl);

        // Runs last so status-driven visibility overrides the text set above.
        dispatchStatusEvent(v, item, groupPosition, childPosition, parent);

        return v;
    }
    
    
    /**
     * 根据下载状态更新控制按钮、进度条和加载动画
     */
    private void dispatchStatusEvent(final View v, SlidingItem item, final int groupPosition, final int childPosition, final ViewGroup parent) {
        
        // Each bind first resets the row to a baseline (enabled, control visible, loader hidden,
        // count shown, progress hidden), then the status case changes only what differs.
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_download);
        ImageView ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
        TextView num = (TextView) v.findViewById(R.id.tv_num);

        final ImageView ivControl = (ImageView) v.findViewById(R.id.iv_control);
        // For STATUS_NULL or an unknown status no case matches, so the row keeps this config icon
        // with the control visible.
        ivControl.setImageResource(R.drawable.iv_sliding_config);
        ivControl.setVisibility(View.GONE);

        // A new listener on each bind captures the current positions, so a recycled view never
        // reports the positions of the item it showed before.
        ivControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mListener.onClick(groupPosition, childPosition, (ImageView) view, v, parent);
            }
        });
        
        v.setEnabled(true);
        ivControl.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
        num.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        
        switch (item.getStatus()) {
        case SlidingItem.STATUS_NEED_DOWNLOAD: {
            ivLoading.clearAnimation();
            // Not started yet: the control offers a download.
            ivControl.setImageResource(R.drawable.iv_sliding_download);
        }
        break;
        case SlidingItem.STATUS_DOWNLOAD_GOON: {
            
            ivLoading.clearAnimation();
            // Downloading: the control offers pause, and the progress bar takes the place of the
            // player count.
            ivControl.setImageResource(R.drawable.iv_sliding_pause);
            
            progressBar.setVisibility(View.VISIBLE);
            num.setVisibility(View.GONE);
            progressBar.setProgress(item.downloadPoint);
        }
        break;
        case SlidingItem.STATUS_DOWNLOAD_PAUSE: {
            ivLoading.clearAnimation();
            // Paused: the control offers download again, while the progress bar stays in place of
            // the count.
            ivControl.setImageResource(R.drawable.iv_sliding_download);
            
            progressBar.setVisibility(View.VISIBLE);
            num.setVisibility(View.GONE);
            progressBar.setProgress(item.downloadPoint);
        }
        break;
        case SlidingItem.STATUS_UNARCHIVE: {
            // While unpacking, the row is disabled and the control hidden, so only the spinning
            // loader shows.
            v.setEnabled(false);
            ivControl.setVisibility(View.GONE);
            
            ivLoading.setVisibility(View.VISIBLE);
            
            // Starts the animation only when none is attached, so rebinding the same row does not
            // restart the spin.
            if (ivLoading.getAnimation() == null) {
                ivLoading.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_launch_loading));
            }
        }
        break;
        case SlidingItem.STATUS_KEEP: {
            ivLoading.clearAnimation();
            // Kept items show no control at all.
            ivControl.setVisibility(View.GONE);
        }
        break;
        }
    }
    

    public View newChildView() {
        // Inflated without a parent; the list view attaches it.
        return View.inflate(mContext, R.layout.sliding_child_item, null);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return mChildData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mGroupData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return mGroupData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<Entry> getGroupData() {
        return mGroupData;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        View v;

        if (convertView == null) {
            v = newGroupView();
        }
        else {
            v = convertView;
        }
        
        Entry entry = mGroupData.get(groupPosition);
        
        TextView label = (TextView) v.findViewById(R.id.tv_label);
        label.setText(entry.label);
        
        TextView count = (TextView) v.findViewById(R.id.tv_count);
        // Shows the number of items in the group, for example "(3)".
        count.setText("(" + entry.items.size() + ")");
        
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        // Group icons take the size of the group_center drawable, with 4 px left and 2 px right
        // margins.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(dstGroupIconWidth, dstGroupIconHeight);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.setMargins(4, 0, 2, 0);
        ivIcon.setLayoutParams(rlp);
        
        networkImageRequest(ivIcon, entry.iconName, entry.iconUrl);
        
        ImageView corner = (ImageView) v.findViewById(R.id.indicator);

        if (isExpanded) {
            corner.setImageResource(R.drawable.indicator_expanded);
        }
        else {
            corner.setImageResource(R.drawable.indicator_expanded);
        }

        return v;
    }

    public View newGroupView() {
        return View.inflate(mContext, R.layout.sliding_group_item, null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Every child can be selected.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    /**
     * Sets the same progress on each item that has this url; an unknown url is ignored.
     */
    public void setProgress(String url, int progress) {
        List<SlidingItem> items = mUrlsMap.get(url);
        
        if (items != null) {
            for (SlidingItem item : items) {
                item.downloadPoint = progress;
            }
        }
    }
    
    /**
     * Sets the same status on each item that has this url; an unknown url is ignored.
     */
    public void setStatus(String url, int status) {
        List<SlidingItem> items = mUrlsMap.get(url);
        
        if (items != null) {
            for (SlidingItem item : items) {
                item.status = status;
            }
        }
    }
    
    /**
     * Returns the first item registered for the url, in group order and then item order, or null
     * for an unknown url; buckets are created only when an item is added, so get(0) always exists.
     */
    public SlidingItem getItem(String url) {
        List<SlidingItem> items = mUrlsMap.get(url);
        
        return items != null ? items.get(0) : null;
    }

    /**
     * Tags other than hot and new hide the badge, the same as TAG_NULL; the image is set each time
     * because the row may be recycled.
     */
    private void setChildTag(View v, int tag) {
        ImageView ivTag = (ImageView) v.findViewById(R.id.iv_tag);

        switch (tag) {
        case SlidingItem.TAG_NULL: {
            ivTag.setVisibility(View.GONE);
        }
        break;
        case SlidingItem.TAG_HOT: {
            ivTag.setImageResource(R.drawable.tag_hot);
            ivTag.setVisibility(View.VISIBLE);
        }
        break;
        case SlidingItem.TAG_NEW: {
            ivTag.setImageResource(R.drawable.tag_new);
            ivTag.setVisibility(View.VISIBLE);
        }
        break;
        default: {
            ivTag.setVisibility(View.GONE);
        }
        break;
        }
    }
    

    /**
     * A bundled drawable named picName takes priority. The url is loaded only when no resource
     * matches; if neither is available, the view shows the default icon.
     */
    private void networkImageRequest(ImageView v, String picName, String picUrl) {
        
        // getIdentifier returns 0 when no drawable has that name, and a null name skips the
        // lookup, so both cases fall through to the network load.
        int resId = picName == null ? 0 : mContext.getResources().getIdentifier(picName, "drawable", mContext.getPackageName());

        if (resId != 0) {
            // Cancels any pending load on this recycled view, so a late download cannot overwrite
            // the bundled drawable.
            ImageLoader.getInstance().cancelDisplayTask(v);
            v.setImageResource(resId);
        }
        else {
            ImageLoader.getInstance().displayImage(picUrl, v, UILOptions.getInstance().getGridItemGameIconOptions(), null, null);
        }
    }
    
}
