/*
 * Builds a sliding game-lobby panel. setSlidingMenu binds parsed group entries to an expandable
 * list through SlidingAdapter. Row clicks either launch an installed game through the
 * LobbyCallBack or drive a download by sending an intent to the download service. A
 * DownloadReceiver, registered when a download starts, feeds progress, start, pause and completion
 * broadcasts back into the adapter's item statuses. Completion leads to installRes, which unzips
 * on a worker thread and reports through onDeltaInstalled on the main thread, where the item joins
 * group 0. A side button added to a root layout toggles the MenuDrawer and shakes on a repeating
 * timer while the drawer is closed.
 */
package com.lannoria.slidingmenu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.lannoria.banner.BannerDialog;
import com.lannoria.dialog.DialogHelper;
import com.lannoria.download.services.DownloadService;
import com.lannoria.framework.control.PathManager;
import com.lannoria.framework.util.UnzipUtils;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.ttgame.ad.AdHelper;
import com.lannoria.platform.ttgame.update.DeltaInstallUtil.InstallDeltaListener;
import com.lannoria.platform.ttgame.update.FileUtils;
import com.lannoria.platform.ttgame.util.PreferencesGameUtils;
import com.lannoria.slidingfragment.R;
import com.lannoria.slidingmenu.SlidingAdapter.OnControlListener;
import com.lannoria.slidingmenu.SlidingXmlParser.Entry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import net.simonvt.menudrawer.MenuDrawer;

public class SlidingLobby extends LinearLayout implements
		OnControlListener,InstallDeltaListener {

	/**
	 * Preference file name used with PreferencesGameUtils for the two keys below.
	 */
	public static final String PREFERENCE_NAME = "365youSDKLobby";
	/**
	 * Key for the installed game ids, stored as a comma-terminated list such as "12,34,".
	 */
	public static final String GAME_LIST = "game_list";
	/**
	 * Key for the id of the game last launched from the lobby.
	 */
	public static final String GAME_SELECT = "game_select";

	public static int time = 1;
	/**
	 * Seconds between side-button shakes; it is multiplied by 999 to get the delay, so 10 gives
	 * 9990 ms.
	 */
	protected static int shakeTim = 10;
	/**
	 * Gates showRecommend: recommendations are only offered when this is true.
	 */
	protected static boolean lobbyEnable = false;
	ImageButton sideBtn;
	SlidingAdapter mAdapter;
	LayoutInflater mInflater;
	DownloadReceiver downloadReceiver;
	Handler myhandler = new Handler();
	SideBarButtonDialog dialog;
	LoadTask loadtask;
	/**
	 * URLs whose archives are being unpacked; an entry is added in installRes and removed in
	 * onDeltaInstalled on the main thread.
	 */
	private Set<String> installing = new LinkedHashSet<String>();
	MenuDrawer mMenuDrawer;
	LobbyCallBack lobbyCallBack;
	BeanTask beantask;

	/**
	 * Implemented by the host; startGameActivity receives the whole group list with the chosen
	 * item, and slidingFinish is called after a banner click starts a download.
	 */
	public interface LobbyCallBack {
		public void startGameActivity(List<SlidingXmlParser.Entry> groupData, SlidingItem item);
		public void slidingFinish();
	}

	/**
	 * Inflates the lobby layout and attaches it to this view, so the lookups in setSlidingMenu can
	 * find the list and buttons; setSlidingMenu must be called after construction.
	 */
	public SlidingLobby(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.sliding_menu_content, this, true);
	}

	/**
	 * The first post after each drawer close reads the current value, but the repeating runnable
	 * keeps the delay captured when insertSideBarButton built it.
	 */
	protected static void setShakeTim(int sec) {
		shakeTim = sec;
	}

	public static boolean isLobbyEnable() {
		return lobbyEnable;
	}

	public static void setLobbyEnable(boolean lobbyEnable) {
		SlidingLobby.lobbyEnable = lobbyEnable;
	}

	public SlidingAdapter getmAdapter() {
		return mAdapter;
	}

	public ImageButton getSideBtn() {
		return sideBtn;
	}

	/**
	 * A null groupData leaves the list without an adapter, and both task buttons then return
	 * without doing anything.
	 */
	public void setSlidingMenu(List<SlidingXmlParser.Entry> groupData) {

		if (groupData != null) {
			mAdapter = new SlidingAdapter(getContext(), groupData, this);
		} else {
			mAdapter = null;
		}

		final ExpandableListView mList = (ExpandableListView) findViewById(R.id.lv_sliding_menu);
		mList.setAdapter(mAdapter);
		// A transparent selector hides the default row highlight.
		mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mList.setGroupIndicator(null);
		mList.setChildIndicator(null);
		mList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				SlidingAdapter adapter = (SlidingAdapter) parent
						.getExpandableListAdapter();
				final SlidingItem item = (SlidingItem) adapter.getChild(
						groupPosition, childPosition);

				// Only installed rows launch, and rows that need a download ask first;
				// downloading, paused or unpacking rows do nothing here because their per-row
				// control image is handled in onClick.
				if (item.getStatus() == SlidingItem.STATUS_KEEP) {
					startGameActivity(item);
				} else if(item.getStatus() == SlidingItem.STATUS_NEED_DOWNLOAD){
					showTipsDialog(item);
				}
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}

		});
		// The first two groups are expanded only when at least two exist; a single group stays
		// collapsed.
		if (groupData != null && groupData.size() > 1) {
			mList.expandGroup(0);
			mList.expandGroup(1);
		}
		
		Button beanTaskButton=(Button) findViewById(R.id.bt_lingdou);
		Button loadTaskButton=(Button) findViewById(R.id.bt_renwu);
		
		beanTaskButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAdapter == null) {
					return;
				}
				// Both buttons hand the current group data to the DailyRequest singleton before
				// opening their dialog, so each dialog works on the list the lobby shows.
				DailyRequest.getInstance().setGroupData(mAdapter.getGroupData());
				initBeantask();
				
			}
			
		});
		loadTaskButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAdapter == null) {
					return;
				}
				DailyRequest.getInstance().setGroupData(mAdapter.getGroupData());
				initLoadTask();
			}
		});

	}

	/**
	 * The host app's own game always counts as complete. Any other game needs its assets archive
	 * and also the native library for the version read from that archive. A missing archive gives
	 * false. An unreadable version becomes 0, and the library path for version 0 is checked.
	 */
	protected boolean checkGameIntegrity(final SlidingItem item) {
		boolean flag = true;
		LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();
		if (item.gameId != app.getAppId()) {
			File gamePath = new File(PathManager.getInstance().getGameAssets(
					item.gameId).getAbsolutePath());
			if (gamePath.exists()) {
				int gameVersion = getExternalVersion(item.gameId);
				File so = PathManager.getInstance().getGameLib(item.gameId,
						gameVersion);
				if (so.exists()) {
					// 拥有OBB文件与MainLib文件
					flag = true;
				} else {
					// 只有OBB文件
					flag = false;
				}
			} else {
				// 空的
				flag = false;
			}
		} else {
			flag = true;
		}
		return flag;

	}
	/**
	 * Opens the game's assets archive as a zip through the APK expansion library and parses
	 * assets/Config.txt from it; returns 0 when the archive is missing or reading it throws
	 * IOException.
	 */
	private int getExternalVersion(int gameId) {
		int version = 0;
		File gamePath = PathManager.getInstance().getGameAssets(gameId);
		if (gamePath.exists()) {
			InputStream inputStream = null;
			try {
				String fileName = "assets" + File.separator + "Config.txt";
				ZipResourceFile externalZip = APKExpansionSupport
						.getResourceZipFile(new String[] { gamePath
								.getAbsolutePath() });
				inputStream = externalZip.getInputStream(fileName);
				String externalConfig = BaseHelper
						.convertStreamToString(inputStream);
				version = parseGameVersion(externalConfig);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * Takes the text after the last '#' and removes every dot before parsing, so "x#1.2.3" gives
	 * 123; split drops trailing empty parts, so "x#1.0#" gives 10. Empty or null config returns 0.
	 */
	private int parseGameVersion(String config) {
		try {
			if (!TextUtils.isEmpty(config)) {
				String[] configs = config.split("#");
				if (configs.length > 0) {
					String version = configs[configs.length - 1].replace(".",
							"");
					return com.lannoria.platform.BaseHelper.parseInt(version);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Does nothing for the item whose id equals AppConfig.gameId. An incomplete install offers a
	 * re-download. If it is complete but any item is downloading or unpacking, a refusal dialog is
	 * shown. Otherwise the selection is saved and the callback is run, and any exception it throws
	 * is printed and swallowed.
	 */
	public void startGameActivity(final SlidingItem item) {
		if (AppConfig.gameId != item.gameId) {
			if (!checkGameIntegrity(item)) {
				// 文件不完整时提示重新下载
				DialogHelper.showDialog(getContext(), getResources()
						.getString(R.string.retry_download),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((Entry) mAdapter.getGroup(0)).items
										.remove(item);
								mAdapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_GOON);
								startDownloadService(getContext(), DownloadService.TYPE_START,
										item.gameId, item.url);
								mAdapter.notifyDataSetChanged();
							}

						});
			} else {
				if (isExistRejectStatus()) {
					DialogHelper.showDialog(getContext(),
							R.string.reject_install_status);
				} else {
					PreferencesGameUtils.getInstance(PREFERENCE_NAME)
							.saveInt(GAME_SELECT, item.gameId);
					mAdapter.notifyDataSetChanged();
					if (lobbyCallBack != null) {
						try {
							lobbyCallBack.startGameActivity(
									mAdapter.getGroupData(), item);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * True when any child in any group is downloading or unpacking; paused downloads do not block.
	 * Requires mAdapter to be set.
	 */
	protected boolean isExistRejectStatus() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			for (int m = 0; m < mAdapter.getChildrenCount(i); m++) {
				SlidingItem chItem = (SlidingItem) mAdapter.getChild(i, m);
				if (chItem.getStatus() == SlidingItem.STATUS_DOWNLOAD_GOON
						|| chItem.getStatus() == SlidingItem.STATUS_UNARCHIVE) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Called from the adapter's per-row control image. An installed item opens the popup menu;
	 * otherwise the status cycles NEED_DOWNLOAD to start, GOON to pause and PAUSE to continue. The
	 * status is set before the service call so the row reflects it at once. UNARCHIVE falls to
	 * default and only refreshes.
	 */
	@Override
	public void onClick(final int groupPosition, final int childPosition,
			final ImageView v, View convertView, ViewGroup parent) {
		final SlidingItem item = (SlidingItem) mAdapter.getChild(groupPosition,
				childPosition);
		if (item.getStatus() == SlidingItem.STATUS_KEEP) {
			showPopupWindow(v, item);
		} else{
			switch (item.getStatus()) {
			case SlidingItem.STATUS_NEED_DOWNLOAD:
				mAdapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_GOON);
				startDownloadService(getContext(),
						DownloadService.TYPE_START, item.gameId,
						item.url);
				
				break;
			case SlidingItem.STATUS_DOWNLOAD_GOON:
				mAdapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_PAUSE);
				startDownloadService(getContext(),
						DownloadService.TYPE_PAUSE, item.gameId,
						item.url);
				break;
			case SlidingItem.STATUS_DOWNLOAD_PAUSE:
				mAdapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_GOON);
				startDownloadService(getContext(),
						DownloadService.TYPE_CONTINUE, item.gameId,
						item.url);
				break;
			default:
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	protected void showTipsDialog(final SlidingItem item) {
		// The item label is the title and its tips the message; only the confirm button starts the
		// download.
		DialogHelper.showDialog(getContext(), item.label, item.tips, R.string.update_install,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAdapter.setStatus(item.url, SlidingItem.STATUS_DOWNLOAD_GOON);
						startDownloadService(getContext(),
								DownloadService.TYPE_START, item.gameId,
								item.url);
					}
					
				},false);
	}

	protected void showPopupWindow(View v, final SlidingItem item) {
		View mPopupView = mInflater.inflate(R.layout.sliding_popup_window, null);
		final PopupWindow popupWindow = new PopupWindow(mPopupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// PopupWindow only dismisses on outside touches or back when it has a background, so an
		// empty BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 并不影响Back事件
		popupWindow.setFocusable(true);
		// The x offset places the popup 5 px past the right edge of the control image, and the
		// negative height lifts it level with the image's top.
		popupWindow.showAsDropDown(v, v.getWidth() + 5, -v.getHeight());
		ListView listView = (ListView) mPopupView.findViewById(R.id.lv_popup);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				R.layout.simple_text, R.id.tv_item, getResources()
						.getStringArray(R.array.popup_title_stringarray)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 launches the game and position 1 only shows a short toast; the popup
				// is dismissed after any choice.
				switch (position) {
				case 0:
					startGameActivity(item);
					break;
				case 1:
					Toast.makeText(getContext(), "该功能暂不开放", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}

		});
	}

	/**
	 * Uses the shared SideBarButtonDialog, moves its window by fixed gravity and offsets, then
	 * shows it unless getCheckState reports true, in which case it is dismissed.
	 */
	public void initDialog() {
		dialog = SideBarButtonDialog.getInstance(getContext(),
				R.style.SideBarButtonDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = 131;
		wlp.y = -100;
		wlp.x = 30;
		window.setAttributes(wlp);
		dialog.setContentView(R.layout.floatview);
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.getCheckState()) {
			dialog.show();
		} else {
			dialog.dismiss();
		}

	}
	/**
	 * A new BeanTask is built on every click; it ignores touches outside so only its own controls
	 * close it.
	 */
	public void initBeantask(){
	  beantask = new BeanTask(getContext(),R.style.SideBarButtonDialog,this);
	  beantask.getWindow();
	  beantask.setCanceledOnTouchOutside(false);
	  beantask.show();
	  
	}

	/**
	 * The first call creates and shows a LoadTask. Later calls reuse it, calling show and
	 * request() before the common show below.
	 */
	public void initLoadTask() {
		if (loadtask != null) {
			loadtask.show();
			loadtask.request();
		} else {
			loadtask = new LoadTask(getContext(), R.style.SideBarButtonDialog,this);
		}
		
		loadtask.getWindow();
		loadtask.setCanceledOnTouchOutside(false);
		loadtask.show();

	}

	/**
	 * Wraps the button in a transparent RelativeLayout that spans the root's height, with the
	 * button left-aligned and vertically centred. The shake runnable is created and posted first.
	 * The button is turned 180 degrees while the drawer is closed and 0 while it is open.
	 * mMenuDrawer must be the drawer whose listener and toggling this button uses.
	 */
	public void insertSideBarButton(FrameLayout root,
			final MenuDrawer mMenuDrawer) {
		this.mMenuDrawer = mMenuDrawer;
		final RelativeLayout sideLayout = new RelativeLayout(getContext());
		sideBtn = new ImageButton(getContext());
		// 屏幕中间在左边
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		sideBtn.setImageResource(R.drawable.sidebar_jump_btn);
		sideBtn.setLayoutParams(lp);
		sideBtn.setBackgroundResource(android.R.color.transparent);

		final Handler shakeHandler = new Handler(Looper.getMainLooper());
		final Runnable runnable = addPostShakeAnim(sideLayout, sideBtn,
				shakeHandler, null, shakeTim * 999);
		sideLayout.setBackgroundResource(android.R.color.transparent);
		sideLayout.addView(sideBtn);
		root.addView(sideLayout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rotationImageButton(sideBtn, 180);

		mMenuDrawer
				.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {

					@Override
					public void onDrawerSlide(float openRatio, int offsetPixels) {

					}

					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						if (mMenuDrawer.getDrawerState() == oldState + 4) {
							// 关闭
							addPostShakeAnim(sideLayout, sideBtn, shakeHandler,
									runnable, shakeTim * 999);
							rotationImageButton(sideBtn, 180);
						} else {
							// Any other state change stops the repeating shake and turns the
							// button back to 0 degrees.
							shakeHandler.removeCallbacks(runnable);
							rotationImageButton(sideBtn, 0);
						}
					}

				});
		sideBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button toggles the drawer based on its visibility at the moment of the
				// click.
				if (mMenuDrawer.isMenuVisible()) {
					mMenuDrawer.closeMenu();
				} else {
					mMenuDrawer.openMenu();
				}

			}
		});

	}

	/**
	 * Finds the process whose name equals the package name and returns true only when its
	 * importance is IMPORTANCE_BACKGROUND; if no process matches, it returns false.
	 */
	public boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Creates a self-reposting runnable when none is given. Each run shakes the button only while
	 * the app is in the foreground, but always reschedules itself. Removing callbacks before
	 * posting keeps at most one pending copy in the handler. The runnable is returned so the
	 * caller can cancel it.
	 */
	private Runnable addPostShakeAnim(final View parent, final View v,
			final Handler handler, Runnable runnable, final long delayTim) {
		if(runnable==null)
		{
			runnable = new Runnable() {

				@Override
				public void run() {
					if (!isBackground(getContext())) {
						Animation anim1 = AnimationUtils.loadAnimation(
								getContext(), R.anim.sidebar_button_shake);
						v.startAnimation(anim1);
					}
					handler.postDelayed(this, delayTim);
				}

			};
		}
		
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, delayTim);
		return runnable;
	}

	@SuppressLint("NewApi")
	private void rotationImageButton(ImageButton ib, float degree) {
		// From Honeycomb on the view itself is rotated. Older platforms decode the
		// banner_sidebar_btn drawable, set a rotated copy as the button image, and keep the button
		// unchanged if decoding returns null.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ib.setRotation(degree);
		}else{
			Resources res = getContext().getResources();
			Bitmap bit = BitmapFactory.decodeResource(res,R.drawable.banner_sidebar_btn);
			if (bit == null) {
				return;
			}
			Matrix m = new Matrix();
			int width = bit.getWidth();
			int height = bit.getHeight();
			m.setRotate(degree);
			Bitmap b = Bitmap.createBitmap(bit, 0, 0, width, height, m, true);
			ib.setImageBitmap(b);
		}
		
	}

	/**
	 * Only on Wi-Fi with the lobby enabled. Collects recommended items that are not installed and
	 * shows their logos in a banner. Clicking logo index i starts downloading item i and calls
	 * slidingFinish. Returns true only when the banner was shown.
	 */
	public boolean showRecommend() {
		if (BaseHelper.isWifiConnect() && isLobbyEnable()) {
			final List<SlidingItem> itemList = checkSupportRecommend();
			if (itemList.size() > 0) {
				String[] logoUrls = new String[itemList.size()];
				for (int i = 0; i < logoUrls.length; i++) {
					logoUrls[i] = itemList.get(i).logoUrl;
				}
				new BannerDialog(BaseHelper.getContext(), logoUrls,
						new BannerDialog.OnItemClickListener() {

							@Override
							public boolean onItemClick(int index, View root) {
								mAdapter.setStatus(itemList.get(index).url,
										SlidingItem.STATUS_DOWNLOAD_GOON);
								startDownloadService(
										getContext(),
										DownloadService.TYPE_START,
										itemList.get(index).gameId, itemList.get(index).url);
								if (lobbyCallBack != null) {
									lobbyCallBack.slidingFinish();
								}
								return true;
							}

						}).show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Groups from index 1 onward are merged into a LinkedHashSet, so items that compare equal
	 * across groups are kept once in first-seen order; group 0 is skipped.
	 */
	private List<SlidingItem> checkSupportRecommend() {
		final List<SlidingItem> itemList = new ArrayList<SlidingItem>();
		Set<SlidingItem> items = new LinkedHashSet<SlidingItem>();
		for (int i = 1; i < mAdapter.getGroupCount(); i++) {
			items.addAll(((Entry) mAdapter.getGroup(i)).items);
		}
		for (SlidingItem item : items) {
			if (item.status != SlidingItem.STATUS_KEEP
					&& item.isRecommend) {
				itemList.add(item);
			}
		}
		return itemList;
	}

	// 通知Service开始下载将要执行的操作
	private void startDownloadService(Context context, int type, int gameId,
			String url) {
		// The local file name comes from the URL, so "a/b/12_105.zip?k=1" looks for 12_105.zip in
		// the download directory. If it already exists, no service call is made and the item goes
		// straight to UNARCHIVE and installRes.
		File fileName = new File(PathManager.getInstance().getAppDownloadPath(),
				getFileNameFromUrl(url));
		if (!fileName.exists()) {
			AdHelper.requestAdEntry(20, String.valueOf(gameId));
			Intent downloadIntent = new Intent("com.lannoria.download.IDownloadService");
			downloadIntent.putExtra("type", type);
			downloadIntent.putExtra("url", url);
			// The download directory is passed with a trailing separator.
			downloadIntent.putExtra("pathkey", PathManager.getInstance().getAppDownloadPath() + File.separator);
			// The package name is both this extra and the action the receiver filters on.
			downloadIntent.putExtra("actionkey", BaseHelper.getContext().getPackageName());
			context.startService(downloadIntent);
			// The previous receiver is unregistered before a new one is registered for this
			// download request.
			unregisterDownloadReceiver(context);
			registerDownloadReceiver(context);
		} else {
			mAdapter.setStatus(url, SlidingItem.STATUS_UNARCHIVE);
			installRes(url);
		}
	}

	/** 注册广播接受者监听来自DownloadService的广播 */
	private void registerDownloadReceiver(Context context) {
		System.out.println("-----registerDownloadReceiver");
		// The field keeps the latest receiver so unregisterDownloadReceiver can remove it.
		downloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseHelper.getContext().getPackageName());
		context.registerReceiver(downloadReceiver, filter);
	}

	/** 销毁广播接受者 */
	public void unregisterDownloadReceiver(Context context) {
		// Does nothing before the first registration.
		if (downloadReceiver != null) {
			System.out.println("-----unregisterDownloadReceiver");
			context.unregisterReceiver(downloadReceiver);
		}
	}

	/**
	 * Inner receiver that updates the enclosing lobby's adapter from service broadcasts.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		Context context;

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		/**
		 * A null intent or empty URL is ignored. An unknown type, including the default -1, still
		 * refreshes the list. Progress arrives as a long and is cast to int. Completion marks the
		 * item UNARCHIVE and installs it.
		 */
		private void handleIntent(Intent intent) {
			if (intent != null) {
				int type = intent.getIntExtra("type", -1);
				final String url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(url)) {
					switch (type) {
					case DownloadService.TYPE_PROGRESS: // 下载进度
						mAdapter.setProgress(url, (int) intent.getLongExtra(
								"process_progress", 0));
						break;

					case DownloadService.TYPE_COMPLETE: // 下载完成
						mAdapter.setStatus(url, SlidingItem.STATUS_UNARCHIVE);
						installRes(url);
						break;

					case DownloadService.TYPE_START: // 开始下载
						mAdapter.setStatus(url, SlidingItem.STATUS_DOWNLOAD_GOON);
						break;

					case DownloadService.TYPE_PAUSED: // 暂停下载
						mAdapter.setStatus(url, SlidingItem.STATUS_DOWNLOAD_PAUSE);
						break;

					default:
						break;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * The item is looked up before the worker starts. The worker unzips into the game path and
	 * derives the version from the file name, so 12_105.zip becomes 12_105 and then 105. On
	 * success it copies the native library named "game" to the versioned library path.
	 * onDeltaInstalled runs whether unpacking succeeded or not.
	 */
	void installRes(final String url) {
		final SlidingItem item=mAdapter.getItem(url);
		// the lobby's and the task dialog's receivers may both hear a download end: install it once
		if (!installing.add(url)) {
			return;
		}
		
		new Thread(new Runnable(){

			public void run() {
				PathManager pathManager = PathManager.getInstance();
				String name = getFileNameFromUrl(url);
				File patchFile = new File(pathManager.getAppDownloadPath(),name);
				int gameId = item.gameId;
				String errorStr = UnzipUtils.unZip(patchFile, pathManager.getGamePath(gameId));

				name = name.replace(".zip", "");
				int gameVersion = com.lannoria.platform.BaseHelper.parseInt(name.replace(item.gameId + "_", ""));

				if (errorStr == null) {
					// System.mapLibraryName turns "game" into the platform's library file name,
					// for example libgame.so on Android.
					File so = new File(pathManager.getGamePath(gameId), System.mapLibraryName("game"));
					File destSo = pathManager.getGameLib(gameId, gameVersion);
					if (so.exists()) {
						FileUtils.copyFile(so, destSo);
					}
				}
				onDeltaInstalled(errorStr, url);
				}
			
		}).start();
	}

	/**
	 * May run on the worker thread, so all UI and adapter work is posted to the main thread.
	 * Removing the URL from installing allows a later download of it to install again.
	 */
	@Override
	public void onDeltaInstalled(final String errorStr, final String url) {
		final SlidingItem item = mAdapter.getItem(url);

		if (!TextUtils.isEmpty(errorStr)) {
		}
		BaseHelper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				installing.remove(url);
				if (TextUtils.isEmpty(errorStr)) {
					((Entry) mAdapter.getGroup(0)).items.add(item);
					String gameList = PreferencesGameUtils.getInstance(
							PREFERENCE_NAME).getString(GAME_LIST, "");
					// Prefixing a comma lets every id be matched as ",id,": with list "12,34," the
					// search text is ",12,34,", so 34 is found but 3 is not.
					if (("," + gameList).indexOf("," + item.gameId + ",") < 0) {
						gameList += item.gameId + ",";
						PreferencesGameUtils.getInstance(PREFERENCE_NAME)
								.saveString(GAME_LIST, gameList);
					}
					mAdapter.setStatus(url, SlidingItem.STATUS_KEEP);
					showUnzipFinishDialog(mAdapter.getItem(url));
				} else {
					// On failure the item goes back to NEED_DOWNLOAD so it can be downloaded
					// again.
					mAdapter.setStatus(url, SlidingItem.STATUS_NEED_DOWNLOAD);
					DialogHelper.showDialog(getContext(),
							R.string.install_error);
				}
				// The list is refreshed only while the app is in the foreground.
				if (!isBackground(getContext())) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Returns the text after the last '/' that comes before the last '?'. For "a/b/12_105.zip?k=1"
	 * the '?' is at 14 and the '/' at 3, giving "12_105.zip". When there is no '?' or it sits at
	 * index 0 or 1, the whole tail after the last '/' is used. Exceptions inside the try leave
	 * null.
	 */
	public String getFileNameFromUrl(String url) {
		int i = url.lastIndexOf('?');
		String filename = null;
		try {
			if (i > 1)
				filename = url.substring(url.lastIndexOf('/', i) + 1, i);
			else
				filename = url.substring(url.lastIndexOf('/') + 1);
		} catch (Exception e) {
		}
		return filename;
	}
	/**
	 * Skipped while any download or unpacking is still running; the message is the item label
	 * followed by the completion text, and confirming launches the game.
	 */
	protected void showUnzipFinishDialog(final SlidingItem item) {
		if(!isExistRejectStatus()){
		String tips= new StringBuilder(String.valueOf(item.label)).append(getResources().getString(R.string.game_install_complete)).toString();
		DialogHelper.showDialog(getContext(), null, tips, R.string.update_button,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startGameActivity(item);
					}
					
				},false);
		}
	}

	@Override
	public void onUnuseDeltaResDeled() {
	}
	/**
	 * Both callback uses check for null, so passing null turns the callbacks off.
	 */
	public void setLobbyCallBack(LobbyCallBack _lobbyCallBack) {
		lobbyCallBack = _lobbyCallBack;
	}
}
