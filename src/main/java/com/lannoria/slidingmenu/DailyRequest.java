/*
 * Fetches and caches coin-reward data for the sliding menu through one shared instance. A Bundle
 * held by that instance is the cache: getDailyCoins stores the daily list under DAILY_LIST,
 * taskSingleCoins stores the task list under TASK_LIST and the per-game coin value under COINS,
 * and dailyRewardCoins updates the cached daily list after a claim. Requests run through
 * AsyncZenRunner and report back through a ZenCallback with API_SUCCESS or API_ERROR. setGroupData
 * must be called first, because getDailyCoins and taskSingleCoins read game items from groupData:
 * group 0 for daily coins and the coin multiplier, and later groups for tasks.
 */
package com.lannoria.slidingmenu;

import android.os.Bundle;
import android.util.Log;

import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyRequest {

	/**
	 * 获取每日金币
	 */
	public static final String DAILY_LIST = "0x001";
	/**
	 * 获取任务列表
	 */
	public static final String TASK_LIST = "0x002";
	/**
	 * 每款游戏奖励金币数
	 */
	protected static final String COINS = "0x003";
	
	private static DailyRequest sInstance;
	/**
	 * The user whose daily list is cached. The next getDailyCoins compares against it to decide
	 * whether the cache can be reused.
	 */
	protected static String userId;

	private List<SlidingXmlParser.Entry> groupData;
	/**
	 * Shared cache that callers read after a success callback, because the callbacks carry no
	 * data.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * Creates the single instance lazily. The method is synchronized so that concurrent first
	 * calls get the same object.
	 */
	public static synchronized DailyRequest getInstance() {
		if (sInstance == null) {
			sInstance = new DailyRequest();
		}
		return sInstance;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void getDailyCoins(final ZenCallback callback) {
		NetworkParameters params = new NetworkParameters();
		params.add("userId", ZenUserInfo.getInstance().userId);
		ArrayList<DailyCoin> list = bundle.getParcelableArrayList(DAILY_LIST);
		// A cached list for the same user is answered at once with success and a null message, and
		// no request is made. For a different user, the cached entry is cleared before fetching.
		if (list != null) {
			if (userId == ZenUserInfo.getInstance().userId) {
				callback.onFinished(ZenErrorCode.API_SUCCESS, null);
				return;
			} else {
				bundle.putParcelableArray(DAILY_LIST, null);
			}
		}
		userId = ZenUserInfo.getInstance().userId;
		// Builds the gameId parameter from group 0. Ids of 0 are skipped and the rest are joined
		// by '|'; for example, ids 12, 0, 7 give "12|7". Removing the trailing '|' needs at least
		// one nonzero id.
		final List<SlidingItem> slidingItems = groupData.get(0).items;
		StringBuilder gameId = new StringBuilder();
		for (int i = 0; i < slidingItems.size(); i++) {
			if (slidingItems.get(i).gameId != 0) {
				gameId.append(slidingItems.get(i).gameId+ "|");
			}
		}
		gameId.deleteCharAt(gameId.length() - 1);
		params.add("gameId", gameId.toString());
		AsyncZenRunner.request(NetworkConfig.HALL_DAILY_COINS, params, "GET",
                new JsonRequestListener() {

                    @Override
                    public void onFinished(JSONObject jsonObject) {
                    	System.out.println("输出jsonobject的数据："+jsonObject);
                    	try {
           					ArrayList<DailyCoin> dailyCoins=new ArrayList<DailyCoin>();
           					DailyCoin dailyCoin;
           					JSONObject json; 
           					// The data field holds a JSON array as text, and each element becomes
           					// one DailyCoin.
           					String data=jsonObject.optString("data");
           					JSONArray jsonArray=new JSONArray(data);
           					for(int i=0;i<jsonArray.length();i++){
           					json=jsonArray.optJSONObject(i);
           					dailyCoin=new DailyCoin();
           					dailyCoin.gameid=json.optString("gameid");
           					dailyCoin.coins=json.optString("coins");
           					dailyCoin.desc=json.optString("desc");
           					dailyCoin.flag=json.optInt("flag");
           					// Links the entry to the group 0 item with the same numeric id. With
           					// no match, slidingItem stays null; a non-numeric gameid throws and
           					// ends in the catch below.
           					for(int j=0;j<slidingItems.size();j++){
           					if(Integer.parseInt(dailyCoin.gameid)==slidingItems.get(j).gameId){
           					dailyCoin.slidingItem=slidingItems.get(j);
           					}
           					}
           					dailyCoins.add(dailyCoin);
           					}
           					System.out.println("输出dailycoin的数据"+dailyCoins);
           					Log.e("test", dailyCoins.size() + "|");
           					// The cache is written before the callback runs, because callers read
           					// the list from the bundle.
           					bundle.putParcelableArrayList(DAILY_LIST, dailyCoins);
           					callback.onFinished(ZenErrorCode.API_SUCCESS, null);
           				} catch (Exception e) {
           					e.printStackTrace();
           					callback.onFinished(ZenErrorCode.API_ERROR, e.getMessage());
           				}
                    }

                    @Override
                    public void onError(String detailMessage) {
                    	if(callback!=null){
                    		callback.onFinished(ZenErrorCode.API_ERROR, detailMessage);
                    	}
						Log.e("test", detailMessage);
					}
                });
	}

	/**
	 * Claims the daily reward for one game (type 1). Success is reported whatever the response
	 * body contains, and its msg field becomes the callback message.
	 */
	public void dailyRewardCoins(final int gameId,final int coins,
			final ZenCallback callback) {

		NetworkParameters params = new NetworkParameters();
		params.add("userId", ZenUserInfo.getInstance().userId);
		params.add("gameId", gameId);
		params.add("coins", coins);
		params.add("type", 1);
		AsyncZenRunner.request(NetworkConfig.REWARD_GAME_CION, params, "GET",
                new JsonRequestListener() {

                    @Override
                    public void onFinished(JSONObject jsonObject) {
                    	String msg = jsonObject.optString("msg");
                    	//领取之后,修改该游戏的状态
       					ArrayList<DailyCoin> dailyCoins = bundle.getParcelableArrayList(DAILY_LIST);
       					for(int i=0;i<dailyCoins.size();i++){
       						if(gameId==Integer.parseInt(dailyCoins.get(i).gameid)){
       							dailyCoins.get(i).flag=1;
       						}
       					}
       					bundle.putParcelableArrayList(DAILY_LIST, dailyCoins);
                    	callback.onFinished(ZenErrorCode.API_SUCCESS, msg);
                    }
					
                    @Override
                    public void onError(String detailMessage) {
                    	if(callback!=null){
                    		callback.onFinished(ZenErrorCode.API_ERROR, detailMessage);
                    	}
						Log.e("test", detailMessage);
					}
                });
	}

	/**
	 * Collects candidate task games from every group after the first. LinkedHashSet drops repeated
	 * items, judged by SlidingItem equality, while keeping first-seen order; items with status
	 * STATUS_KEEP are skipped, and at most the first four remain. For example, seven eligible
	 * items yield the first four in group order.
	 */
	public List<SlidingItem> dataFilter() {
		List<SlidingItem> list = new ArrayList<SlidingItem>();
		Set<SlidingItem> set = new LinkedHashSet<SlidingItem>();
		for (int i = 1; i < groupData.size(); i++) {
			set.addAll(groupData.get(i).items);
		}
		Iterator<SlidingItem> it = set.iterator();
		SlidingItem item;
		while (it.hasNext()) {
			item = it.next();
			if (item.status != SlidingItem.STATUS_KEEP) {
				list.add(item);
			}
		}
		if (list.size() > 4) {
			// subList returns a view backed by the list built above, not a separate copy.
			list = list.subList(0, 4);
		}
		return list;
	}
	
	public void taskSingleCoins(final ZenCallback callback) {
		NetworkParameters params = new NetworkParameters();
		params.add("extra", 1);
		AsyncZenRunner.request(NetworkConfig.GET_GAME_COINS_VALUE, params, "GET",
                new JsonRequestListener() {

                    @Override
                    public void onFinished(JSONObject jsonObject) {
                    	try {
           					ArrayList<DailyCoin> dailyCoins=new ArrayList<DailyCoin>();
           					DailyCoin dailyCoin;
           					String data=jsonObject.optString("data");
           					List<SlidingItem> slidingItems=dataFilter();
           					// The multiplier is the number of items in group 0, including any
           					// whose gameId is 0.
           					int count=groupData.get(0).items.size();
           					for(int i=0;i<slidingItems.size();i++){
           					dailyCoin=new DailyCoin();
           					// An empty data string falls back to 2000 coins per game. For example,
           					// data "500" with 3 group 0 items gives coins "1500" on every entry.
           					// Non-numeric data throws and is reported as API_ERROR.
           					int singleCoin= 2000;
							
							if (data.length() > 0) {
								singleCoin = Integer.parseInt(data);
							}
							 
							dailyCoin.coins = String.valueOf(singleCoin*count);
							dailyCoin.desc = "奖励:"+"每款已下载游戏均获" + singleCoin;
           					dailyCoin.slidingItem=slidingItems.get(i);
           					dailyCoins.add(dailyCoin);
           					}
           					Log.e("test", dailyCoins.size() + "|");
           					bundle.putParcelableArrayList(TASK_LIST, dailyCoins);
           					// COINS keeps the per-game value as text, with the same 2000 fallback.
           					bundle.putString(COINS, data.length() > 0 ? data : "2000");
           					callback.onFinished(ZenErrorCode.API_SUCCESS, null);
           				} catch (Exception e) {
           					e.printStackTrace();
           					callback.onFinished(ZenErrorCode.API_ERROR, e.getMessage());
           				}
                    }

                    @Override
                    public void onError(String detailMessage) {
                    	if(callback!=null){
                    		callback.onFinished(ZenErrorCode.API_ERROR, detailMessage);
                    	}
						Log.e("test", detailMessage);
					}
                });
	}
	
	/**
	 * Claims a task reward (type 2) for several games at once. Ids are joined with '|' (for
	 * example, {3, 5} gives "3|5"), so gameIds needs at least one element. Success is reported
	 * with the response msg, and the cache is not touched.
	 */
	public void taskRewardCoins(int[] gameIds, int coins,
			final ZenCallback callback,int downloadGameid) {
		
		NetworkParameters params = new NetworkParameters();
		params.add("userId", ZenUserInfo.getInstance().userId);
		StringBuilder gameids = new StringBuilder();
		for (int i = 0; i < gameIds.length; i++) {
			gameids.append(gameIds[i] + "|");
		}
		gameids.deleteCharAt(gameids.length() - 1);
		params.add("gameId", gameids.toString());
		params.add("coins", coins);
		params.add("downloadGameid", downloadGameid);
		params.add("type", 2);
		AsyncZenRunner.request(NetworkConfig.REWARD_GAME_CION, params, "GET",
                new JsonRequestListener() {

                    @Override
                    public void onFinished(JSONObject jsonObject) {
                    	String msg = jsonObject.optString("msg");
                    	if(callback!=null){
                    		callback.onFinished(ZenErrorCode.API_SUCCESS, msg);
                    	}
                    }
					
                    @Override
                    public void onError(String detailMessage) {
                    	if(callback!=null){
                    		callback.onFinished(ZenErrorCode.API_ERROR, detailMessage);
                    	}
						Log.e("test", detailMessage);
					}
                });
	}


	public List<SlidingXmlParser.Entry> getGroupData() {
		return groupData;
	}

	public void setGroupData(List<SlidingXmlParser.Entry> groupData) {
		this.groupData = groupData;
	}
	
	/**
	 * Returns the list it is given; the stored groupData field is not read.
	 */
	public List<SlidingXmlParser.Entry> gettGroupData(List<SlidingXmlParser.Entry> groupData) {
		return groupData;
	}
	

}
