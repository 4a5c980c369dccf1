/*
 * Holds a fixed set of named text values, each in its own String field, filled one at a time
 * through setValue by string key and read back through one getter per field. ReadXmlByPullService
 * fills it by passing each string element's first attribute as the key and the element's text as
 * the value, so the field list decides which XML entries are kept. Every field starts null and
 * stays null until a matching key arrives, so callers must load before reading.
 */
package com.bralenix.sms.tools;

public class Person {
	/**
	 * Each field is named exactly as the key literal setValue compares against; renaming a field
	 * or its key literal without the other silently stops that entry from loading. A null start
	 * value means a getter returns null for any entry the loaded XML lacked.
	 */
	private String ctestore_appname = null;
	private String ctestore_apname = null;
	private String ctestore_total_price = null;
	private String ctestore_phonenum = null;
	private String ctestore_identifying_code = null;
	private String ctestore_welcome = null;
	private String ctestore_sure = null;
	private String ctestore_sure_pay = null;
	private String ctestore_mobile_supply = null;
	private String ctestore_err_init = null;
	private String ctestore_err_no_net = null;
	private String ctestore_err_check = null;
	private String ctestore_err_check_back = null;
	private String ctestore_err_phonenum = null;
	private String ctestore_err_pay = null;
	private String ctestore_err_pay_timeout = null;
	private String ctestore_err_repay = null;
	private String ctestore_err_pay_phonenum = null;
	private String ctestore_err_vcode = null;
	private String ctestore_err_getcode_timeout = null;
	private String ctestore_err_no_vcode = null;
	private String ctestore_err_input_vcode = null;
	private String ctestore_ems_sended = null;
	private String ctestore_err_net_timeout = null;
	private String ctestore_ts_paysuccess = null;
	private String ctestore_ts_paysuccess_dec = null;
	private String ctestore_ts_repaysuccess = null;
	private String ctestore_ts_repaysuccess_dec = null;
	private String ctestore_ts_payfaild = null;
	private String ctestore_ts_payfaild_dec = null;
	private String ctestore_ts_repayfaild_dec = null;
	private String ctestore_ts_wxts = null;
	private String ctestore_ts_timeout = null;
	private String ctestore_loading = null;
	private String ctestore_code_loading = null;
	private String ctestore_surepay_loading = null;
	private String ctestore_inputcode = null;
	private String ctestore_ts_code = null;
	private String ctestore_smsinfo = null;
	private String ctestore_user = null;
	private String ctestore_upay = null;
	private String ctestore_uhuafei = null;
	private String ctestore_ci = null;
	private String ctestore_yue = null;
	private String ctestore_dataerr = null;
	private String ctestore_apphonenum = null;
	private String ctestore_wend = null;
	private String ctestore_getinfo = null;

	/**
	 * Routes one key to its field by comparing it against each literal in turn with case-sensitive
	 * equals, so at most one field changes per call. A key matching no literal is dropped without
	 * error, so misspelled or extra XML entries disappear quietly. Repeating a key overwrites, so
	 * the last occurrence in the document wins. A null key throws NullPointerException at the
	 * first equals; a null val is stored and later returned as null.
	 */
	public void setValue(String key, String val) {
		// Order of the branches does not change results because equals compares whole strings, not
		// prefixes: key "ctestore_err_pay" sets only ctestore_err_pay and never
		// ctestore_err_pay_timeout.
		if (key.equals("ctestore_appname"))
			ctestore_appname = val;
		else if (key.equals("ctestore_apname"))
			ctestore_apname = val;
		else if (key.equals("ctestore_total_price"))
			ctestore_total_price = val;
		else if (key.equals("ctestore_phonenum"))
			ctestore_phonenum = val;
		else if (key.equals("ctestore_identifying_code"))
			ctestore_identifying_code = val;
		else if (key.equals("ctestore_welcome"))
			ctestore_welcome = val;
		else if (key.equals("ctestore_sure"))
			ctestore_sure = val;
		else if (key.equals("ctestore_sure_pay"))
			ctestore_sure_pay = val;
		else if (key.equals("ctestore_mobile_supply"))
			ctestore_mobile_supply = val;
		else if (key.equals("ctestore_err_init"))
			ctestore_err_init = val;
		else if (key.equals("ctestore_err_no_net"))
			ctestore_err_no_net = val;
		else if (key.equals("ctestore_err_check"))
			ctestore_err_check = val;
		else if (key.equals("ctestore_err_check_back"))
			ctestore_err_check_back = val;
		else if (key.equals("ctestore_err_phonenum"))
			ctestore_err_phonenum = val;
		else if (key.equals("ctestore_err_pay"))
			ctestore_err_pay = val;
		else if (key.equals("ctestore_err_pay_timeout"))
			ctestore_err_pay_timeout = val;
		else if (key.equals("ctestore_err_repay"))
			ctestore_err_repay = val;
		else if (key.equals("ctestore_err_pay_phonenum"))
			ctestore_err_pay_phonenum = val;
		else if (key.equals("ctestore_err_vcode"))
			ctestore_err_vcode = val;
		else if (key.equals("ctestore_err_getcode_timeout"))
			ctestore_err_getcode_timeout = val;
		else if (key.equals("ctestore_err_no_vcode"))
			ctestore_err_no_vcode = val;
		else if (key.equals("ctestore_err_input_vcode"))
			ctestore_err_input_vcode = val;
		else if (key.equals("ctestore_ems_sended"))
			ctestore_ems_sended = val;
		else if (key.equals("ctestore_err_net_timeout"))
			ctestore_err_net_timeout = val;
		else if (key.equals("ctestore_ts_paysuccess"))
			ctestore_ts_paysuccess = val;
		else if (key.equals("ctestore_ts_paysuccess_dec"))
			ctestore_ts_paysuccess_dec = val;
		else if (key.equals("ctestore_ts_repaysuccess"))
			ctestore_ts_repaysuccess = val;
		else if (key.equals("ctestore_ts_repaysuccess_dec"))
			ctestore_ts_repaysuccess_dec = val;
		else if (key.equals("ctestore_ts_payfaild"))
			ctestore_ts_payfaild = val;
		else if (key.equals("ctestore_ts_payfaild_dec"))
			ctestore_ts_payfaild_dec = val;
		else if (key.equals("ctestore_ts_repayfaild_dec"))
			ctestore_ts_repayfaild_dec = val;
		else if (key.equals("ctestore_ts_wxts"))
			ctestore_ts_wxts = val;
		else if (key.equals("ctestore_ts_timeout"))
			ctestore_ts_timeout = val;
		else if (key.equals("ctestore_loading"))
			ctestore_loading = val;
		else if (key.equals("ctestore_code_loading"))
			ctestore_code_loading = val;
		else if (key.equals("ctestore_surepay_loading"))
			ctestore_surepay_loading = val;
		else if (key.equals("ctestore_inputcode"))
			ctestore_inputcode = val;
		else if (key.equals("ctestore_ts_code"))
			ctestore_ts_code = val;
		else if (key.equals("ctestore_smsinfo"))
			ctestore_smsinfo = val;
		else if (key.equals("ctestore_user"))
			ctestore_user = val;
		else if (key.equals("ctestore_upay"))
			ctestore_upay = val;
		else if (key.equals("ctestore_uhuafei"))
			ctestore_uhuafei = val;
		else if (key.equals("ctestore_ci"))
			ctestore_ci = val;
		else if (key.equals("ctestore_yue"))
			ctestore_yue = val;
		else if (key.equals("ctestore_dataerr"))
			ctestore_dataerr = val;
		else if (key.equals("ctestore_apphonenum"))
			ctestore_apphonenum = val;
		else if (key.equals("ctestore_wend"))
			ctestore_wend = val;
		else if (key.equals("ctestore_getinfo"))
			ctestore_getinfo = val;
	}

	/**
	 * Each getter returns its field as stored, with no default, so the result is null until
	 * setValue has received the matching key. The getter name is the key in camel case without
	 * underscores: key "ctestore_total_price" is read by getCtestoreTotalPrice.
	 */
	public String getCtestoreAppname() {
		return ctestore_appname;
	}

	public String getCtestoreApname() {
		return ctestore_apname;
	}

	/**
	 * The value comes back as the raw text from the XML; no numeric parsing happens here, so any
	 * conversion and its failure handling belong to the caller.
	 */
	public String getCtestoreTotalPrice() {
		return ctestore_total_price;
	}

	public String getCtestorePhonenum() {
		return ctestore_phonenum;
	}

	public String getCtestoreIdentifyingCode() {
		return ctestore_identifying_code;
	}

	public String getCtestoreWelcome() {
		return ctestore_welcome;
	}

	public String getCtestoreSure() {
		return ctestore_sure;
	}

	public String getCtestoreSurePay() {
		return ctestore_sure_pay;
	}

	public String getCtestoreMobileSupply() {
		return ctestore_mobile_supply;
	}

	public String getCtestoreErrInit() {
		return ctestore_err_init;
	}

	public String getCtestoreErrNoNet() {
		return ctestore_err_no_net;
	}

	public String getCtestoreErrCheck() {
		return ctestore_err_check;
	}

	public String getCtestoreErrCheckBack() {
		return ctestore_err_check_back;
	}

	public String getCtestoreErrPhonenum() {
		return ctestore_err_phonenum;
	}

	public String getCtestoreErrPay() {
		return ctestore_err_pay;
	}

	public String getCtestoreErrPayTimeout() {
		return ctestore_err_pay_timeout;
	}

	public String getCtestoreErrRepay() {
		return ctestore_err_repay;
	}

	public String getCtestoreErrPayPhonenum() {
		return ctestore_err_pay_phonenum;
	}

	public String getCtestoreErrVcode() {
		return ctestore_err_vcode;
	}

	public String getCtestoreErrGetcodeTimeout() {
		return ctestore_err_getcode_timeout;
	}

	public String getCtestoreErrNoVcode() {
		return ctestore_err_no_vcode;
	}

	public String getCtestoreErrInputVcode() {
		return ctestore_err_input_vcode;
	}

	public String getCtestoreEmsSended() {
		return ctestore_ems_sended;
	}

	public String getCtestoreErrNetTimeout() {
		return ctestore_err_net_timeout;
	}

	public String getCtestoreTsPaysuccess() {
		return ctestore_ts_paysuccess;
	}

	public String getCtestoreTsPaysuccessDec() {
		return ctestore_ts_paysuccess_dec;
	}

	public String getCtestoreTsRepaysuccess() {
		return ctestore_ts_repaysuccess;
	}

	public String getCtestoreTsRepaysuccessDec() {
		return ctestore_ts_repaysuccess_dec;
	}

	public String getCtestoreTsPayfaild() {
		return ctestore_ts_payfaild;
	}

	public String getCtestoreTsPayfaildDec() {
		return ctestore_ts_payfaild_dec;
	}

	public String getCtestoreTsRepayfaildDec() {
		return ctestore_ts_repayfaild_dec;
	}

	public String getCtestoreTsWxts() {
		return ctestore_ts_wxts;
	}

	public String getCtestoreTsTimeout() {
		return ctestore_ts_timeout;
	}

	public String getCtestoreLoading() {
		return ctestore_loading;
	}

	public String getCtestoreCodeLoading() {
		return ctestore_code_loading;
	}

	public String getCtestoreSurepayLoading() {
		return ctestore_surepay_loading;
	}

	public String getCtestoreInputcode() {
		return ctestore_inputcode;
	}

	public String getCtestoreTsCode() {
		return ctestore_ts_code;
	}

	public String getCtestoreSmsinfo() {
		return ctestore_smsinfo;
	}

	public String getCtestoreUser() {
		return ctestore_user;
	}

	public String getCtestoreUpay() {
		return ctestore_upay;
	}

	public String getCtestoreUhuafei() {
		return ctestore_uhuafei;
	}

	public String getCtestoreCi() {
		return ctestore_ci;
	}

	public String getCtestoreYue() {
		return ctestore_yue;
	}

	/**
	 * Reads key "ctestore_dataerr"; the capital E in this getter name is not in the key, so
	 * searching by the key spelling will not find this method.
	 */
	public String getCtestoreDataErr() {
		return ctestore_dataerr;
	}

	public String getCtestoreApphonenum() {
		return ctestore_apphonenum;
	}

	public String getCtestoreWend() {
		return ctestore_wend;
	}

	/**
	 * Last key-backed value; adding an entry needs a new field, a new branch in setValue and a new
	 * getter, because nothing here is generated from a shared list.
	 */
	public String getCtestoreGetinfo() {
		return ctestore_getinfo;
	}
}
