package com.lannoria.platform.ttgame.util;

import android.os.Handler;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.config.ZenDefine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *类作用:消息回调工具类 
 */
public class MessageUtils {

	/**
	 * Platform codes accepted as the second segment; only PLAT_CP makes buildPlat return true.
	 */
	public static final String PLAT_CG = "cg";
	public static final String PLAT_CP = "cp";
	// web:代表web平台
	public static final String PLAT_WEB = "web";
	public static final String PLAT_SP = "sp";
	// 账号模块
	public static final String MODUL_USER = "user";
	// 房间模块
	public static final String MODUL_ROOM = "room";
	// 大厅模块
	public static final String MODUL_HALL = "hall";
	// 支付模块
	public static final String MODUL_PAY = "pay";
	// 活动模块
	public static final String MODUL_ACT = "act";
	// 网络模块
	public static final String MODUL_NET = "net";
	// 排行模块
	public static final String MODUL_RANK = "rank";
	// 消息模块
	public static final String MODUL_MSG = "msg";
	// 背包模块
	public static final String MODUL_PACK = "pack";
	// 帮助模块
	public static final String MODUL_HELP = "help";
	// 设置模块
	public static final String MODUL_SET = "set";

	private static MessageUtils sInstance = null;

	private MessageUtils() {
	};

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized MessageUtils getInstance() {
		if (sInstance == null) {
			sInstance = new MessageUtils();
		}
		return sInstance;
	}

	/**
	 * 功能：拉取协议消息
	 * 
	 * @param String
	 *            protocleMsg 协议消息
	 * @return String protocleMsg 返回协议消息，不匹配时返回null
	 */
	public String pullProtocleMsg(String protocleMsg) {
		if (protocleMsg == null) {
			protocleMsg = null;
		} else {
			// matches() requires the whole string to fit, so one character outside the bracketed
			// set anywhere in the tail, such as a space, makes the method return null.
			String regex = "^365you://(cg|cp|web|sp)/(net|user|hall|room|pay|act|net|rank|pack|help|set|msg)/[-a-zA-Z0-9+&@#/%?=~_|!:,.;]+"; 
			Pattern patt = Pattern.compile(regex);
			Matcher matcher = patt.matcher(protocleMsg);
			boolean isMatch = matcher.matches();
			if (!isMatch) {
				protocleMsg = null;
			}
		}
		
		return protocleMsg;
	}

	/**
	 * 功能：校验平台(字符串第二部分)
	 * 
	 * @param String
	 *            urlString
	 * @return Boolean 第二部分为cp时返回true
	 */
	public Boolean buildPlat(String urlString) {
		Boolean  isMyPlat=false;
		
		 int[] flag = { "://".length(), "/".length(),
		 "?".length() };
	
		 //第二段 当前平台
		 int subTwoStart = urlString.indexOf("://") + flag[0];
		 int subTwoEnd = urlString.indexOf("/", subTwoStart);
		 String two = urlString.substring(subTwoStart, subTwoEnd);
	
		 if(MessageUtils.PLAT_CP.equals(two)){
			 isMyPlat=true;
		 }else{
			 isMyPlat=false;
		 }
		
		
		return isMyPlat;
	}
	
	/**
	 * 功能：根据规则清洗字符串
	 * 
	 * @param String
	 *            urlString
	 */
	public void buildString(String urlString) {

		 int[] flag = { "://".length(), "/".length(), "?".length() };

		// 第一段 表示协议
		int subOneEnd = urlString.indexOf("://");

		// 第二段 当前平台
		 int subTwoStart = subOneEnd + flag[0];
		int subTwoEnd = urlString.indexOf("/", subTwoStart);
		String two = urlString.substring(subTwoStart, subTwoEnd);
		 System.out.println("第二部分截取:" + two);// cg cp web sp

		// 第三段 模块类型
		int subThreeStart = subTwoEnd + flag[1];
		// The module segment must also be followed by a "/", or substring throws as above.
		int subThreeEnd = urlString.indexOf("/", subThreeStart);
		String three = urlString.substring(subThreeStart, subThreeEnd);
		System.out.println("第三部分截取:" + three);// net user hall room pay act

		// ?号判定
		if (urlString.indexOf("?", subThreeEnd) > 0) {
			// 第四段 跳转目标
			int subFourStart = subThreeEnd + flag[1];
			// Reached only when a "?" follows the module segment: the target runs from after that
			// "/" up to the first "?", and the rest is the parameter string.
			int subFourEnd = urlString.indexOf("?", subFourStart);
			String four = urlString.substring(subFourStart, subFourEnd);
			System.out.println("第四部分截取:" + four);

			// 第五段 包含 传递参数
			int subFiveStart = subFourEnd + flag[2];
			int subFiveend = urlString.length();
			String five = urlString.substring(subFiveStart, subFiveend);
			System.out.println("第五部分截取:" + five);

			Map<String, String> map = new HashMap<String, String>();
			if (five.length() > 0) {
				String[] params = five.split("&");
				System.out.println(params.length);
				for (int i = 0; i < params.length; i++) {
					// Pairs with no "=", or starting with "=", are skipped. "a=1&b&c=" stores a→1
					// and c→null, since split drops the empty trailing part of "c="; "a=1=2" keeps
					// only "1".
					if (params[i].indexOf("=") > 0) {
						String temp[] = params[i].split("=");
						System.out.println("params:" + temp.length);
						if (temp.length > 1) {
							map.put(temp[0], temp[1]);
						} else if (temp.length == 1) {
							map.put(temp[0], null);
						}
					}
				}
				System.out.println(map.size());

			}

		} else {

			// 第四段 跳转目标
			int subFourStart = subThreeEnd + flag[1];
			// Without a "?", the target is everything after the module's "/".
			int subFourEnd = urlString.length();
			String four = urlString.substring(subFourStart, subFourEnd);
			System.out.println("第四部分截取:" + four);

		}

	}
	
	/**
	 * The outer runnable is passed to BaseHelper.runOnMainThread, and new Handler() binds to the
	 * Looper of the thread that runs it. The inner runnable then fires on that thread 3000 ms
	 * later and passes msg unchanged to the native onEvent with PUSH_MSG_TYPE.
	 */
	public void buildProtcolMsg(final String msg){
		BaseHelper.runOnMainThread(new Runnable() {		
			
			@Override
			public void run() {
				// 延迟3秒后把协议消息回调给游戏
				Handler h=new Handler();
				h.postDelayed(new Runnable(){

					@Override
					public void run() {
						LannoRiaPlatformJNI.onEvent(ZenDefine.PUSH_MSG_TYPE,msg);
						
					}
			
				},3000);
			}
		});
		
	}

}
