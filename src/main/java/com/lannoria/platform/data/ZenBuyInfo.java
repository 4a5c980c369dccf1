/*
 * Purchase request data: fields hold the product, price, count and pay-flow flags. They are filled
 * either from a JSON string by the constructor, using the public key constants, or one by one
 * through setters after the empty constructor. The JSON constructor reads with opt methods, so
 * missing keys fall back to 0, an empty string, NaN or false instead of failing. serial, paySign,
 * notifyUrl, payScene, payType and goodsType are never read from JSON and keep their defaults
 * until their setters are called.
 */
package com.lannoria.platform.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenBuyInfo {

	/**
	 * 产品选择界面选择的coin，设到payInfo的coin字段
	 */
	public int coin;
	/**
	 * SDK获取以下字段信息
	 */
	public int type;
	public String res_path;
	/** 密码框类型 */
	public int dialogType;

	/**
	 * Set only through setSerial; neither constructor assigns it.
	 */
	private String serial;
	/**
	 * 商品ID(必须) 该参数用于标识所购商品，每个商品该字段应唯一。必须在通行证上传
	 */
	private int productId;

	/**
	 * 商品名称(必须) 该参数用于用户查看所购商品，必须在通行证上传
	 */
	private String productName;

	/**
	 * 商品描述(必须) 该参数用于用户查看所购商品，必须在通行证上传
	 */
	private String productDescription;

	/**
	 * 产品价格，(元) 该参数用于标识购买商品所需支付的钱数
	 */
	private double productPrice;

	/**
	 * 游戏中的产品原价格，(元) 该参数用于标识游戏中标识的商品原价，
	 * <p>
	 * 如果此参数小于等于产品价格，那个不显示原价格
	 */
	private double productOrginalPrice;

	/**
	 * 商品个数(必须) 该参数用于标识所购商品个数
	 */
	private int count;

	/**
	 * 该参数用于对订单进行描述(必须)
	 */
	private String payDescription;

	/**
	 * 验证标记sign
	 */
	private String paySign;

	/** 支付结果回调地址 */
	private String notifyUrl;

	/**
	 * @see com.lannoria.platform.config.ZenAppConst#PAY_TYPE_LANNORIA
	 *      游戏支付标识：对接一起游、联运、代理不同场景设置不同值
	 */
	private int payScene;

	/**
	 * @see ZenPayType
	 */
	private int payType;

	private int goodsType;
	/** <p>
	 * true: 弹出购买界面，付成功回调
	 * <p>
	 * false：不弹出付界面，也不做回调<br>
	 * <b>注意是否需要针对特定游戏的freelogin才可使用</b>
	 */
	private boolean showUi = true;
	/**
	 * 通知【是否进入系统支付流程】
	 */
	private boolean needProtect = false;
	/**
	 * 通知【是否使用个性化界面】 true：个性化，false：系统界面 被needProtect 和 personalized 控制的
	 * */
	private boolean personalized = false;

	private String paySceneId;

	private String paySceneDetail;

	public static final String NEEDPROTECT = "needprotect";
	public static final String COUNT = "goodscount";
	public static final String PRODUCT_ID = "goodsid";
	public static final String PRODUCT_NAME = "goodsname";
	public static final String PRODUCT_DESCRIPTION = "goodsdesc";
	public static final String PRODUCT_PRICE = "price";
	public static final String PRODUCT_ORGINAL_PRICE = "preprice";
	public static final String PAY_DESCRIPTION = "note";
	/** 商品类型：联动优势使用 1：非金币，2：金币 */
	public static final String TYPE = "goodtype";
	/** 联动优势使用的购买数量 */
	public static final String COIN = "coin";

	/** 联动优势使用的资源地址 */
	public static final String RES_PATH = "goodsfile";

	public static final int NOTIFY_PAY = 2;
	public static final int LOBBY_PAY = 1;
	public static final int MARKET_PAY = 3;

	public static final String DIALOG_TYPE = "passfield";

	/**
	 * Invalid JSON throws JSONException, which is caught and printed, leaving every field at its
	 * default.
	 */
	public ZenBuyInfo(String json) {
		try {
			JSONObject o = new JSONObject(json);

			count = o.optInt(COUNT);
			productId = o.optInt(PRODUCT_ID);
			productName = o.optString(PRODUCT_NAME);
			productDescription = o.optString(PRODUCT_DESCRIPTION);
			// optDouble returns NaN when the key is missing or not numeric, so an absent "price"
			// gives NaN rather than 0.
			productPrice = o.optDouble(PRODUCT_PRICE);
			productOrginalPrice = o.optDouble(PRODUCT_ORGINAL_PRICE);
			payDescription = o.optString(PAY_DESCRIPTION);

			type = o.optInt(TYPE);
			coin = o.optInt(COIN);
			res_path = o.optString(RES_PATH);

			try {
				// optString gives "" for a missing key; parseInt("") throws, the exception is
				// swallowed, and dialogType stays 0. Both "passfield":"2" and "passfield":2 give
				// 2.
				dialogType = Integer.parseInt(o.optString(DIALOG_TYPE));
			} catch (Exception e) {

			}

			// optBoolean accepts a JSON true or the string "true"; anything else gives false.
			needProtect = o.optBoolean(NEEDPROTECT);
			personalized = o.optBoolean("personalized");

			// These two keys are literals rather than class constants; a missing key gives "".
			paySceneId = o.optString("pay_scene_id");
			paySceneDetail = o.optString("scene_detail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field at its Java default except showUi, which its initializer sets to true.
	 */
	public ZenBuyInfo() {
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public int getPayScene() {
		return payScene;
	}

	public void setPayScene(int payScene) {
		this.payScene = payScene;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public boolean isShowUi() {
		return showUi;
	}

	public void setShowUi(boolean showUi) {
		this.showUi = showUi;
	}

	/**
	 * Uses a get prefix instead of is, unlike isShowUi.
	 */
	public boolean getNeedProtect() {
		return needProtect;
	}

	public void setNeedProtect(boolean needProtect) {
		this.needProtect = needProtect;
	}

	public boolean getPersonalized() {
		return personalized;
	}

	public void setPersonalized(boolean personalized) {
		this.personalized = personalized;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getPaySceneId() {
		return paySceneId;
	}

	public void setPaySceneId(String paySceneId) {
		this.paySceneId = paySceneId;
	}

	public String getPaySceneDetail() {
		return paySceneDetail;
	}

	public void setPaySceneDetail(String paySceneDetail) {
		this.paySceneDetail = paySceneDetail;
	}
}
