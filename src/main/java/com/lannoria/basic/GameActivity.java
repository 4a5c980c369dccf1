/*
 * Runs one Cocos2d-x game inside an activity that also carries a sliding lobby menu for switching
 * to other games. onCreate builds the lobby, message handler and platform links, picks the game id
 * from the launching intent, then checks game resources. Only when that check finishes does
 * initApp load the native library, attach the side button and start the platform, whose success
 * callback may download the lobby XML, then logs in and checks for updates. Native code drives the
 * menu through the shared handler. Switching games alternates between this class and GameActivity1
 * and passes the lobby entries, game item and login JSON as intent extras.
 */
package com.lannoria.basic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.message.PushAgent;
import com.lannoria.framework.control.GameLauncher;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.ZenDefine;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.ttgame.ad.AdHelper;
import com.lannoria.platform.ttgame.update.UpdateHelper;
import com.lannoria.plugin.R;
import com.lannoria.slidingmenu.SlidingItem;
import com.lannoria.slidingmenu.SlidingLobby;
import com.lannoria.slidingmenu.SlidingXmlParser;
import net.simonvt.menudrawer.MenuDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class GameActivity extends Cocos2dxActivity implements SlidingLobby.LobbyCallBack {

	protected static final int REQUEST_CODE = 100;
	protected static final int RESULT_CODE = 101;
	
	/**
	 * Values of mPid: the base class keeps PROCESS_BASIC, GameActivity1 overwrites it with
	 * PROCESS_ANOTHER, and switchGameActivity uses it to pick the other class.
	 */
	protected static final int PROCESS_BASIC = 0;
	protected static final int PROCESS_ANOTHER = 1;

	/**
	 * Intent extra keys written by switchGameActivity and read back in onCreate and initLobbyData
	 * when the next activity starts.
	 */
	protected static final String LOGIN_INFO = "login_info";
	protected static final String GAME_INFO = "game_info";
	protected static final String GROUP_DATA = "group_data";
	
	protected Context context;
	
	protected Handler handler;
	protected SlidingLobby lobby;
	protected LannoRiaPlatform platform;
	private LannoRiaApp app;
	private PathManager pm;
	
	protected int mPid;
	Handler lobbyDialogHandler;
	
	/**
	 * Lobby entries handed over by a previous activity; when non-null the lobby is enabled at once
	 * and initPlatform skips downloading the lobby XML.
	 */
	public ArrayList<SlidingXmlParser.Entry> groupData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must run before platform.setApp below, because initLobbyData is where platform and
		// handler are assigned.
		initLobbyData();

		lobbyDialogHandler = new Handler();
		mPid = PROCESS_BASIC;
		app = (LannoRiaApp) getApplication();
		app.init();
		platform.setApp(app);

        pm = PathManager.getInstance();
        pm.init(this);
        
        Intent intent = getIntent();
        SlidingItem item = null;
        String loginInfo = null;
        if (intent != null) {
        	item = intent.getParcelableExtra(GAME_INFO);
        	loginInfo = intent.getStringExtra(LOGIN_INFO);
        }
        
        // Restores the user info that switchGameActivity serialized into the LOGIN_INFO extra.
        if (!TextUtils.isEmpty(loginInfo)) {
        	ZenUserInfo.getInstance().setUserInfo(BaseHelper.string2JSON(loginInfo));
        }
        

        // Game id precedence: the SlidingItem extra, then a non-zero int game_id extra, then
        // AppConfig.gameId; for example an intent carrying only game_id=7 sets 7.
        if (item != null) {
        	app.setGameId(item.gameId);
        } else if (intent.getIntExtra("game_id", 0) != 0) {
        	app.setGameId(intent.getIntExtra("game_id", 0));
		} else {
			app.setGameId(AppConfig.gameId);
		}
        
        
        // The host game and other games check their resources differently
        if(app.getGameId() == app.getAppId())
        {
	        // initApp runs only from onFinish, so the engine and platform start only after the
	        // resource check succeeds; on error a toast is shown and the activity closes.
	        GameLauncher.getInstance().checkGameRes(new GameLauncher.CheckResCallback() {
				
				@Override
				public void onFinish() {
					initApp();
				}

				@Override
				public void onError() {
					BaseHelper.showToast(com.lannoria.ttasj.p365you.R.string.install_error);
					finish();
				}
			});
        } else {
        	 GameLauncher.getInstance().checkOtherGameRes(new GameLauncher.CheckResCallback() {			
 				@Override
 				public void onFinish() {
 					initApp();
 				}

 				@Override
 				public void onError() {
 					BaseHelper.showToast(com.lannoria.ttasj.p365you.R.string.install_error);
 					finish();
 				}
 			});
        }
        
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        
        
	}

	/**
	 * Runs only from the resource-check callback: game http params are added first, then the
	 * native engine is loaded, and the platform is started last.
	 */
	private void initApp() {
		app.addGameHttpParams();
		initCocos2dx();
		initPlatform();
	}
	

	private void initCocos2dx() {
        // Loads the game's native library from the path PathManager resolves, which needs the
        // pm.init call made in onCreate.
        System.load(pm.getLibSoPath());
		
        // Attaches the lobby's side button to the inherited layout and menu drawer, then sets
        // drawer touch mode and button visibility from the lobby flag.
        lobby.insertSideBarButton(init(),mMenuDrawer);
        checkEnableLobby();
		Cocos2dxHelper.init(this, this);
	}

	private void login() {
		platform.login(context, new ZenCallback() {
			
			@Override
			public void onFinished(int code, String result) {
				switch (code) {
				// LOGIN_SUCCESS is only forwarded to native code once the game reports it is
				// initialized; before that the login result is dropped.
				case ZenErrorCode.LOGIN_SUCCESS:
					if (LannoRiaPlatformJNI.gameInitialized) {
						LannoRiaPlatformJNI.onLoginBack(1, result);
					}
									
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	private void initPlatform() {
		platform.init(context, new ZenCallback() {
			@Override
			public void onFinished(int code, String result) {
				switch (code) {
				// INIT_SUCCESS only proceeds when the result string equals the configured sdkType;
				// any other value skips lobby, login and update checks.
				case ZenErrorCode.INIT_SUCCESS:

					if (!result.equals(String.valueOf(AppConfig.sdkType))) {
						break;
					}

					AdHelper.bonusAdEntry();

					// The lobby XML is fetched only when the build_game.properties flag and
					// AppConfig.lobbyEnable are both true and no lobby entries came with the
					// intent.
					if (getLobbyEnableConfig()) {
						if (AppConfig.lobbyEnable) {
							if (groupData == null) {
								// Random query suffix keeps the lobby XML from being served from cache
								new DownloadXmlTask().execute(AppConfig.lobbyXmlUrl + "?" + (Math.random()* 10000) + System.currentTimeMillis());
							}
						}
					}

                    login();

					

                    // The host game checks for a full APK update, other games only for a delta
                    // update.
                    if (app.getGameId() == app.getAppId()) {
                        new UpdateHelper(context).checkUpdateApk(false);
                    } else {
                    	new UpdateHelper(context).checkUpdateDelta(false);
                    }
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the GL view present, Back goes to that view with a null event and its return value
		// is used; other keys, and Back before the view exists, fall through to the superclass.
		if (mGLSurfaceView != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return mGLSurfaceView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	

	private void initLobbyData() {

		// Messages sent from the native side to control the sliding menu
		handler = new Handler(new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case ZenDefine.SHOW_SLIDING_MENU:
					showSlidingMenu();
					break;
					
				case ZenDefine.REJECT_FADE_SLIDING_MENU:
					mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
					break;
					
				case ZenDefine.RESUME_FADE_SLIDING_MENU:
					// Touch opening is restored only while the lobby is enabled, matching
					// checkEnableLobby.
					if (SlidingLobby.isLobbyEnable()) {
						mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
					}
					break;
					
				case ZenDefine.EXIT_WITH_SHOW_SLIDING_MENU:
					exitGame();
					break;

				default:
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
		platform = LannoRiaPlatform.getInstance();
		platform.setContext(context);
		
		lobby = new SlidingLobby(context);
		lobby.setLobbyCallBack(this);
		
		UILApplication.getInstance().initImageLoader(getApplicationContext());
		
		
		// The native bridge gets this activity's context and handler so messages from native code
		// reach the switch above.
		LannoRiaPlatformJNI.setContext(context);
		LannoRiaPlatformJNI.setHandler(handler);
		
		if (getIntent() != null) {
			groupData = getIntent().getParcelableArrayListExtra(GROUP_DATA);
		}
		
		// Entries from a previous activity switch the lobby on and fill the menu before it is
		// attached to the drawer below.
		if (groupData != null) {
			SlidingLobby.setLobbyEnable(true);
			setSlidingLobby(groupData);
		}
		
		setSlidingMenu();
		
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause; FULL_WAKE_LOCK keeps the screen on while
		// the game is in front.
		wakeLock =  powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"My Lock");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		lobby.unregisterDownloadReceiver(this);
		
		platform.onDestroy();
		Cocos2dxHelper.terminateProcess();
	}
	
	/**
	 * Reads lobby_enable from the build_game.properties asset. If the file cannot be read the
	 * error is only printed and p stays empty; getProperty then returns null and
	 * Boolean.parseBoolean(null) is false, so the lobby stays off. Only the text true, in any
	 * letter case, gives true.
	 */
	public boolean getLobbyEnableConfig() {
		Properties p = new Properties();
		try {
			InputStream in = getAssets().open("build_game.properties");
			p.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Boolean.parseBoolean(p.getProperty("lobby_enable"));	
	}
	
	/**
	 * Called after the native engine starts and again after each successful lobby XML download.
	 * When enabled it allows bezel swipes, shows the side button and schedules the lobby dialog
	 * 6000 ms later; each call posts another delayed dialog.
	 */
	protected void checkEnableLobby() {
		if (SlidingLobby.isLobbyEnable()) {
			mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
			lobby.getSideBtn().setVisibility(View.VISIBLE);
			
			lobbyDialogHandler.postDelayed(lobbyDialogRunnable, 6000);
			
		} else {
			mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
			lobby.getSideBtn().setVisibility(View.GONE);
			
		}
		
		
		
	}
	/**
	 * Shared by every delayed post from checkEnableLobby and run on the main thread through
	 * lobbyDialogHandler.
	 */
	Runnable lobbyDialogRunnable = new Runnable() 
	{
		
	
		@Override
		public void run() 
		{
			lobby.initDialog();
		}
	};
	
	
	
	private void setSlidingMenu() {		
		mMenuDrawer.setMenuView(lobby);
	}
	
	private void setSlidingLobby(ArrayList<SlidingXmlParser.Entry> groupData) {
		lobby.setSlidingMenu(groupData);
	}

	PowerManager.WakeLock wakeLock;
	
	/**
	 * Time of the last Back-triggered menu opening; starting at 0 makes the first press always
	 * take the warning branch.
	 */
	private long exitTime = 0;
	public void exitGame() {
		// If lobby.showRecommend() returns true the press ends here and exitTime is left
		// unchanged.
		if (lobby.showRecommend()) {
			return;
		}
		
        // A second back press within two seconds leaves the game
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            // Example: presses at 10000 ms and 11500 ms; the first sets exitTime to 10000 and
            // opens the menu, the second sees 1500, not above 2000, and finishes.
            exitTime = System.currentTimeMillis();
            showSlidingMenu();
            BaseHelper.showToast(R.string.exit_key);          
        } else {
        	finish();
            
        }
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mMenuDrawer.invalidate();
			}
		}, 388);
	wakeLock.acquire();
		// Back from the account screens: the context is this activity's again; setContext reads
		// build_app.properties anew, so this game's id is set again as onCreate set it.
		platform.setContext(context);
		app.setGameId(app.getGameId());
		platform.onResume();
		  // A notification payload left by MyApplication is moved into AppConfig.msgResult and
		  // cleared, so a later resume does not apply it again.
		  if (MyApplication.protocolMsg != null) {
         	AppConfig.msgResult = MyApplication.protocolMsg;
         	MyApplication.protocolMsg = null;

         }
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		platform.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		platform.onStop();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		platform.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		platform.onActivityResult(requestCode, resultCode, data);
	}

	public void showSlidingMenu() {
		// Opens only when closed and the lobby is enabled, so with the lobby off neither native
		// requests nor Back open anything.
		if (!mMenuDrawer.isMenuVisible() && SlidingLobby.isLobbyEnable()) {
			mMenuDrawer.openMenu();
		}
	}
	
	@Override
	public void slidingFinish() {
		// Lobby callback that reopens the menu when it is hidden.
		if (!mMenuDrawer.isMenuVisible()) {
			showSlidingMenu();
		}
	}	
	
	
	@Override
	public void startGameActivity(List<SlidingXmlParser.Entry> groupData, SlidingItem item) {
	// Any exception from switching, such as a missing activity class, is printed and the current
	// game keeps running.
	try {
		switchGameActivity(groupData,item);
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	public void switchGameActivity(List<SlidingXmlParser.Entry> groupData, SlidingItem item) throws ClassNotFoundException {
		// Switch between the two activity classes so the new game starts in a fresh activity
		Intent intent = null;
		// Example: the base class (mPid 0) starts GameActivity1, and GameActivity1 (mPid 1) starts
		// GameActivity.
		if (mPid == PROCESS_BASIC) {
			intent = new Intent(context, Class.forName("com.lannoria.basic.GameActivity1"));
		} else if (mPid == PROCESS_ANOTHER) {
			intent = new Intent(context, Class.forName("com.lannoria.basic.GameActivity"));
		}	
		
		

		// The cast needs the caller to pass an ArrayList; the login JSON goes as a string and is
		// parsed back in the next onCreate.
		intent.putParcelableArrayListExtra(GROUP_DATA, (ArrayList<SlidingXmlParser.Entry>)groupData);
		intent.putExtra(GAME_INFO, item);
		
		JSONObject loginJson = ZenUserInfo.getInstance().getUserInfo();
		if (loginJson != null) {
			intent.putExtra(LOGIN_INFO, loginJson.toString());
		}
	
		
		startActivity(intent);
		finish();
			}
			
	
	/**
	 * Fetches and parses the lobby XML off the main thread; only urls[0] is used, and an IO or XML
	 * parse error is logged and yields null. onPostExecute runs on the main thread and fills the
	 * menu and re-runs checkEnableLobby only for a non-null result, so a failed download leaves
	 * the lobby as it was.
	 */
	public class DownloadXmlTask extends AsyncTask<String, Void, ArrayList<SlidingXmlParser.Entry>> {

		private static final String TAG = "DownloadXmlTask";

		@Override
		protected ArrayList<SlidingXmlParser.Entry> doInBackground(String... urls) {
			try {
				SlidingXmlParser parser = new SlidingXmlParser();
				return parser.parse(urls[0]);
			} catch (IOException e) {
				Log.e(TAG, context.getResources().getString(com.lannoria.ttasj.p365you.R.string.connection_error));
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				Log.e(TAG, context.getResources().getString(com.lannoria.ttasj.p365you.R.string.xml_error));
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<SlidingXmlParser.Entry> result) {
			if (result != null) {
				setSlidingLobby(result);
				checkEnableLobby();
			}
		}
	}

}
