/*
 * Defines the numeric pay type codes used for AppConfig's sdkType, payType and pay_support values,
 * and a table mapping a code to a short string name. The codes are not declared in numeric order
 * and only some are entered in the table, so SparseArray.get returns null for codes such as
 * PAY_TYPE_CM, PAY_TYPE_DK or PAY_TYPE_UU.
 */
package com.lannoria.platform.config;

import android.util.SparseArray;

public class PayTypeConstants {
    
    /**
     * Code 0 stands for no SDK pay type; buildPaySupport never appends it to the supported list,
     * and sdk_type defaults to 1, not 0.
     */
    public static final int PAY_TYPE_NULL = 0;
    /** SDK**/
    public static final int PAY_TYPE_ZG = 1;
    /** 移动官方**/
    public static final int PAY_TYPE_MM = 2;
    /** 移动短代**/
    public static final int PAY_TYPE_CM = 3;

    public static final int PAY_TYPE_RG = 6;    
    
    /** 电信**/
    public static final int PAY_TYPE_EG = 7;
    /** 多酷**/
    public static final int PAY_TYPE_DK = 8;
    /** 奇虎360**/
    public static final int PAY_TYPE_QIHU = 9;
    
    public static final int PAY_TYPE_DL = 12;
    /** UU**/
    public static final int PAY_TYPE_UU = 13;
    /** 联通**/
    public static final int PAY_TYPE_UNI = 14;
    /** 电信**/
    public static final int PAY_TYPE_TEL = 16;
    /** 华为**/
    public static final int PAY_TYPE_HW = 17;
    /** 魔多**/
    public static final int PAY_TYPE_MDO = 18;
    
    /**
     * Its value is 46 although it is declared among the teens; initSdkConfig checks it against the
     * anzhiCustomSkin flag.
     */
    public static final int PAY_TYPE_AZ = 46;
    /** 汤姆猫**/
    public static final int PAY_TYPE_TOM = 19;
    
    public static final int PAY_TYPE_UC = 21;
    /** OPPO**/
    public static final int PAY_TYPE_OPPO = 22;
    /** 支付宝**/
    public static final int PAY_TYPE_ALI = 24;
 
    /** 谷歌**/
    public static final int PAY_TYPE_GG = 29;
    
    public static final int PAY_TYPE_ZZY = 32;
    
    public static final int PAY_TYPE_91 = 31;
    
    public static final int PAY_TYPE_MM_SMS = 33;
    
    /**
     * 网页充值
     */
    public static final int PAY_TYPE_WEB = 999;
    
    public static final int PAY_TYPE_BMH = 40;
    
    public static final int PAY_TYPE_BAIDU = 35;
    
    public static final int PAY_TYPE_HDRX = 36;
    
    public static final int PAY_TYPE_YDJD = 62;
    
    public static final int PAY_TYPE_YW = 66;
    
    public static final int PAY_TYPE_LEDOU = 37;
    
    public static final int PAY_TYPE_MMY = 39;
    
    public static final int PAY_TYPE_WDJ = 45;
    
    public static final int PAY_TYPE_COOLPAD = 50;
    
    public static final int PAY_TYPE_CY = 52;
    
    // 天翼支付
    public static final int PAY_TYPE_SKY = 28;
    
	public static final int PAY_TYPE_VIVO = 59;
	
	public static final int PAY_TYPE_MZ = 47;

    /**
     * Filled once in the static block below; the field is public and mutable, so other code can
     * add or change entries.
     */
    public static SparseArray<String> array = new SparseArray<String>();
    
    static {
        array.put(PAY_TYPE_ZG, "sdk");
        // PAY_TYPE_ZG (1) and PAY_TYPE_WEB (999) share the name "sdk", so the name alone cannot
        // tell them apart.
        array.put(PAY_TYPE_WEB, "sdk");
        array.put(PAY_TYPE_MM, "mm");
        array.put(PAY_TYPE_MM_SMS, "mmsms");
        array.put(PAY_TYPE_GG, "gog");
        array.put(PAY_TYPE_UNI, "unipay");
        array.put(PAY_TYPE_TEL, "telepay");
        array.put(PAY_TYPE_ALI, "ali");
        array.put(PAY_TYPE_OPPO, "nearme");
        array.put(PAY_TYPE_UC, "uc");
        array.put(PAY_TYPE_BMH, "bmh");
        array.put(PAY_TYPE_HW, "hw");
        array.put(PAY_TYPE_QIHU, "qihu360");
        array.put(PAY_TYPE_EG, "egame");
        array.put(PAY_TYPE_HDRX, "hdxr");
        array.put(PAY_TYPE_91, "nd");
        array.put(PAY_TYPE_MMY, "mmy");
        array.put(PAY_TYPE_WDJ, "wdj");
        array.put(PAY_TYPE_AZ, "anzhi");
        array.put(PAY_TYPE_MZ, "mz");
        array.put(PAY_TYPE_DL, "dangle");
        array.put(PAY_TYPE_COOLPAD, "kupai");
        array.put(PAY_TYPE_CY, "cysdk");
        array.put(PAY_TYPE_SKY, "sky");
		array.put(PAY_TYPE_VIVO, "vivo");
        array.put(PAY_TYPE_YDJD, "ydjd");
        // Names are looked up by code and need not match the constant's suffix, as with
        // PAY_TYPE_YW giving "livesdk" and PAY_TYPE_OPPO giving "nearme".
        array.put(PAY_TYPE_YW, "livesdk");
    }
}
