package com.bralenix.sms.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;
import com.ccit.SecureCredential.agent.sdk.SDKService;
import com.bralenix.sms.analysis.CmdBillingRequest;
import com.bralenix.sms.analysis.CmdBillingRequestResult;
import com.bralenix.sms.analysis.CmdGetCodeResult;
import com.bralenix.sms.tools.ApConfig;
import com.bralenix.sms.tools.NativeMethod;
import com.bralenix.sms.tools.Person;
import com.bralenix.sms.tools.ReadXmlByPullService;
import com.bralenix.sms.tools.Tools;
import com.bralenix.sms.web.HttpConnect;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

/**
 * Activity that runs one in-app billing flow from start to end. It loads strings and config from
 * assets, checks the device and the intent extras, and initialises the pay and security SDKs. It
 * then sends a check request, shows the order, sends the billing SMS once the user confirms, shows
 * a result screen, and hands resultCode, orderSn and requestId back to the caller. Each step after
 * onCreate runs as a message code on handler, so the UI is touched only on the main thread.
 */
public class TypaySdkActivity extends Activity {
	
	/**
	 * Screen state. 3 is the start value, 0 is the order screen after a successful check, and 1 is
	 * the result screen. Message 5 pays on 0 and returns the result otherwise, and SMS codes are
	 * parsed only on 0.
	 */
	private int mWindowType = 3;
	private boolean bScreenHorizontal = true;
	private HttpConnect mHttpConnect = null;
	private CmdBillingRequestResult mCheckResult = null;
	private CmdGetCodeResult mGetCodeResult= null;
	private Tools mTools = null;
	private NativeMethod mNativeMethod = null;
	private MyDialog mDialog = null;
	private SDKService mSDKService = null;
	private String appid = null, appcode = null, packagename = null;
	private boolean testFlag = false; // false for real , true for test
	private int mtype = 1;
	private String mReservedInfo = null;
	private String mChannelId = null;
	private String mNotifyUrl = null;
	private String mRequestId = null;
	private int mPayMode = 1;
	private Timer heartBeat;
	/**
	 * Countdown value for heartTimerStart: one tick per second, and message 10 is posted when it
	 * reaches 0.
	 */
	private int mTimes = 59;
	private String apsecret = null;
	private Timer timerOut;
	/**
	 * Last request kind: -1 none, 0 check, 1 pay, 8 get code. On timeout, 0 means the
	 * network-timeout message and anything else means a failed payment. Message 1003 picks its
	 * text by whether this is 8.
	 */
	private int mCmdtype = -1;
	/**
	 * One-shot latch so the confirm button posts 5 at most once. Nothing in this class sets it
	 * back to true.
	 */
	private boolean bBtnSure = true;
	/**
	 * Value returned to the caller by replyCalculation. It starts at 1001 in onCreate, so any
	 * early exit reports an init failure. Later steps overwrite it: 0 for sent, 2 for timed out, 3
	 * for SMS failure, and 10xx for the other errors.
	 */
	public int resultCode = -1;
	public String orderSn = null;
	public String resultDesc = null;
	
	/**
	 * Created on the thread that builds the activity, so every message below runs on the main
	 * thread. This holds even when it is posted from timers, worker threads or receivers.
	 */
	public Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	if(!(Thread.currentThread().isInterrupted()))
        	{
        		// Every message closes the progress dialog except 8 and 9 (heartbeat and get-code
        		// replies), 14 (incoming SMS), 3 and 13 (steps that keep loading), and 5 while on
        		// the order screen, which opens its own dialog.
        		if (9 != msg.what && 8 != msg.what && 14 != msg.what)
        		{
        			if((9 != msg.what && 8 != msg.what && 14 != msg.what && (5 == msg.what && 0 == mWindowType)) || (3 == msg.what) || (13 == msg.what))
        			{}
        			else
        			{
        				stopDialog();
        			}
        		}
        		switch (msg.what) 
        		{
        			// Reply to the check request. Only error 0 moves to the order screen. Server
        			// errors 1009 and 1016 get their own message and result code. 1006 and 1020
        			// change the result code but show the generic check error, and any other error
        			// gives 1004.
        			case 0:
        				mCheckResult = new CmdBillingRequestResult((String) msg.obj);
        				if(mCheckResult != null)
        				{
        					if(mCheckResult.error ==0 )
	        					{
		        					mWindowType = 0;
		        					drawUI(mCheckResult);
	        					}
	        					else
	        					{
									Tools.MLogV("GCSDK",mCheckResult.errorDesc);
									resultCode = 1004;
	        						if(1009 == mCheckResult.error)
	        						{
	        							resultCode = 1013;
	        							myToast(StringValue.getCtestoreErrPhonenum());
	        							break;
	        						}
	        						else if(1006 == mCheckResult.error)
	        						{
	        							resultCode = 1012;
	        						}
	        						else if(1016 == mCheckResult.error)
	        						{
	        							resultCode = 1018;
	        							myToast(StringValue.getCtestoreErrCheckBack());
	        							break;
	        						}
	        						else if(1020 == mCheckResult.error)
	        						{
	        							resultCode = 1019;
	        						}
	        						myToast(StringValue.getCtestoreErrCheck());
	        					}	
        				   }
						 break;
					     
        			// 9 is the countdown tick. It is listed only so it does nothing beyond
        			// skipping the dialog close above, and 1 and 11 only close the dialog.
        			case 1:
              		case 9:
            		case 11:
            			break;
        			case 2:
        				resultCode = 1011;
        				heartBeatStop();
        				myToastB(StringValue.getCtestoreErrNoVcode());
						break;
        			case 3:
        				init();
            			break;
        			// On the order screen this starts the payment. On the result screen, where the
        			// return button also posts 5, it hands the result back instead.
        			case 5:
        				if (0 == mWindowType)
        				{
                        	mCmdtype = 1;
                        	// Test mode reports success with no orderSn and sends no SMS. The
                        	// return skips super.handleMessage.
                        	if(testFlag)
                        	{
                        		resultCode = 0;
                        		orderSn = null;
                        		sendHander(handler, "", 16);
                        		return;
                        	}
                        	else
                        	{
                        		initSendMessageBroadcast();
                        		// The 60 s timeout runs with mCmdtype 1, so if no sent result
                        		// arrives in time it records result 2 and shows the failure
                        		// screen.
                        		startDialog(StringValue.getCtestoreCodeLoading(), 60000);
	        					// Both the access number and the SMS text from the check reply
	        					// must be non-empty. If either is missing, only a toast is shown,
	        					// and the dialog started above later times out to the failure
	        					// screen.
	        					if (mCheckResult != null  &&  mCheckResult.accessNo != null  &&  mCheckResult.accessNo.length() > 0 && mCheckResult.smsContent != null && mCheckResult.smsContent.length() > 0)
	        					{
	        						try
	        						{
	        							sendSMS(mCheckResult.accessNo, mCheckResult.smsContent);
	        						}
	        						catch (Exception e)
	        						{
	        							// Same result code that the sent receiver uses when the
	        							// radio reports a failed send.
	        							resultCode = 3;
	        							Tools.MLogE("GCSDK", "sendSMS --- error");
	        							sendHander(handler, "", 15);
	        						}
	        					}					
	        					else
	        					{
	        						myToast(StringValue.getCtestoreDataErr());
	        					}
                        	}
				    	}	        				
        				else
        				{
        					replyCalculation();
        				}	
        				break;
        			// Close button. It returns the current resultCode, which the button sets to
        			// 1010 while still on the order screen.
        			case 6:
        				replyCalculation();
        				return;
        			case 7:
        				mTimes = 59;
        				// Restarts the countdown at 59, then runs the get-code request on a worker
        				// thread so the network call stays off the main thread.
        				heartTimerStart();
    				    new Thread()
        				{
        					public void run()
        					{
        						if(mCheckResult != null)
        						{
        							sendGetCodeRequest();
        						}
        					}
    				  }.start();
        				break;
        			// Reply to the get-code request. Only Result 0 keeps waiting for the code SMS.
        			// Any other value stops listening for incoming SMS, and 1004 maps to result
        			// 1014 while anything else maps to 1011.
        			case 8:
        				mGetCodeResult = new CmdGetCodeResult((String) msg.obj);
        				if(mGetCodeResult != null)
        				{
        					if( (mGetCodeResult.Result != null) && (Integer.parseInt(mGetCodeResult.Result) == 0))
        					{
        						Tools.MLogV("GCSDK","code  sended~~~");
        					}
        					else
        					{
        						if(mSmsBroadcast != null)
        						{
        							unregisterReceiver(mSmsBroadcast);
        							mSmsBroadcast = null;
        						}
        						stopDialog();
        						if( (mGetCodeResult.Result != null) && (1004 == Integer.parseInt(mGetCodeResult.Result)) )
	        					{
        							resultCode =1014;
	        						myToastR(StringValue.getCtestoreErrPayTimeout());
	        					}
	        					else
	        					{
	        						resultCode = 1011;
	        						myToastB(StringValue.getCtestoreErrNoVcode());
	        					}
        					}
        				}
        				break;
        			case 10:
        				heartBeatStop();
        				break;
        			// Drops the last get-code reply and runs the check request again.
        			case 12:
        				  mGetCodeResult = null;
        				  heartBeatStop();
        				  sendCheckRequest(appid, appcode);
	        				  break;
        			// Posted when the security SDK init succeeds. It reuses an open dialog, or
        			// opens one with a 30 s timeout. mCmdtype is 0 during the check, so that
        			// timeout shows the network-timeout message.
        			case 13:
        				if(mDialog != null)
        				{
            				mDialog.setProgressText(StringValue.getCtestoreGetinfo());
        				}
        				else
        				{
        					startDialog(StringValue.getCtestoreGetinfo(), 30000);
        				}
        				new Thread()
        				{
        					public void run()
        					{
        						sendCheckRequest(appid, appcode);
        					}
        				}.start();
            			break;
        			// Body of an SMS from the watched sender. The code is the text between the two
        			// markers and is read only on the order screen.
        			case 14:
        				//sms
        				String tCode = null;
        				if(0 == mWindowType)
            			{
        					String bodyMsg =  (String) msg.obj;
        					tCode = praseSms(bodyMsg, "\u9a8c\u8bc1\u7801\u4e3a\uff1a", "\u3002");
            			} 
        				if(mCheckResult != null && tCode != null)
        				{
        					// The SMS receiver is removed before paying so a second matching SMS
        					// cannot start another pay request.
        					if(mSmsBroadcast != null)
        					{
        						unregisterReceiver(mSmsBroadcast);
        						stopDialog();
        						mSmsBroadcast = null;
        						
        					}
        					// validCode is part of both the pay signature and the pay payload, so
        					// it must be set before sendPayRequest runs.
        					mCheckResult.validCode = new String(tCode); 
        					if (mDialog != null)
        					{
        						mDialog.setProgressText(StringValue.getCtestoreSurepayLoading());
        					} 
        					else
        					{
        						startDialog(StringValue.getCtestoreSurepayLoading(), 30000);
        					}
        					new Thread()
        					{
        							public void run()
        							{
        								if(null != mCheckResult)
        								{
        									sendPayRequest(appid, appcode);
        								}
        							}
        					}.start();
				
        				}
        				break;
        			// Failure screen. Setting window type 1 makes the return button's 5 finish the
        			// activity instead of paying.
        			case 15:
        				mWindowType = 1;
        				drawResultUI(false);
   		        		break;
        			// Result screen in success mode. drawResultUI still shows failure when the
        			// check reply has no orderSn.
        			case 16:
        				mWindowType = 1;
        				drawResultUI(true);
   		        		break;
        			case 1001:
        				myToast((String) msg.obj);
        				break;
        		   case 1002:
        			   resultCode = 1003;
        			   myToast(StringValue.getCtestoreErrNetTimeout());
	        			break;
        		   case 1003:
        			   resultCode = 1003;
        			   if(8   == mCmdtype )
        			   {
        				   myToastB(StringValue.getCtestoreTsWxts());
        			   }
        			   else
        			   {
        				   myToastB(StringValue.getCtestoreTsTimeout());
        			   }
        			   
    					break;
        			default:
                         myToast((String)msg.obj);		
                         break;		          		 
        		 }
        	  }
        	super.handleMessage(msg);
        }

    };
    private MyDialog mShowDialog = null;
	/**
	 * Actions for the sent and delivered PendingIntents built in sendSMS.
	 */
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";  
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";  
	/**
	 * Random per-instance token carried in the sent intent. The sent receiver ignores any
	 * SENT_SMS_ACTION broadcast without it, so stray broadcasts or ones for another instance do
	 * not change the result.
	 */
	private final String mSentToken = Long.toHexString(new SecureRandom().nextLong());
    private BroadcastReceiver mSendMessage = null;
    private BroadcastReceiver mReceiver = null;
    private SmsBroadcastReceiver mSmsBroadcast;
	
	ViewGroup mainLayout = null;
	ViewGroup resultLayout = null;
	Person StringValue = null;
	ApConfig config = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
		super.onCreate(savedInstanceState);
		resultCode = 1001;
		// Strings are loaded first because every error path below reads its text from StringValue.
		if(!getXmlFromAssetsFile("ctestore_strings.xml"))
		{
			Tools.MLogV("GCSDK", "get string xml err");
        	sendHander(handler, "loading string err", 1001);
		}
		if(!getConfigFromAssetsFile("ctestore_apconfig.xml"))
		{
			Tools.MLogV("GCSDK", "get config xml err");
        	sendHander(handler, "loading config err", 1001);
		}
		// API level 7 is Android 2.1. Below that only an error is shown, with result 1002.
		if(7 > Tools.getSDKVersionNumber())
		{
			Tools.MLogV("GCSDK", "user-sdk is lower than  android sdk 2.1 ");
			resultCode = 1002;
			sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
		}
		else
		{
			try
			{
				mTools = new Tools(this);
				// The IMSI must start with one of the two prefixes. indexOf is not 0 both when the
				// prefix is missing and when it appears later in the string.
				if((mTools.getImsi().indexOf("46003") != 0) &&  (mTools.getImsi().indexOf("46005") != 0) )
				{
					sendHander(handler, StringValue.getCtestoreErrPhonenum(), 1001);
					return;
				}
			}
			catch (Exception e)
			{
				Tools.MLogV("GCSDK", e.getMessage());
				sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
				return;
			}
			
    		Intent intent = getIntent();
    		Bundle bundle = intent.getExtras();
    		// With no extras an empty bundle is used, so the lookups return null or false and the
    		// required-field checks below end the flow.
    		if(bundle == null)
    		{
    			bundle = new Bundle();
    		}
    		
    		apsecret = config.getApsecret();
    		if(apsecret == null)
    		{
			    Tools.MLogV("GCSDK","APSECRET is null");			    
			    sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
			    return;
    		}
    		appcode = bundle.getString("appcode");
    		if(appcode == null)
    		{
			    Tools.MLogV("GCSDK","APPCODE  is null");			    
			    sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
			    return;
    		}
    		appid = config.getAppid();
    		if(appid == null)
    		{
			    Tools.MLogV("GCSDK","APPID is null");
			    sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
			    return;
    		}
    		mRequestId = bundle.getString("requestId");
    		// An empty requestId is treated as absent. The flow continues only if Tools.isLong
    		// accepts the value with limit 32. channelId uses limit 40 and reservedInfo uses limit
    		// 150 in the same way.
    		if((mRequestId == null) || (mRequestId.length() <= 0) )
    		{
    			mRequestId = null;
    		}
    		if(!(Tools.isLong(mRequestId, 32)))
			{
				Tools.MLogV("GCSDK","REQUESTID  is too long");
    			sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
    			return;
			}
		
    		 packagename  = "com.example.qdtest";
    		 Tools.MLogV("GCSDK",packagename);
    		  // Any config value ending in "true" turns on test mode. mtype, 1 in test and 99
    		  // otherwise, goes into both the check payload and its signature.
    		  if(config.getTestFlag().endsWith("true"))
			  {
				  testFlag = true;
			  }
    		  Tools.MLogV("GCSDK", "TESTFLAG:"+testFlag);
    		  if(testFlag)
				{
					mtype = 1;
				}
    		  else
    		  {
    			  mtype = 99; 
    		  }
    		  
    		  
    		    // getBoolean returns false when the extra is missing, so the window then uses the
    		    // portrait proportions.
    		    bScreenHorizontal = bundle.getBoolean("ScreenHorizontal");
    			mChannelId = bundle.getString("channelId");
    			if(mChannelId == null || mChannelId.length() <= 0)
    			{
    				mChannelId = null;
    			}
  			
    			if(!(Tools.isLong(mChannelId, 40)))
    			{
    				Tools.MLogV("GCSDK","CHANNELID  is too long");
        			sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
        			return;
    			}
    			mNotifyUrl = bundle.getString("notifyUrl");
    			if(mNotifyUrl == null || mNotifyUrl.length() <= 0)
    			{
    				mNotifyUrl = null;
    			}
    			mReservedInfo = bundle.getString("reservedInfo");
    			if(mReservedInfo == null || mReservedInfo.length() <= 0)
    			{
    				mReservedInfo = null;
    			}
    			if(!(Tools.isLong(mReservedInfo, 150)))
    			{
    				Tools.MLogV("GCSDK","RESERVEDINFO  is too long");
        			sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
        			return;
    			}
    			// Must run before setContentView, which drawUI calls. Android rejects window
    			// features requested after content is added.
    			requestWindowFeature(Window.FEATURE_NO_TITLE);
    			// Shows the order layout with empty fields while the check is still pending.
    			drawUI(null);
    			// With neither Wi-Fi nor mobile data the flow stops at a message with result 1003,
    			// and InitStart is never reached.
    			if(!Tools.isWifiEnAbled(this) && !Tools.isNetWorkEnAbled(this))
    			{
    				resultCode = 1003;
    				sendHander(handler, StringValue.getCtestoreErrNoNet(), 1001);
    			}
    			else
    			{
        			InitStart();
    			}
    		}
    	}
    /**
     * Pay objects are created on the main thread. Only the security SDK init, which takes a 20000
     * ms timeout, runs on a worker thread.
     */
    private void init()
    {
    	if(-1 != paySdkInit())
    	{
    		new Thread() 
    		{
    			public void run() 
    			{
    				safetySdkInit();
    			}
    		}.start();
    	}
    }
	  private int paySdkInit()
		{
		  try
		   {
			  mSDKService = new SDKService(this);
			  mHttpConnect = new HttpConnect(this, handler);
			  mNativeMethod = new NativeMethod();
			  return 0;
		   }
   		   catch (Exception e)
   		   {
		    Tools.MLogV("GCSDK", e.getMessage());
   			sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
		   }
		   return -1;
		}
	  /**
	   * Both success and an unrecognised certificate issuer continue to the check request, with
	   * prepare ID "0" or "1". That ID then goes into the check payload and signature. Any other
	   * code sets resultCode through getErrSecuritySDK and ends with an init error.
	   */
	  private int safetySdkInit()
	  {
		  try
		   {
		        //sdk init
			   int result = mSDKService.InitSDK(appid,mNativeMethod.getSecuritySDKURL(),20000,testFlag);
			   Tools.MLogV("GCSDK","result:" + result);
			   /*
			   SECSDK_SUCCESS:success
			   SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR: Identity certificate is not recognized
			   other:error
			   */
			   if( SDKErrorCode.SECSDK_SUCCESS == result)
			   {
				   Tools.MLogV("GCSDK","sdk init success");
				   mNativeMethod.setPrepareID("0");
				   sendHander(handler, "", 13);
				   return 0;
			   }
			   else if(SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR == result)
			   {
				   mNativeMethod.setPrepareID("1");
				   sendHander(handler, "", 13);
				   return 0;
			   }
			   else
			   {
				   Tools.MLogV("GCSDK",getErrSecuritySDK(result));
	   			   sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
			   }
		   }
		   catch (Exception e)
		   {
			Tools.MLogV("GCSDK", e.getMessage());
			sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
		   }
		   return -1;
	  }
	  /**
	   * Builds the check request. The SHA signature comes first and is embedded in the payload,
	   * and the payload is then encrypted with SDKService.Encrypt. The last argument 0 matches the
	   * handler case that parses a check reply. If no signature is produced, nothing is sent and
	   * the open dialog later reports a network timeout.
	   */
	  private void sendCheckRequest(String appid, String code)
	  {
		  try
		  {
			  String imsi = mTools.getImsi();
			  String aesData = getCheckShaEncrypt(appid, code, imsi, mPayMode, mRequestId);
			  if(aesData != null)
			  {
				  String ssd = CmdBillingRequest.analysisRequest(mNativeMethod.getImsiEncrypt(imsi),mPayMode,mRequestId,mTools.getImei(), appid,code,mtype,mNativeMethod.getPrepareID(),mNativeMethod.getIntFVer(),mChannelId,mNotifyUrl,mReservedInfo, aesData);
				  List<NameValuePair> sendData = CmdBillingRequest.checkRequest(SDKService.Encrypt(ssd));
				  Tools.MLogV("GCSDK", "sendCheckRequest start");
				  mCmdtype = 0;
				  mHttpConnect.sendPOSTRequestHttpClient(mNativeMethod.getAppcheckUrl(), sendData, 0);
			  }
		  }
		  catch (Exception e)
		  {
			  Tools.MLogV("GCSDK", e.getMessage());
			  resultCode = 1001;
			  sendHander(handler, StringValue.getCtestoreErrInit(), 1001);
		  }
	  }
	  /**
	   * Clears the previous get-code reply before sending, and tags the request with 8 for the
	   * handler. Any exception posts 2, which ends the countdown and reports that no code arrived.
	   */
	  private void sendGetCodeRequest()
	  {
		  try
		  {
			  mGetCodeResult = null;
			  String aesData = getCodeShaEncrypt(mCheckResult.chargeMobile, mCheckResult.transactionID, 1);
			  if(aesData != null)
			  {
				  String ssd = CmdBillingRequest.analysisGetCodeRequest(mCheckResult.chargeMobile, mCheckResult.transactionID, 1, aesData);
				  List<NameValuePair> sendData = CmdBillingRequest.checkRequest(SDKService.Encrypt(ssd));
				  Tools.MLogV("GCSDK", "sendGetCodeRequest  start");
				  mCmdtype = 8;
				  mHttpConnect.sendPOSTRequestHttpClient(mNativeMethod.getCodeUrl(), sendData, 8);
			  }
		  }
		  catch (Exception e)
		  {
			  Tools.MLogV("GCSDK", e.getMessage());
			  resultCode = 1001;
			  sendHander(handler, "", 2);
		  }
	  }
	  /**
	   * Tries up to five times while the SHA step returns null or throws NoSuchAlgorithmException,
	   * and returns null if all five fail. Other exceptions reach the caller.
	   */
	  private String getCodeShaEncrypt(String phoneNum, String transactionID, int clientType)
	  {
		  String aesData = null;
		  for( int i = 0; i < 5; i++)
		  {
			  try
			  {
				  aesData = Tools.getSHA(mNativeMethod.getCodeRequestEncrypt(phoneNum, transactionID, clientType));
				  if(aesData != null)
				  {
					  break;
				  }
			  }
			  catch (NoSuchAlgorithmException e)
			  {
				  if(i >= 5)
				  {
					  throw new IllegalArgumentException(" getCheckShaEncrypt error");
				  }
			  }
		  }
		  return aesData;
	  }
	  private String getCheckShaEncrypt(String appid, String code, String imsi, int payMode,String requestId)
	  {
		  String aesData = null;
		  for( int i = 0; i < 5; i++)
		  {
			  try
			  {
				  aesData = Tools.getSHA(mNativeMethod.getCheckRequestEncrypt(mNativeMethod.getImsiEncrypt(imsi),mTools.getImei(),appid,code, String.valueOf(mtype),mNativeMethod.getPrepareID(),mNativeMethod.getIntFVer(), String.valueOf(payMode),requestId));
				  if(aesData != null)
				  {
					  break;
				  }
			  }
			  catch (NoSuchAlgorithmException e)
			  {
				  if(i >= 5)
				  {
					  throw new IllegalArgumentException(" getCheckShaEncrypt error");
				  }
			  }
		  }
		  return aesData;
	  }
	  
	  /**
	   * Signs the same fields that sendPayRequest puts in its payload, in the same order. It needs
	   * transactionID and validCode from the check reply, so it is only valid after the code SMS
	   * has been parsed.
	   */
	  private String getSendPayShaEncrypt(String appid, String code, String imsi, String requestId)
	  {
		  String aesData = null;
		  for( int i = 0; i < 5; i++)
		  {
			  try
			  {
				  aesData = Tools.getSHA(mNativeMethod.getPayRequestEncrypt(apsecret ,mNativeMethod.getImsiEncrypt(imsi),mTools.getImei(),appid,packagename,code, mCheckResult.transactionID,mCheckResult.validCode, mNativeMethod.getValidpayPass(), mNativeMethod.getIntFVer(),mChannelId,requestId));
				  if(aesData != null)
				  {
					  break;
				  }
			  }
			  catch (NoSuchAlgorithmException e)
			  {
				  if(i >= 5)
				  {
					  throw new IllegalArgumentException(" getCheckShaEncrypt error");
				  }
			  }
		  }
		  return aesData;
	  }
	  /**
	   * The pay request goes to chargeUrlPrefix from the check reply, not to a URL from
	   * NativeMethod. Any exception gives result 1020.
	   */
	  private void sendPayRequest(String appid, String code)
	  {
		  try
		  {
			  String imsi = mTools.getImsi();
			  String aesData = getSendPayShaEncrypt(appid, code, imsi, mRequestId);
			  String ssd = CmdBillingRequest.analysispayRequest(apsecret,mNativeMethod.getImsiEncrypt(imsi),mTools.getImei(),appid,packagename,code, mCheckResult.transactionID,mCheckResult.validCode, mNativeMethod.getValidpayPass(), mNativeMethod.getIntFVer(),mChannelId, mRequestId, aesData);
			  List<NameValuePair> sendData = CmdBillingRequest.payRequest(SDKService.Encrypt(ssd));
			  Tools.MLogV("GCSDK", "sendPayRequest  start");
			  mCmdtype = 1;
			  mHttpConnect.sendPOSTRequestHttpClient(mCheckResult.chargeUrlPrefix, sendData, 1);
		  }
		  catch (Exception e)
		  {
			  Tools.MLogE("GCSDK", e.getMessage());
			  resultCode = 1020;
			  sendHander(handler, StringValue.getCtestoreErrPay(), 1001);
		  }
	  }
	  /**
	   * Each toast helper first closes the previous message dialog, so at most one is shown. The
	   * variants differ only in the last MyDialog argument.
	   */
	  private void myToast(String msg)
	  {
		  if(mShowDialog != null)
		  {
			  mShowDialog.stopShowDialog();
		  }
		  mShowDialog = new MyDialog(this, handler, msg, getImageDrawable("ctestore_tstitle"),1 );
	 }
	  private void myToastV(String msg)
	  {
		  if(mShowDialog != null)
		  {
			  mShowDialog.stopShowDialog();
		  }
		  mShowDialog = new MyDialog(this, handler, msg, getImageDrawable("ctestore_tstitle"),0 );
	  }
	  private void myToastB(String msg)
	  {
		  if(mShowDialog != null)
		  {
			  mShowDialog.stopShowDialog();
		  }
		  mShowDialog = new MyDialog(this, handler, msg, getImageDrawable("ctestore_tstitle"),2 );
	  }
	  private void myToastR(String msg)
	  {
		  if(mShowDialog != null)
		  {
			  mShowDialog.stopShowDialog();
		  }
		  mShowDialog = new MyDialog(this, handler, msg, getImageDrawable("ctestore_tstitle"),3 );
	  }
	  private void myToastC(String msg1, String msg2)
	  {
		  if(mShowDialog != null)
		  {
			  mShowDialog.stopShowDialog();
		  }
		  mShowDialog = new MyDialog(this, handler, msg1,msg2, getImageDrawable("ctestore_tstitle") );
	  }
    /**
     * Stops any previous dialog and timeout first, so at most one timeout timer is pending. t is
     * in milliseconds.
     */
    private void startDialog(String msg, int t)
    {
    	stopDialog();
       	timerOutStart(t);
    	mDialog = new MyDialog(this, msg);
    }
    
    private void stopDialog()
    {
    	timerOutStop();
    	if(mDialog != null)
    	{
    		mDialog.stopMyDialog();
    		mDialog = null;
    	}
    }
    /**
     * A null sData leaves obj null, and handler cases that cast obj to String then get null. Safe
     * to call from any thread.
     */
    private void sendHander(Handler h, String sData,  int flag)
    {
    	  Message toMain = new Message();   
    	  if(sData != null)
    	  {
              toMain.obj = sData;
    	  }
    	  toMain.what = flag;
          h.sendMessage(toMain);  //send msg to handler
    }
	  /**
	   * Always returns RESULT_OK, so the caller must read resultCode from the extras to see the
	   * outcome. requestId is echoed back exactly as received or null.
	   */
	  public void replyCalculation()
	  {
		    Intent i = new Intent();
	        Bundle b = new Bundle();
	        b.putInt("resultCode",resultCode);
	        b.putString("orderSn",orderSn);
	        b.putString("requestId",mRequestId);
	        i.putExtras(b);
	        this.setResult(Activity.RESULT_OK, i);
	        if(mShowDialog != null)
	        {
	        	mShowDialog.stopShowDialog();
	        }
	        this.finish();
	  }
	  /**
	   * Besides building the log text, this sets resultCode: 1007, 1003, 1008 or 1009 for the
	   * matching SDK codes, and 1001 for all others.
	   */
	  private String getErrSecuritySDK(int flag)
	  {
		  String err = null;
		  resultCode = 1001;
		  if(SDKErrorCode.SECSDK_PARAM_ERR == flag)
		  {
			   err = flag + ":" + "SDK\u8f93\u5165\u53c2\u6570\u9519\u8bef";
		  }
		  else if(SDKErrorCode.SECSDK_NO_INIT_ERR == flag)
		  {
			   err = flag + ":" + "SDK\u521d\u59cb\u5316\u5931\u8d25";
		  }
		  else if(SDKErrorCode.SECSDK_USERKEY_INVALID_ERR == flag)
		  {
			   resultCode = 1007;
			   err = flag + ":" + "\u7528\u6237\u5bc6\u94a5\u4e0d\u53ef\u7528\u6216\u8005\u5df2\u7ecf\u5931\u6548"; 
		  }
		  else if(SDKErrorCode.SECSDK_NETWORK_FAIL_ERR == flag)
		  {
			   resultCode = 1003;
			   err = flag + ":" + "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_SELF_VERIFY_FAIL_ERR == flag)
		  {
			   resultCode = 1008;
			   err = flag + ":" + "\u5ba2\u6237\u7aef\u4ee3\u7801\u7b7e\u540d\u81ea\u9a8c\u8bc1\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_CERT_ERR == flag)
		  {
			   resultCode = 1009;
			   err = flag + ":" + "\u7528\u6237\u8eab\u4efd\u8bc1\u4e66\u65e0\u6548\u6216\u8005\u5bc6\u94a5\u4e0d\u53ef\u7528"; 
		  }
		  else if(SDKErrorCode.SECSDK_IMEI_ERR == flag)
		  {
			   err = flag + ":" + "\u8bbe\u5907IMEI\u83b7\u53d6\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_IMSI_ERR == flag)
		  {
			  
			   err = flag + ":" + "\u8bbe\u5907IMSI\u83b7\u53d6\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_PKI_ERR == flag)
		  {
			   err = flag + ":" + "SDK\u7528\u6237PKI\u5bc6\u94a5\u5bf9\u83b7\u53d6\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_PUBKEY_ERR == flag)
		  {
			   err = flag + ":" + "SDK\u7528\u6237\u8eab\u4efd\u5bc6\u94a5\u516c\u94a5\u83b7\u53d6\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_PARAMETER_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u8bf7\u6c42\u53c2\u6570\u6709\u8bef"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_BUSY_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u5fd9"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_DECRYPTION_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u4e1a\u52a1\u6570\u636e\u5bc6\u6587\u89e3\u5bc6\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_MESSAGENAME_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u8bf7\u6c42\u6d88\u606f\u540d\u79f0\u9519\u8bef"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_HEAD_PARAMETER_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u8bf7\u6c42\u5934\u4fe1\u606f\u9519\u8bef"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_SYSTEM_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u7cfb\u7edf\u5931\u8d25"; 
		  }
		  else if(SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR == flag)
		  {
			   err = flag + ":" + "\u540e\u53f0\u4ea4\u6613ID\u9519\u8bef\u5931\u8d25"; 
		  }
		  else
		  {
			  err = flag + ":" + "\u672a\u77e5\u9519\u8bef";
		  }
		return err;
	  }
	  /**
	   * Fires once, t ms later, on the timer's own thread, so it only posts to handler. During the
	   * check it reports a network timeout. Otherwise it records result 2 and the pending orderSn,
	   * then shows the failure screen.
	   */
	  private void timerOutStart(int t)
	  {
			timerOut = new Timer(); 
			timerOut.schedule(new TimerTask() {
	            public void run() 
	            { 
	            	if(mCmdtype == 0)
	            	{
	        			sendHander(handler, "", 1002);
	            	}
	            	else
	            	{
	            		if(mCheckResult != null)
	            		{
	            			resultCode = 2;
	            			orderSn =  new String(mCheckResult.orderSn);
	            			
	            		}
    	            		sendHander(handler, "", 15);
	            	}
	            }  
			},t);
	  }  
	  /**
	   * Marks the check phase and opens a 60 s dialog. init then runs through message 3 about 100
	   * ms later, not inside onCreate.
	   */
	  private void InitStart()
	  {
		  mCmdtype = 0;
		  startDialog(StringValue.getCtestoreLoading(), 60000);
		  Timer ttimer = new Timer();
		  ttimer.schedule(new TimerTask() {
			public void run() {
				sendHander(handler, "", 3);
			}
		 }, 100);
	  }
		/**
		 * Timer.cancel may be called again on an already cancelled timer, so stopDialog can run
		 * any number of times.
		 */
		private void timerOutStop()
		{
			if(timerOut != null)
			{
				timerOut.cancel(); 
			}
		}
	  /**
	   * Back is swallowed, so the flow ends only through the close or return buttons, which always
	   * set a result.
	   */
	  @Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {      
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {    
	        	return true;
	        } 

	        return super.onKeyDown(keyCode, event);       
	    }
	  @Override 
	  public void onConfigurationChanged(Configuration newConfig) 
	  {
	        super.onConfigurationChanged(newConfig);
	        
	          if (this.getResources().getConfiguration().orientation ==
	              Configuration.ORIENTATION_LANDSCAPE) 
	          {
	          }
	          else
	          {
	        	  int orientation =  this.getResources().getConfiguration().orientation ;
	        	  if(orientation == Configuration.ORIENTATION_PORTRAIT)
	        	  {
	        	  }
	          }
	        
	          if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
	          {
	        	  Tools.MLogV("GCSDK", "\u5b9e\u4f53\u952e\u76d8\u5904\u4e8e\u63a8\u51fa\u72b6\u6001");
	          }
	          else if (newConfig.hardKeyboardHidden ==    Configuration.HARDKEYBOARDHIDDEN_YES)
	          {
	        	  Tools.MLogV("GCSDK","\u5b9e\u4f53\u952e\u76d8\u5904\u4e8e\u5408\u4e0a\u72b6\u6001");
	          }
	    }
		/**
		 * Ticks every 1000 ms starting at once. From 59, the 59th tick, about 58 s in, brings the
		 * count to 0 and posts 10 to stop the timer. Every earlier tick posts 9.
		 */
		private void heartTimerStart()
		{
			heartBeat = new Timer(); 
			heartBeat.schedule(new TimerTask() {
	            public void run() 
	            { 
	            	if(mTimes > 0 )
	            	{
	            		if((--mTimes) == 0  )
	            		{
            				sendHander(handler, "", 10);
	            		}
            			else
            			{   
            				sendHander(handler, "", 9);
	            		}
	            	}
	            	
	            }  
			},0,1000); 
		}
		/**
		 * Setting the count to 0 also stops a tick that is already running from posting again.
		 */
		private void heartBeatStop()
		{
			if(heartBeat != null)
			{
				heartBeat.cancel();
				mTimes = 0;
			}
		}
		@Override
	    protected void onDestroy() 
	    {  
				if(mSmsBroadcast != null)
				{
					unregisterReceiver(mSmsBroadcast);
				}
				if(mSendMessage != null)
				{
					unregisterReceiver(mSendMessage);
				}
		        super.onDestroy();
	    }  
		/**
		 * Registered at most once per instance. A sent result of RESULT_OK counts as a completed
		 * payment: result 0, with orderSn taken from the check reply. Any other radio result gives
		 * 3 and the failure screen.
		 */
		private void initSendMessageBroadcast()
		{
			if (mSendMessage == null)
			{
				mSendMessage = new BroadcastReceiver()
				{ 
					@Override
					public void onReceive(Context context, Intent intent) 
					{
						if (intent == null || !mSentToken.equals(intent.getStringExtra("sentToken")))
						{
							return;
						}
						switch (getResultCode())
						{  
							case Activity.RESULT_OK: 
								Tools.MLogV("GCSDK", "\u77ed\u4fe1\u53d1\u9001\u6210\u529f");
								stopDialog();
								if(mCheckResult != null)
								{
									resultCode = 0;
	            			       orderSn =  new String(mCheckResult.orderSn); 
								}
								sendHander(handler, "", 16);
								break; 
							default: 
								Tools.MLogV("GCSDK", "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25");
								resultCode = 3;
								sendHander(handler, "", 15);
								break;   
						}  
					}  
				}; 
				if(mSendMessage != null)
				{
					registerReceiver(mSendMessage, new IntentFilter(SENT_SMS_ACTION)); 
				}
			}
		}
		private void initReceiverBroadcast()
		{
			if (mReceiver == null)
			{
				mReceiver = new BroadcastReceiver()
				{ 
					@Override
					public void onReceive(Context context, Intent intent) 
					{  
						Tools.MLogV("GCSDK", "\u5bf9\u65b9\u63a5\u6536\u6210\u529f");
					}  
				}; 
			}
			if(mReceiver != null)
			{
			 registerReceiver(mReceiver, new IntentFilter(DELIVERED_SMS_ACTION)); 
			}
		}
		/**
		 * Inner class so it can post to this activity's handler. Each PDU is turned into its own
		 * SmsMessage, so a multi-part SMS arrives here as separate bodies. Only messages whose
		 * sender address equals the literal are forwarded as 14.
		 */
		public class SmsBroadcastReceiver extends BroadcastReceiver 
		{  
			  private final static String mAction = "android.provider.Telephony.SMS_RECEIVED";    
	
			  @Override  
			  public void onReceive(Context context, Intent intent) 
			  {  
				    if (intent.getAction().equals(mAction))
				    {  
				    	Bundle bundle = intent.getExtras();
				    	if (bundle != null)
				    	{
				    		Object[] myOBJpdus = (Object[]) bundle.get("pdus");    
				    		SmsMessage[] msg = new SmsMessage[myOBJpdus.length];
				    		for (int i = 0; i < msg.length; i++)
				    		{    
						    	byte[] byteData = (byte[]) myOBJpdus[i];    
	
						    	msg[i] = SmsMessage.createFromPdu(byteData);    
				    		}
				    		for (SmsMessage currentMessage : msg)
				    		{ 
					    		if("118030".equals(currentMessage.getDisplayOriginatingAddress()))
					    		{
				                      sendHander(handler, currentMessage.getDisplayMessageBody(),14);
					    		}
				    		}
	
			                return; 
		                }  
		            }  
		     }      

			}    
		/**
		 * setPackage keeps the sent broadcast inside this app. FLAG_UPDATE_CURRENT makes a reused
		 * request code 0 carry the current token. The sent result is delivered to the receiver
		 * from initSendMessageBroadcast.
		 */
		private void sendSMS(String phoneNumber, String message)
		{   
		      //create the intent of SMS sending which issued after sending Message Successfully
		      SmsManager sms = SmsManager.getDefault();  
		      
		      Intent sentIntent = new Intent(SENT_SMS_ACTION);  
		      sentIntent.setPackage(getPackageName());
		      sentIntent.putExtra("sentToken", mSentToken);
		      PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,sentIntent,PendingIntent.FLAG_UPDATE_CURRENT); 
		      
		      
		      //create the intent of SMS delivering which issued after the issued message has been delivered
		      Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION); 
		      PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
	
	
		      sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);  
		      
		}
		/**
		 * Returns the text between the first occurrence of start and the first end after it. For
		 * example, "a[x]123]b" with start "[x]" and end "]" gives "123". It returns an empty
		 * string when end follows start directly, and null for a null or empty msg or when either
		 * marker is missing.
		 */
		private String praseSms(String msg, String start, String end )
		{
			String eCode = null;
			String endstart = null;
			int nStartIndex;
			if((msg != null) && (msg.length() > 0))
			{
				nStartIndex = msg.indexOf(start);
				if(nStartIndex > -1)
				{
					nStartIndex += start.length();
					endstart = msg.substring(nStartIndex);
					int nEndIndex = endstart.indexOf(end);
					if(nEndIndex > -1)
					{
						eCode = endstart.substring(0, nEndIndex);
					}
				}
			}
			return eCode;
		}
		/**
		 * Registers only once. The priority is at the top of the range Android allows for a
		 * filter.
		 */
		private int registerBroadcast()
		{
			if (mSmsBroadcast == null)
			{
				mSmsBroadcast = new SmsBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
				intentFilter.setPriority(1000); 
				registerReceiver(mSmsBroadcast, intentFilter);        
			}
			return 0;
		}
		 /**
		  * Rebuilds the order layout from scratch. RelativeLayout rules refer to these view ids: 1
		  * title, 2 bottom logo, 3 phone line, 4 price, 5 inner panel, 6 confirm button. Changing
		  * an id breaks the BELOW, ABOVE and ALIGN rules that point at it. All numeric sizes and
		  * margins are in pixels.
		  */
		 private void drawUI(CmdBillingRequestResult checkResult)
		 {
			 if(mainLayout != null)
			 {
				 mainLayout.removeAllViews();
			 }
			 //define main layout
			 mainLayout = new RelativeLayout(this);
			 mainLayout.setBackgroundColor(Color.TRANSPARENT);
			 
			 //title
			 ViewGroup titleLayout = new RelativeLayout(this);
			 titleLayout.setBackgroundDrawable(this.getImageDrawable("ctesotore_titlebg1"));
			 titleLayout.setId(1);
			 LayoutParams titleP1 = new LayoutParams(LayoutParams.FILL_PARENT, 50);
			 titleP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			 titleP1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			 
			 ImageView titleImg = new ImageView(this);
			 titleImg.setImageDrawable(this.getImageDrawable("ctestore_titlelog"));
			 LayoutParams titleImgP1= new LayoutParams(251, 36);
			 titleImgP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			 titleImgP1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			 titleImgP1.leftMargin = 10;
			 
             Button closeBtn = new Button(this);  
             closeBtn.setBackgroundDrawable(this.getImageDrawable("ctestore_close"));
             closeBtn.setOnClickListener(new OnClickListener() {
		     //处理返回按钮事件
		     @Override
		     public void onClick(View v) 
		     {
			    	if(mWindowType == 0)
			    	{
			    		resultCode = 1010;
			    	}
			        sendHander(handler, "", 6);
			     }
              });
             LayoutParams closeBtnP1 = new LayoutParams(42, 42);
             closeBtnP1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
             closeBtnP1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
             closeBtnP1.rightMargin = 10;
                 
			 titleLayout.addView(titleImg, titleImgP1);
             titleLayout.addView(closeBtn, closeBtnP1);
			 titleLayout.setLayoutParams(titleP1);
			 
			 
			 //draw main body
			 ViewGroup mainRelativeLayoutView = new RelativeLayout(this);
			 Drawable tt2 = getNinePatchDrawable(getImageFromAssetsFile("ctestore_waizbg.9"));
			 mainRelativeLayoutView.setBackgroundDrawable(tt2);

			 LayoutParams mainRelativeLayoutViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			 mainRelativeLayoutViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 mainRelativeLayoutViewParams.addRule(RelativeLayout.BELOW,1);
			 mainRelativeLayoutView.setLayoutParams(mainRelativeLayoutViewParams);
			 
			 //draw the bottom logo
			 ImageView bottomImg = new ImageView(this);
			 bottomImg.setImageDrawable(this.getImageDrawable("ctestore_blog"));
			 bottomImg.setId(2);
			 LayoutParams bottomImgParams = new LayoutParams(322, 34);
			 bottomImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 bottomImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
			 bottomImgParams.rightMargin = 18;
			 bottomImgParams.bottomMargin = 5;
			 bottomImg.setLayoutParams(bottomImgParams);
			 
			 //scroll view begin
			 ViewGroup mainScrollView = new ScrollView(this);
			 LayoutParams scrollViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			 scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			 scrollViewParams.addRule(RelativeLayout.ABOVE,2);
			 mainScrollView.setLayoutParams(scrollViewParams);
			 
			 
			 // draw the main panel
			 ViewGroup detailView = new RelativeLayout(this);
			 LayoutParams detailViewParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			 detailView.setLayoutParams(detailViewParams);
			 
			 //the main panel frame
			 ViewGroup neiZView = new RelativeLayout(this);
			 neiZView.setId(5);
			 Drawable tt = getNinePatchDrawable(getImageFromAssetsFile("ctestore_neizbg.9"));
			 neiZView.setBackgroundDrawable(tt);
			 LayoutParams neiZViewParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 neiZViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 neiZViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			 neiZViewParams.alignWithParent = true;
			 neiZViewParams.leftMargin = 18;
			 neiZViewParams.rightMargin = 18;
			 neiZViewParams.topMargin = 10;
			 neiZView.setLayoutParams(neiZViewParams);
			 
			 //draw the phone number
			 TextView phoneNumView = new TextView(this);
			 //draw the price will be paid
			 TextView priceView = new TextView(this);

			 //draw the sure buttton
			 Button sureBtnView = new Button(this);
			 
			 // With a null check reply, labels are drawn without values. This is the placeholder
			 // shown before the check returns.
			 if(checkResult != null)
			 {
				 phoneNumView.setText(StringValue.getCtestoreUser() + checkResult.chargeMobile + "\uff1a");
			 }
			 else
			 {
				 phoneNumView.setText(StringValue.getCtestoreUser() + "\uff1a");
			 }
			 
			 phoneNumView.setId(3);
			 
			 LayoutParams phoneNumViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 phoneNumViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			 phoneNumViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			 phoneNumViewParams.leftMargin = 5;
			 phoneNumViewParams.topMargin = 5;
			 phoneNumView.setTextSize(13);
			 phoneNumView.setLayoutParams(phoneNumViewParams);
			 
			 
			 if(checkResult != null)
			 {
				 // A chargeType ending in "1" uses one price-unit suffix, and anything else uses
				 // the other.
				 if(checkResult.chargeType.endsWith("1"))
				 {
					 priceView.setText(StringValue.getCtestoreUpay() + checkResult.chargeName + StringValue.getCtestoreUhuafei() + checkResult.chargePrice + StringValue.getCtestoreCi());
				 }
				 else
				 {
					 priceView.setText(StringValue.getCtestoreUpay() + checkResult.chargeName + StringValue.getCtestoreUhuafei() + checkResult.chargePrice + StringValue.getCtestoreYue());
				 }
			 }
			 else
			 {
				 priceView.setText(StringValue.getCtestoreUpay());
			 }
			 priceView.setId(4);
			 
			 LayoutParams priceViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 priceViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			 priceViewParams.addRule(RelativeLayout.BELOW,3);
			 priceViewParams.leftMargin = 5;
			 priceView.setTextSize(16);
			 priceView.setTextColor(Color.rgb(255, 69, 0));
			 priceView.setLayoutParams(priceViewParams);
			 
			 sureBtnView.setId(6);
			 
			 LayoutParams sureBtnViewParams = new LayoutParams(166,48);
			 sureBtnViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			 sureBtnViewParams.addRule(RelativeLayout.BELOW,4);
			 sureBtnViewParams.topMargin = 5;
			 
			 sureBtnView.setBackgroundDrawable(this.getImageDrawable("ctestore_sure"));
			 sureBtnView.setOnClickListener(new OnClickListener() {
			     @Override
			     public void onClick(View v) 
			     {
			    	 Tools.MLogV("GCSDK","sure:"+bBtnSure);
			    	 if(bBtnSure)
			    	 {
			    		 bBtnSure = false;
			    	     sendHander(handler, "", 5);
			    	 }
			     }
			 });
			 sureBtnView.setLayoutParams(sureBtnViewParams);
			 
			 //draw a blank view to adjust the size
			 LinearLayout lineBtnView = new LinearLayout (this); 
			 LayoutParams lineBtnParams = new LayoutParams(LayoutParams.FILL_PARENT,5);
			 lineBtnParams.addRule(RelativeLayout.BELOW,6);
			 lineBtnView.setBackgroundColor(Color.TRANSPARENT);
			 lineBtnView.setLayoutParams(lineBtnParams);
			 
			 neiZView.addView(phoneNumView);
			 neiZView.addView(priceView);
			 neiZView.addView(sureBtnView);
			 neiZView.addView(lineBtnView);
			 
			 
			 LinearLayout mainTextView = new LinearLayout(this);
			 LayoutParams mainTextViewParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 mainTextView.setOrientation(LinearLayout.VERTICAL);
			 mainTextViewParams.addRule(RelativeLayout.BELOW,5);
			 mainTextViewParams.addRule(RelativeLayout.ALIGN_LEFT,5);
			 mainTextViewParams.addRule(RelativeLayout.ALIGN_RIGHT,5);
			 mainTextView.setLayoutParams(mainTextViewParams);
			 
			 //draw a divider line
			 LinearLayout lineView = new LinearLayout(this);
			 LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,1);
			 lineView.setBackgroundColor(Color.rgb(155, 186, 191)) ;
			 lineView.setLayoutParams(lineParams);


			 TextView smsinfoView = new TextView(this);
			 LinearLayout.LayoutParams smsinfoParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT );
			 smsinfoView.setLayoutParams(smsinfoParams);

			 smsinfoView.setText(StringValue.getCtestoreSmsinfo());
			 smsinfoView.setTextSize(12);
			 
			 
			 
			 TextView callMeView = new TextView(this);
			 LinearLayout.LayoutParams callMeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 callMeView.setLayoutParams(callMeParams);
			 if(config.getApPhoneNum()!= null && config.getApPhoneNum().length() > 0)
			 {
				 callMeView.setText(StringValue.getCtestoreWelcome() +  config.getApPhoneNum() + StringValue.getCtestoreWend());
			 }
			 else
			 {
				 callMeView.setText(StringValue.getCtestoreWelcome() + StringValue.getCtestoreApphonenum() + StringValue.getCtestoreWend());
			 }
			 callMeView.setTextSize(12);
			 
			 
			 LinearLayout appNameTextView;
			 if(checkResult != null)
			 {
				 appNameTextView = setLinearLayout(StringValue.getCtestoreAppname(), checkResult.appName);
			 }
			 else
			 {
				 appNameTextView = setLinearLayout(StringValue.getCtestoreAppname(), "");
			 }
			 LinearLayout apTextView;
			 if(checkResult != null)
			 {
				 apTextView = setLinearLayout(StringValue.getCtestoreApname(), checkResult.apName);
			 }
			 else
			 {
				 apTextView = setLinearLayout(StringValue.getCtestoreApname(), "");
			 }
			 mainTextView.addView(appNameTextView);
			 mainTextView.addView(apTextView);
			 mainTextView.addView(lineView);
			 mainTextView.addView(smsinfoView);
			 mainTextView.addView(callMeView);
			 
			 detailView.addView(neiZView);			 
			 detailView.addView(mainTextView);
			 mainScrollView.addView(detailView);
			 mainRelativeLayoutView.addView(bottomImg);
			 mainRelativeLayoutView.addView(mainScrollView);
			 mainLayout.addView(titleLayout);
			 mainLayout.addView(mainRelativeLayoutView);
			 setContentView(mainLayout);
			 // Runs after setContentView so the window is resized to its dialog proportions each
			 // time the layout is replaced.
			 setWindowType();
		 }
		 /**
		  * Same frame and view ids as drawUI, plus id 8 for the icon-and-text row that the return
		  * button is placed below. The return button posts 5, and with window type 1 that hands
		  * the result back.
		  */
		 private void drawResultUI(boolean resultBn)
		 {
			 if(resultLayout != null)
			 {
				 resultLayout.removeAllViews();
			 }
			 //define main layout
			 resultLayout = new RelativeLayout(this);
			 resultLayout.setBackgroundColor(Color.TRANSPARENT);
			 
			 //title
			 ViewGroup titleLayout = new RelativeLayout(this);
			 titleLayout.setBackgroundDrawable(this.getImageDrawable("ctesotore_titlebg1"));
			 titleLayout.setId(1);
			 LayoutParams titleP1 = new LayoutParams(LayoutParams.FILL_PARENT, 50);
			 titleP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			 titleP1.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			 
			 ImageView titleImg = new ImageView(this);
			 titleImg.setImageDrawable(this.getImageDrawable("ctestore_titlelog"));
			 LayoutParams titleImgP1= new LayoutParams(251, 36);
			 titleImgP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			 titleImgP1.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			 titleImgP1.leftMargin = 10;
			 
			 titleLayout.addView(titleImg, titleImgP1);
			 titleLayout.setLayoutParams(titleP1);
			 
			 
			 //draw main body
			 ViewGroup mainRelativeLayoutView = new RelativeLayout(this);
			 Drawable tt2 = getNinePatchDrawable(getImageFromAssetsFile("ctestore_waizbg.9"));
			 mainRelativeLayoutView.setBackgroundDrawable(tt2);

			 LayoutParams mainRelativeLayoutViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			 mainRelativeLayoutViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 mainRelativeLayoutViewParams.addRule(RelativeLayout.BELOW,1);
			 mainRelativeLayoutView.setLayoutParams(mainRelativeLayoutViewParams);
			 
			 //draw the bottom logo
			 ImageView bottomImg = new ImageView(this);
			 bottomImg.setImageDrawable(this.getImageDrawable("ctestore_blog"));
			 bottomImg.setId(2);
			 LayoutParams bottomImgParams = new LayoutParams(322, 34);
			 bottomImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 bottomImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
			 bottomImgParams.rightMargin = 18;
			 bottomImgParams.bottomMargin = 5;
			 bottomImg.setLayoutParams(bottomImgParams);
			 
			 //scroll view begin
			 ViewGroup mainScrollView = new ScrollView(this);
			 LayoutParams scrollViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			 scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			 scrollViewParams.addRule(RelativeLayout.ABOVE,2);
			 mainScrollView.setLayoutParams(scrollViewParams);
			 
			 
			 // draw the main panel
			 ViewGroup detailView = new RelativeLayout(this);
			 LayoutParams detailViewParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			 detailView.setLayoutParams(detailViewParams);
			 
			 //the main panel frame
			 ViewGroup neiZView = new RelativeLayout(this);
			 neiZView.setId(5);
			 Drawable tt = getNinePatchDrawable(getImageFromAssetsFile("ctestore_neizbg.9"));
			 neiZView.setBackgroundDrawable(tt);
			 LayoutParams neiZViewParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 neiZViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			 neiZViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			 neiZViewParams.alignWithParent = true;
			 neiZViewParams.leftMargin = 18;
			 neiZViewParams.rightMargin = 18;
			 neiZViewParams.topMargin = 10;
			 neiZView.setLayoutParams(neiZViewParams);
			 
			 //draw the result layout
             RelativeLayout faceLayout = new RelativeLayout(this);
             faceLayout.setId(8);
             LayoutParams faceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 faceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			 faceParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			 faceParams.topMargin = 5;
			 faceLayout.setLayoutParams(faceParams);
			 
			 
			 //draw the face image
			 ImageView faceImg = new ImageView(this);
			 TextView resultView = new TextView(this);
			 faceImg.setId(3);
			 if(resultBn)
			 {
				 // Success is shown only when the check reply has a non-empty orderSn. Message 16
				 // is only posted after a successful check, so mCheckResult is set here.
				 if(mCheckResult.orderSn != null && mCheckResult.orderSn.length() > 0)
				 {
					 faceImg.setImageDrawable(this.getImageDrawable("ctestore_success"));
					 resultView.setText(StringValue.getCtestoreTsPaysuccess());
				 }
				 else
				 {
					 faceImg.setImageDrawable(this.getImageDrawable("ctestore_failed"));
					 resultView.setText(StringValue.getCtestoreTsPayfaild());
				 }
			 }
			 else
			 {
				 faceImg.setImageDrawable(this.getImageDrawable("ctestore_failed"));
				 resultView.setText(StringValue.getCtestoreTsPayfaild());
			 }
			 LayoutParams faceImgParams = new LayoutParams(67, 85);
			 faceImgParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
			 faceImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			 faceImg.setLayoutParams(faceImgParams);

			 LayoutParams resultParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 resultParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
			 resultParams.addRule(RelativeLayout.RIGHT_OF,3);
			 resultView.setTextSize(16);
			 resultView.setLayoutParams(resultParams);
			 faceLayout.addView(faceImg);
			 faceLayout.addView(resultView);
			 
			 Button sureBtnView = new Button(this);
			 sureBtnView.setId(6);
			 
			 LayoutParams sureBtnViewParams = new LayoutParams(166,48);
			 sureBtnViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			 sureBtnViewParams.addRule(RelativeLayout.BELOW,8);
			 sureBtnViewParams.topMargin = 5;
			 
			 sureBtnView.setBackgroundDrawable(this.getImageDrawable("ctestore_fanhui"));
			 sureBtnView.setOnClickListener(new OnClickListener() {
			     //处理返回按钮事件
			     @Override
			     public void onClick(View v) 
			     {
			    	     sendHander(handler, "", 5);
			     }
			 });
			 sureBtnView.setLayoutParams(sureBtnViewParams);
			 
			 //draw a blank view to adjust the size
			 LinearLayout lineBtnView = new LinearLayout (this); 
			 LayoutParams lineBtnParams = new LayoutParams(LayoutParams.FILL_PARENT,5);
			 lineBtnParams.addRule(RelativeLayout.BELOW,6);
			 lineBtnView.setBackgroundColor(Color.TRANSPARENT);
			 lineBtnView.setLayoutParams(lineBtnParams);
			 
			 neiZView.addView(faceLayout);
			 neiZView.addView(sureBtnView);
			 neiZView.addView(lineBtnView);
			 
			 
			 LinearLayout mainTextView = new LinearLayout(this);
			 LayoutParams mainTextViewParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 mainTextView.setOrientation(LinearLayout.VERTICAL);
			 mainTextViewParams.addRule(RelativeLayout.BELOW,5);
			 mainTextViewParams.addRule(RelativeLayout.ALIGN_LEFT,5);
			 mainTextViewParams.addRule(RelativeLayout.ALIGN_RIGHT,5);
			 mainTextView.setLayoutParams(mainTextViewParams);
			 
			 TextView callMeView = new TextView(this);
			 LinearLayout.LayoutParams callMeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			 callMeView.setLayoutParams(callMeParams);
			 if(config.getApPhoneNum()!= null && config.getApPhoneNum().length() > 0)
			 {
				 callMeView.setText(StringValue.getCtestoreWelcome() +  config.getApPhoneNum() + StringValue.getCtestoreWend());
			 }
			 else
			 {
				 callMeView.setText(StringValue.getCtestoreWelcome() + StringValue.getCtestoreApphonenum() + StringValue.getCtestoreWend());
			 }
			 callMeView.setTextSize(12);
			 mainTextView.addView(callMeView);
			 detailView.addView(neiZView);			 
			 detailView.addView(mainTextView);
			 mainScrollView.addView(detailView);
			 mainRelativeLayoutView.addView(bottomImg);
			 mainRelativeLayoutView.addView(mainScrollView);
			 resultLayout.addView(titleLayout);
			 resultLayout.addView(mainRelativeLayoutView);
			 setContentView(resultLayout);
			 setWindowType();
		 }
		
		 /**
		  * Sizes the window from the display. Horizontal takes 0.8 of both sides, so a 1280x720
		  * display gives 1024x576. Otherwise it takes 0.9 of the width and 0.5 of the height, so
		  * 720x1280 gives 648x640. The casts truncate.
		  */
		 private void setWindowType()
		 {
			 WindowManager m = getWindowManager();
			 Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			
			 WindowManager.LayoutParams params = getWindow().getAttributes();
			 if(bScreenHorizontal)
			 {
				 params.height = (int) (d.getHeight() *0.8);   //高度设置为屏幕的0.8
				 params.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
			 }
			 else
			 {
			 params.height = (int) (d.getHeight() *0.5);   //高度设置为屏幕的0.5
			 params.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
			 }
			 params.alpha = 1.0f;    //设置本身透明度
			 params.dimAmount = 0.5f;    //设置黑暗度
			 getWindow().setAttributes(params);    //设置生效
		 }
		 /**
		  * One horizontal row holding a label followed by its value, both at text size 13.
		  */
		 private LinearLayout setLinearLayout(String tag, String ctx)
		 {
			 LinearLayout appNameTextView = new LinearLayout(this);
			 LinearLayout.LayoutParams linearLayoutViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			 appNameTextView.setOrientation(LinearLayout.HORIZONTAL);
			 appNameTextView.setLayoutParams(linearLayoutViewParams);
					 
			 TextView sss = new TextView(this);
			 TextView appNameView = new TextView(this);
			 sss.setText(tag);
			 appNameView.setText(ctx);
			 sss.setTextSize(13);
			 appNameView.setTextSize(13);
			 appNameTextView.addView(sss);
			 appNameTextView.addView(appNameView);
			 return appNameTextView;
		 }
		   /**
		    * Returns null when the asset cannot be read or decoded. The views then get no image or
		    * background.
		    */
		   private  Drawable getImageDrawable(String fileName)
		   {

			  Drawable drawable = null;
			  Bitmap image = this.getImageFromAssetsFile(fileName); 
			  if(image != null)
			  {
				  drawable=  new BitmapDrawable(image); 
			  }
			  return drawable;
		   }
		   /**
		    * Reads from the "ctestore/" asset folder and always appends ".png", so
		    * "ctestore_waizbg.9" opens "ctestore/ctestore_waizbg.9.png". Returns null on
		    * IOException.
		    */
		   private Bitmap getImageFromAssetsFile(String fileName)
			 {	
			     Bitmap image = null;	
			     AssetManager am = this.getResources().getAssets();	
			     try	
			     {	
			         InputStream is = am.open("ctestore/" + fileName+".png");		
			         image = BitmapFactory.decodeStream(is);	
			         is.close();		
			     }	
			     catch (IOException e)
			     {
			         Tools.MLogE("GCSDK", "get file err :" + fileName);
			         e.printStackTrace();		
			     }	
			     return image;	
			 }
		   /**
		    * Returns null unless the bitmap carries a valid nine-patch chunk. The caller then sets
		    * a null background.
		    */
		   public NinePatchDrawable getNinePatchDrawable(Bitmap bitmap)
		   {
			    NinePatchDrawable patchy=null;
			    if (bitmap == null)
			    {

			        return null;
			      
			    }
			   
			    byte[] chunk = bitmap.getNinePatchChunk();
			    if (chunk != null)
			    {
			         boolean result = NinePatch.isNinePatchChunk(chunk);
			         if (result)
			         {
			              patchy = new NinePatchDrawable(bitmap, chunk, new Rect() , null) ;
			          }
			    }
			    return patchy;
		   }
		   /**
		    * Paints an opaque rounded rectangle onto a transparent canvas, then draws the bitmap
		    * with SRC_IN. Only the pixels inside the rounded shape are kept, and the corners stay
		    * transparent.
		    */
		   public static Drawable getRoundedCornerBitmap(Bitmap bitmap,  float roundPx)  
		   {    
 
		      final int color = 0xff424242;
		       final Paint paint = new Paint();  
		       int w = bitmap.getWidth();
		       int h = bitmap.getHeight();
		       Bitmap output = Bitmap.createBitmap(w,  
		    		   h, Bitmap.Config.ARGB_8888);  
		       Canvas canvas = new Canvas(output);  
		       final Rect rect = new Rect(0, 0,w, h);  
		       final RectF rectF = new RectF(rect);
		       paint.setAntiAlias(true);  
		       // Alpha 0 makes the starting canvas fully transparent whatever the colour channels
		       // are.
		       canvas.drawARGB(0, 255, 254, 0);  
		       
		       paint.setColor(color);  
		       canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
		       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		       canvas.drawBitmap(bitmap, rect, rect, paint);  
		       Drawable drawable = new BitmapDrawable(output);
		       
		       return drawable;
		   }
		  /**
		   * Parses the strings file only on the first call for this instance. A read or parse
		   * error posts message 1001, but the created Person object is kept.
		   */
		  private boolean getXmlFromAssetsFile(String fileName)
		  {	
			     if(StringValue == null)
			     {
				     StringValue = new Person();	
				     AssetManager am = this.getResources().getAssets();	
				     try	
				     {	
				         InputStream is = am.open("ctestore/" + fileName);		
				         ReadXmlByPullService.ReadXmlByPull(is, StringValue);
				         is.close();		
				     }
				     catch (Exception e)	
				     {	
				         e.printStackTrace();	
				         sendHander(handler, "loading string err", 1001);
				     }
			     }
			     if(StringValue == null)
			     {
			    	 return false;
			     }
			     return true;	
		  }
		  /**
		   * Same load-once pattern for the app config. The appid, secret, test flag and contact
		   * number all come from this object.
		   */
		  private boolean getConfigFromAssetsFile(String fileName)
		  {	
			     if(config == null)
			     {
			    	 config = new ApConfig();	
				     AssetManager am = this.getResources().getAssets();	
				     try	
				     {	
				         InputStream is = am.open("ctestore/" + fileName);		
				         ReadXmlByPullService.ReadXmlByPull(is, config);
				         is.close();		
				     }
				     catch (Exception e)	
				     {	
				         e.printStackTrace();	
				         sendHander(handler, "loading config err", 1001);
				     }
			     }
			     if(config == null)
			     {
			    	 return false;
			     }
			     return true;	
		  }
}
