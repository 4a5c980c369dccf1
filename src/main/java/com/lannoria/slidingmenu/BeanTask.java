/*
 * Shows a dialog that lists daily coin rewards, one row per game. On creation it inflates its
 * layout, wires the close button, and asks the DailyRequest singleton for the list. When the
 * request succeeds, it reads the list from that singleton's shared Bundle, sorts it by flag and
 * binds it to the ListView through a BeanTaskAdapter. The list view has no adapter until that
 * callback succeeds.
 */
package com.lannoria.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.slidingfragment.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BeanTask extends Dialog{

    private List<DailyCoin> mData;
    private Button btclose;
    private ListView listView;
    private Context context;
    BeanTaskAdapter adapter;
    private List<SlidingXmlParser.Entry> mGroupData;
    private SlidingLobby slidinglobby;

    public BeanTask(Context context) {
        super(context);
        this.context = context;
    }

    public BeanTask(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    
    /**
     * Keeps the lobby so the adapter can start a game from a row's claim button. The other
     * constructors leave it null.
     */
    public BeanTask(Context context, int theme,SlidingLobby slidinglobby) {
    	super(context, theme);
    	this.context = context;
    	this.slidinglobby=slidinglobby;
    }
 
    public void setData(List<DailyCoin> Data) {
        mData = Data;
    }

    public List<DailyCoin> getData() {
        return mData;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beantask);
        // Must run after setContentView, because the view lookups in init read the inflated
        // layout.
        init();
    }

    public void init() {
        adapter = new BeanTaskAdapter(context,slidinglobby);
        listView = (ListView) findViewById(R.id.beantasklistview);
        this.btclose = (Button) findViewById(R.id.taskclose);
        this.btclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ZenCallback callback= new ZenCallback() {
			
			@Override
			public void onFinished(int code, String msg) {
				// Only a success result fills the list. The rows come from the DailyRequest cache,
				// not from the callback arguments, whose message is null on success.
				if(code==ZenErrorCode.API_SUCCESS){
					List<DailyCoin> listStuff = DailyRequest.getInstance().getBundle().getParcelableArrayList(DailyRequest.DAILY_LIST);
					System.out.println("当前list的值："+listStuff);
					adapter.setStuff(sort(listStuff));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		};
		DailyRequest.getInstance().getDailyCoins(callback);
    }
    /**
     * Sorts in place by ascending flag and returns the same list, so unclaimed rows (flag 0) come
     * before claimed ones (flag 1). For example, flags [1, 0, 1] become [0, 1, 1].
     */
    public List<DailyCoin> sort(List<DailyCoin> list){
    	Collections.sort(list, new Comparator<DailyCoin>() {

			@Override
			public int compare(DailyCoin lhs, DailyCoin rhs) {
				return lhs.flag-rhs.flag;
			}
		});
    	return list;
    }
}
