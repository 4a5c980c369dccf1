/*
 * Gathers device, formatting, image and validation helpers with shared constants for length
 * limits, timeouts and handler event codes. The constructor reads IMEI and IMSI once and zero-pads
 * them to 15 characters; static methods build a timestamp ID, hash with SHA-1 into hex, decode
 * Bitmaps, check Wi-Fi and mobile data state, and check strings by character set or UTF-8 byte
 * length. Logging goes to Logcat, and the file writer it also calls does nothing.
 */
package com.bralenix.sms.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.kobjects.base64.Base64;

public class Tools {
	Context mContext;
	private String mImsi = null;
	private String mImei = null;
	public static final String UNKNOW_ERR = "未知错误";
	public static final String ORDERRELATIONERROR = "鉴权失败";
	public static final String INITERROR = "初始化失败";
	public static final String mSmsFrom = "118030";
	public static final int VCODE_LENGTH = 8;
	public static final int CHANNELID_LENGTH = 40;
	public static final int APPCHARGEID_LENGTH = 32;
	public static final int REQUEST_LENGTH = 32;
	public static final int RESERVEDINFO_LENGTH = 150;
	public static final int TIMEOUT_30 = 30 * 1000;
	public static final int TIMEOUT_60 = 60 * 1000;
	public static final int mClientType = 1;
	public static final int mConnectTrueType = 99; 
	public static final int mConnectTestType = 1;
	public static final String fileName = "/mnt/sdcard/mytestlog.txt";
	public static final String TAG = "GCSDK";

	public static final int SDK_VERSION_MIN = 7;
	/**
	 * Any exception during the telephony lookup, such as a null service or a missing permission,
	 * becomes IllegalArgumentException carrying INITERROR, so construction itself can fail.
	 */
	public Tools(Context context) {
		mContext = context;
		setIms();
	}

	// 记录错误日志
	public final static void MLogE(String tag, String msg) {
		if (msg != null && msg.length() > 0) {
			writeFileSdcard(fileName, "error:" + msg + "\r\n");
			Log.e(tag, msg);
		}
	}
 
	public final static void MLogV(String tag, String msg) {
		if (msg != null && msg.length() > 0) {
			writeFileSdcard(fileName, "V-error:" + msg + "\r\n");
			Log.v(tag, msg);
		}
	}

	// 获取短信混淆码(时间戳)
	public String getTransactionID() {
		// Builds yyyyMMddHHmmss from local time; Calendar.MONTH is zero-based, hence the +1. Month
		// 3, day 5, hour 9, minute 7, second 3 give "0305090703" after the year, and two calls in
		// one second return the same ID.
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR);

		int nMonth = c.get(Calendar.MONTH) + 1;

		int nDay = c.get(Calendar.DAY_OF_MONTH);

		int nHour = c.get(Calendar.HOUR_OF_DAY);

		int nMinute = c.get(Calendar.MINUTE);

		int nSecond = c.get(Calendar.SECOND);

		String transactionID = nYear + formatTime2Char(nMonth)
				+ formatTime2Char(nDay) + formatTime2Char(nHour)
				+ formatTime2Char(nMinute) + formatTime2Char(nSecond);

		return transactionID;
	}

	private String formatTime2Char(int x) {
		String s = x + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	// 获取imei 和 imsi
	private void setIms() {
		try {
			TelephonyManager telMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			mImei = formatDeviceString(telMgr.getDeviceId());
			mImsi = formatDeviceString(telMgr.getSubscriberId());
			return;
		} catch (Exception e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			throw new IllegalArgumentException(INITERROR);
		}
	}

	/**
	 * Left-pads with zeros to at least 15 characters: "12345" gets ten leading zeros, null becomes
	 * fifteen zeros, and longer strings are kept as they are.
	 */
	private String formatDeviceString(String s) {

		if (s == null)
			s = "";

		while (s.length() < 15) {
			s = "0" + s;

		}
		return s;
	}

	public String getImsi() {
		return mImsi;
	}

	public String getImei() {
		return mImei;
	}

	/**
	 * base64字符串转换成图片
	 * 
	 * @param string
	 */
	public static Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = null;
			// Any exception while decoding is caught and printed, leaving the result null;
			// BitmapFactory also returns null for bytes it cannot decode.
			bitmapArray = Base64.decode(string);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		  	if (bytes != null)
				if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
				opts);
				}
				else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
		  	return null;
	}

	/***
	 * sha1加密
	 * 
	 * @param val
	 */
	public static String getSHA(String val) throws NoSuchAlgorithmException {
		// Hashes val.getBytes() in the platform default charset, and a null val throws
		// NullPointerException; the 20-byte digest becomes 40 lowercase hex characters.
		MessageDigest md5 = MessageDigest.getInstance("SHA-1");
		md5.update(val.getBytes());
		byte[] m = md5.digest();// 加密
		return Tools.byte2hex(m);
	}

	/***
	 * 转16进制
	 * 
	 * @param b
	 */
	public static String byte2hex(byte[] b) // 二进制转字符串
	{
		StringBuilder builder = new StringBuilder();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives "ff", and a lone
			// digit gets a leading zero, keeping every byte at two characters.
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1) {
				builder.append("0").append(stmp);
			} else {
				builder.append(stmp);
			}
		}

		return builder.toString();
	}

	// 空实现，不写入文件
	public static void writeFileSdcard(String fileName, String message) {
	}
	// wifi 网络是否可用
	public static boolean isWifiEnAbled(Context mcontext) {
		// True only when the service exists and Wi-Fi is switched on, which reports radio state,
		// not a connection; each call also starts a scan.
		WifiManager wifiManager = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
		wifiManager.startScan();// 重新扫描
		if (wifiManager.isWifiEnabled()) {
		return true;

		} else {
		return false;
		}
		} else {
		return false;
		}
	}
	// 移动网络数据是否可用
	public static boolean isNetWorkEnAbled(Context mcontext) {
		TelephonyManager telephonyManager = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
		return true;
		}
		return false;
	}
	// 获取SDK版本
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
		// A non-numeric SDK string yields 0, below SDK_VERSION_MIN.
		sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		sdkVersion = 0;
		}
		return sdkVersion;
	}

	// 判断是否为数字和字母
	public static boolean isDorL(String str) {
		// Accepts only ASCII 0-9 (48-57), a-z (97-122) and A-Z (65-90), stopping at the first
		// other character. Null gives false, while an empty string gives true because the loop
		// never runs.
		boolean flag = false;
		if (str != null) {
			flag = true;
			int length = str.length();
			for (int i = 0; i < length; i++) {
				if ((str.charAt(i) >= 48 && str.charAt(i) <= 57)
						|| ((str.charAt(i) >= 97) && (str.charAt(i) <= 122))
						|| ((str.charAt(i) >= 65) && (str.charAt(i) <= 90))) {
					flag = true;
				} else {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}
	//判断是否超过最大长度
	public static boolean isLong(String str,int longnum)
	{
		// True means the UTF-8 byte count is at most longnum: "ab中" is 1+1+3 = 5 bytes, so longnum
		// 4 gives false. Null or empty gives true.
		if(str != null && str.length()>0)
		{
			byte[] temp;
			try {
				temp = str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return false;
			}
			if(temp.length > longnum)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * The dialog codes 1001-1003 sit outside the 0-16 range of the others.
	 */
	public static final int HANDER_EVENT_PRASE_CHECK = 0;
	public static final int HANDER_EVENT_PRASE_ORDER = 1;
	public static final int HANDER_EVENT_GETCODE_ERR = 2;
	public static final int HANDER_EVENT_INIT = 3;
	public static final int HANDER_EVENT_RQUEST_ORDER = 5;
	public static final int HANDER_EVENT_EXIT = 6;
	public static final int HANDER_EVENT_REQUEST = 7;
	public static final int HANDER_EVENT_PRASE_GETCODE = 8;
	public static final int HANDER_EVENT_CHANGE_TIMER = 9;
	public static final int HANDER_EVENT_STOP_TIMER = 10;
	public static final int HANDER_EVENT_STOP_TIMER_NOCODE = 11;
	public static final int HANDER_EVENT_UPDATA_CHECK = 12;
	public static final int HANDER_EVENT_UPDATA_STARTREQUEST = 13;
	public static final int HANDER_EVENT_GETSMS_SUCCESS = 14;
	public static final int HANDER_EVENT_SMS_SENDFAILED = 15;
	public static final int HANDER_EVENT_SMS_SENDSUCCESS = 16;
	public static final int HANDER_EVENT_DIALOG_EXIT = 1001;
	public static final int HANDER_EVENT_DIALOG_NETERR = 1002;
	public static final int HANDER_EVENT_DIALOG_NETERR_NOTEXIT = 1003;
}
