/*
 * Shows a dialog listing coin-reward download tasks fetched through DailyRequest and bound to a
 * LoadTaskAdapter, and drives each row's download through a start, pause and continue cycle. Row
 * clicks arrive in onDownClick, which records the item, flips its status in the adapter and passes
 * the work to startDownloadService. That method either treats an already present file as finished
 * or sends an intent to the download service and re-registers a DownloadReceiver, whose broadcasts
 * update progress and status. On completion, by either path, the game is installed through
 * SlidingLobby, a reward request is sent, and on success the matching rows are dropped from the
 * adapter's data.
 */
package com.lannoria.slidingmenu;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.download.services.DownloadService;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.ttgame.ad.AdHelper;
import com.lannoria.slidingfragment.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//红点下载弹出框的下载当前任务
public class LoadTask extends Dialog implements LoadTaskAdapter.OnDownListener {

	private SlidingLobby slidinglobby;
	private List<DailyCoin> mData;
	private ListView listView;
	private Context context;
	LoadTaskAdapter adapter;
	/**
	 * Shared by every instance; reset in init and filled only by onDownClick, it is the list
	 * searched by URL before a reward request is sent, so a download whose row was never clicked
	 * sends no reward request.
	 */
	static List<SlidingItem> items;
	private Button btclose;
	private TextView txview;
	LoadTaskAdapter.OnDownListener listener;
	/**
	 * Static, so the receiver registered last is the one removed on the next start.
	 */
	static DownloadReceiver downloadReceiver;

	public LoadTask(Context context) {
		super(context);
		this.context = context;
	}

	public LoadTask(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The only constructor that sets slidinglobby, which the adapter, the install step and the
	 * game-id lookup all use.
	 */
	public LoadTask(Context context, int theme, SlidingLobby slidinglobby) {
		super(context, theme);
		this.context = context;
		this.slidinglobby = slidinglobby;
	}

	public void setData(List<DailyCoin> Data) {
		this.mData = Data;
	}

	public List<DailyCoin> getData() {
		return mData;
	}

	/**
	 * The layout must be set before init, because init looks its views up by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadtask);
		init();
	}

	/**
	 * Recreates items on every call, dropping earlier clicks, builds the adapter with this dialog
	 * as its click listener, and ends by requesting the task list.
	 */
	public void init() {
		items = new ArrayList<SlidingItem>();
		adapter = new LoadTaskAdapter(context, slidinglobby, this);
		listView = (ListView) findViewById(R.id.loadtasklistview);
		btclose = (Button) findViewById(R.id.loadclose);
		txview = (TextView) findViewById(R.id.loadtasktest);
		// HTML text with a link; the LinkMovementMethod set below makes the link clickable.
		String textname = "哇！游戏被下载完了，更多游戏点击：<br>" + "<a href=\"http://m.games.example\">http://m.games.example</a> ";
		txview.setText(Html.fromHtml(textname));
		txview.setMovementMethod(LinkMovementMethod.getInstance());

		btclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// hide keeps the dialog and its state for a later show, unlike dismiss.
				LoadTask.this.hide();
			}
		});
		request();
	}

	/**
	 * On API_SUCCESS the list is read back from DailyRequest's shared bundle under TASK_LIST and
	 * bound; any other error code leaves the view as it was.
	 */
	public void request() {
		ZenCallback callback = new ZenCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onFinished(int errorCode, String message) {
				if (errorCode == ZenErrorCode.API_SUCCESS) {
					List<DailyCoin> listStuff = DailyRequest.getInstance().getBundle()
							.getParcelableArrayList(DailyRequest.TASK_LIST);
					adapter.setStuff(listStuff);
					// With no tasks the list is hidden and the message text shown instead; the
					// adapter is attached to the ListView only when rows exist.
					if (adapter.getCount() == 0) {
						listView.setVisibility(View.GONE);
						txview.setVisibility(View.VISIBLE);
					} else {
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}

		};
		// 获取列表进入循环红点任务
		DailyRequest.getInstance().taskSingleCoins(callback);
	}

	/**
	 * Status cycle: NEED_DOWNLOAD goes to GOON with a start request, GOON to PAUSE with a pause
	 * request, PAUSE back to GOON with a continue request; any other status, such as UNARCHIVE,
	 * does nothing. The adapter status is set before the service call so the row redraws in its
	 * new state.
	 */
	@Override
	public void onDownClick(int position, View convertView, ViewGroup parent) {

		SlidingItem item = ((SlidingItem) this.adapter.getSlidingItem(position));
		// Each item is recorded once so the reward loop can find it by URL.
		if (!items.contains(item)) {
			items.add(item);
		}
		switch (item.getStatus()) {
		case SlidingItem.STATUS_NEED_DOWNLOAD:
			this.adapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_GOON);
			startDownloadService(getContext(), DownloadService.TYPE_START, item.gameId, item.url);
			break;
		case SlidingItem.STATUS_DOWNLOAD_GOON:
			this.adapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_PAUSE);
			startDownloadService(getContext(), DownloadService.TYPE_PAUSE, item.gameId, item.url);
			break;
		case SlidingItem.STATUS_DOWNLOAD_PAUSE:
			this.adapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_GOON);
			startDownloadService(getContext(), DownloadService.TYPE_CONTINUE, item.gameId, item.url);
			break;
		default:
			break;
		}

	}

	/**
	 * If the file named by the URL already sits in the download path, the download is skipped and
	 * the install and reward flow runs at once; otherwise an intent carrying type, url, path and
	 * the package name as action is sent to the service.
	 */
	private void startDownloadService(Context context, int type, int gameId, final String url) {
		System.out.println("开始启动下载service");
		// 请求广告条目
		AdHelper.requestAdEntry(20, String.valueOf(gameId));
		File file = new File(PathManager.getInstance().getAppDownloadPath(), getFileNameFromUrl(url));
		if (file.exists()) {
			this.adapter.setStatus(url, SlidingItem.STATUS_UNARCHIVE);
			slidinglobby.installRes(url);
			// The reward amount comes from the bundle filled by the task list request and must
			// parse as an int in the reward call below.
			String coins = DailyRequest.getInstance().getBundle().getString(DailyRequest.COINS);
			ZenCallback callback = new ZenCallback() {
				@Override
				public void onFinished(int errorCode, String message) {
					String msg;
					if (errorCode == ZenErrorCode.API_SUCCESS) {
						msg = "奖励已到账";
						// Iterator.remove lets every row with this URL be dropped while walking
						// the adapter's data.
						Iterator<DailyCoin> it = adapter.getStuff().iterator();
						while (it.hasNext()) {
							DailyCoin coin = it.next();
							if (url.equals(coin.slidingItem.url)) {
								it.remove();
								adapter.notifyDataSetChanged();
							}
						}

						BaseHelper.showToast(msg);

					}

				}

			};

			// 发送请求给服务端
			for (int i = 0; i < items.size(); i++) {

				// One reward request goes out per recorded item with this URL, passing the game
				// ids of the lobby's first group and the item's own gameId.
				if (items.get(i).url.equals(url)) {
					DailyRequest.getInstance().taskRewardCoins(adapter.getGameIds(), Integer.parseInt(coins), callback, items.get(i).gameId);
					adapter.notifyDataSetChanged();
				}
			}

		} else {

			Intent downloadIntent = new Intent("com.lannoria.download.IDownloadService");
			downloadIntent.putExtra("type", type);
			downloadIntent.putExtra("url", url);
			// The path ends with a separator; actionkey is the package name, the same action the
			// receiver filters on, so the service's broadcasts reach it.
			downloadIntent.putExtra("pathkey", PathManager.getInstance().getAppDownloadPath() + File.separator);
			downloadIntent.putExtra("actionkey", BaseHelper.getContext().getPackageName());
			getContext().startService(downloadIntent);
			// 广播接收下载完成回调
			unregisterDownloadReceiver(context);
			registerDownloadReceiver(context);
		}
	}

	/**
	 * Takes the text after the last slash, stopping before the last '?' when it lies past index 1.
	 * Example: a/b/game.apk?v=2 gives game.apk, and a/b/game.apk also gives game.apk. Any
	 * exception leaves the result null.
	 */
	public String getFileNameFromUrl(String url) {
		int index = url.lastIndexOf('?');
		String filename = null;
		try {
			if (index > 1) {
				filename = url.substring(url.lastIndexOf('/', index) + 1, index);
			} else {
				filename = url.substring(url.lastIndexOf('/') + 1);
			}
		} catch (Exception e) {
		}
		return filename;
	}

	private void registerDownloadReceiver(Context context) {
		System.out.println("-----registerDownloadReceiver");
		this.downloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseHelper.getContext().getPackageName());
		context.registerReceiver(this.downloadReceiver, filter);
	}

	/**
	 * Routes the service's broadcasts by their type extra: PROGRESS stores the percent, COMPLETE
	 * runs the same install and reward flow as a present file, PAUSED and START set the matching
	 * status. Broadcasts without a URL are ignored, and each handled one ends with a redraw.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		Context context;

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent != null) {
				final int type = intent.getIntExtra("type", -1);
				final String url = intent.getStringExtra("url");

				if (!TextUtils.isEmpty(url)) {
					switch (type) {
					case DownloadService.TYPE_PROGRESS:
						// Progress arrives as a long extra and is cast to int for the row's bar.
						adapter.setProgress(url, (int) intent.getLongExtra("process_progress", 0));
						break;
					case DownloadService.TYPE_COMPLETE:
						adapter.setStatus(url, SlidingItem.STATUS_UNARCHIVE);
						slidinglobby.installRes(url);
						String coins = DailyRequest.getInstance().getBundle().getString(DailyRequest.COINS);
						ZenCallback callback = new ZenCallback() {
							@Override
							public void onFinished(int errorCode, String message) {
								String msg;
								if (errorCode == ZenErrorCode.API_SUCCESS) {
									msg = "奖励已到账";
									Iterator<DailyCoin> it = adapter.getStuff().iterator();
									while (it.hasNext()) {
										DailyCoin coin = it.next();
										if (url.equals(coin.slidingItem.url)) {
											it.remove();
											adapter.notifyDataSetChanged();
										}
									}
									BaseHelper.showToast(msg);

								}

							}

						};

						// 发送请求给服务端
						for (int i = 0; i < items.size(); i++) {

							if (items.get(i).url.equals(url)) {
								DailyRequest.getInstance().taskRewardCoins(adapter.getGameIds(), Integer.parseInt(coins), callback, items.get(i).gameId);
								adapter.notifyDataSetChanged();
							}
						}

						break;
					case DownloadService.TYPE_PAUSED:
						adapter.setStatus(url, SlidingItem.STATUS_DOWNLOAD_PAUSE);
						break;
					case DownloadService.TYPE_START:
						System.out.println("点击输出add 次数");
						adapter.setStatus(url, SlidingItem.STATUS_DOWNLOAD_GOON);
						break;
					default:
						break;
					}
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Does nothing before the first registration.
	 */
	public void unregisterDownloadReceiver(Context context) {
		if (this.downloadReceiver != null) {
			System.out.println("-----unregisterDownloadReceiver");
			context.unregisterReceiver(this.downloadReceiver);
		}
	}

	// 判断应用进程是否处于后台
	public boolean isBackground(Context context) {
		// True only when this package's process is found with IMPORTANCE_BACKGROUND; any other
		// importance, or no matching process, gives false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
