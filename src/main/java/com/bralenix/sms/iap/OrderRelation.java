/*
 * Queries the order relation for an order serial in two stages. fetch returns 1001 for a null
 * context and 1003 when neither Wi-Fi nor mobile network is enabled. Otherwise it initialises the
 * security SDK with endpoints from NativeMethod, requests a token and encrypts it. oderRelation
 * then sends that text as the api property of a SOAP 1.1 request and copies resultCode, type,
 * endTime and transId from the reply. getErrSecuritySDK maps SDK failures to result codes and log
 * text.
 */
package com.bralenix.sms.iap;

import android.content.Context;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;
import com.ccit.SecureCredential.agent.sdk.SDKService;
import com.bralenix.sms.tools.NativeMethod;
import com.bralenix.sms.tools.Tools;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class OrderRelation {
	
	/**
	 * A failed SOAP stage leaves the result at its defaults: code 1001, type -1, null transId and
	 * endTime.
	 */
	public static OrderRelationResult fetch(final Context context,final String orderSn,String appId,String appChargeID) {
		
		OrderRelationResult mResult = new OrderRelationResult();
		if (null == context) {
			mResult.setResultCode(1001);
			return mResult;
		}
		if (!Tools.isWifiEnAbled(context) && !Tools.isNetWorkEnAbled(context)) {
			mResult.setResultCode(1003);
			return mResult;
		}
		NativeMethod mNativeMethod = null;
		String encryptDate = null;
		int errType=1001;
		try {
			mNativeMethod = new NativeMethod();
			SDKService mSDKService = new SDKService(context);
			int result = mSDKService.InitSDK(appId, mNativeMethod.getSecuritySDKURL(), 20000, false);
			Tools.MLogV("GCSDK", "result:" + result);
			// The certificate-issuer-unrecognized code is let through like success, so the token
			// request still runs. For any other code, getErrSecuritySDK writes the result code
			// into mResult while building the log text.
			if (SDKErrorCode.SECSDK_SUCCESS != result && SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR != result) {
				Tools.MLogV("GCSDK", getErrSecuritySDK(result,mResult));
				return mResult;
			}
			String date = mSDKService.GetToken(orderSn, appId, appChargeID, mNativeMethod.getAuthIntFVer(), mNativeMethod.getPrepareID());
			// GetToken reports failure as null; the reason then comes from GetLastError and is
			// mapped the same way as an init failure.
			if(date == null){
				errType = mSDKService.GetLastError();
				Tools.MLogV("GCSDK", "SDKService GetToken error:" + errType);
				Tools.MLogV("GCSDK", getErrSecuritySDK(errType,mResult));
				return mResult;
			}
			encryptDate = SDKService.Encrypt(date);

		} catch (Exception e1) {
			// Any exception in this stage, including from constructing NativeMethod or SDKService,
			// reports 1001.
			mResult.setResultCode(1001);
			Tools.MLogV("GCSDK", e1.getMessage());
			return mResult;
		}
		try{
			// mNativeMethod and encryptDate were assigned here, because every failure in the first
			// try returns before this point.
			OrderRelationResult temp = oderRelation(encryptDate, mNativeMethod.getOrderRelationUrl(), mNativeMethod.getOrderNameSpace(), mNativeMethod.getOrderMethodName()) ;
			if (null != temp) {
				mResult.setResultCode(temp.getResultCode());
				mResult.setType(temp.getType());
				mResult.setTransId(temp.getTransId());
				mResult.setEndTime(temp.getEndTime());
			}

		} catch (Exception e) {
			// Failures of the SOAP stage, including the IllegalArgumentException thrown by
			// oderRelation, are only logged.
			Tools.MLogV("GCSDK", e.getMessage());
		}
		return mResult;
	}
	
	/**
	 * Makes a synchronous SOAP call to Url with nameSpace as the SOAPAction. IOException,
	 * XmlPullParserException and NullPointerException are rethrown as IllegalArgumentException, as
	 * is a missing or empty resultCode, so callers must catch. A null response body returns the
	 * default 1001 result.
	 */
	public static OrderRelationResult oderRelation(String data, String Url, String nameSpace, String methodName) {
		OrderRelationResult mResult = new OrderRelationResult();
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		request.addProperty("api", data);
		envelope.bodyOut = request;
		HttpTransportSE ht = new HttpTransportSE(Url);
		String resultCode = null;
		try {
			ht.call(nameSpace, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			if (null != response) {
				resultCode = getPropertyAsString(response, "resultCode");
				if (null != resultCode && resultCode.length() > 0)
					;
				else {
					throw new IllegalArgumentException("resultCode is null");
				}
				// Optional fields are read only for resultCode 0 and keep -1 and null otherwise. A
				// non-numeric resultCode or type makes parseInt throw NumberFormatException, which
				// propagates unwrapped.
				if (Integer.parseInt(resultCode) == 0) {
					String type = getPropertyAsString(response, "type");
					String endTime = getPropertyAsString(response, "endTime");
					String transId = getPropertyAsString(response, "transId");
					mResult.setTransId(transId);
					if (null != type && type.length() > 0)
						mResult.setType(Integer.parseInt(type));
					mResult.setEndTime(endTime);
				}
				mResult.setResultCode(Integer.parseInt(resultCode));
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage());
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e.getMessage());
		} catch (NullPointerException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		return mResult;

	}
	
	/**
	 * Returns the property as text, or null when it is absent, null or its lookup throws; that
	 * exception is logged, not rethrown.
	 */
	private static String getPropertyAsString(SoapObject response,String name){
		String vaule = null;
		try{
			Object stemp = response.getProperty(name);
			if(stemp!= null)
				vaule = stemp.toString();
		}catch(Exception e){
			Tools.MLogV("GCSDK", "no value of "+name);
		}
		return vaule;
	}
	/**
	 * Sets 1001 first, then overrides it for four SDK codes: user key invalid gives 1007, network
	 * failure 1003, self-verify failure 1008, and certificate error 1009. Every other code keeps
	 * 1001. ResultObj may be null, in which case only the "<code>:<message>" log string is
	 * produced.
	 */
	private static String getErrSecuritySDK(int result,OrderRelationResult ResultObj)
	{
		if(ResultObj!= null)
			ResultObj.setResultCode(1001);
		String err;
		if (SDKErrorCode.SECSDK_USERKEY_INVALID_ERR == result)
		{
			if(ResultObj!= null)
				ResultObj.setResultCode(1007);
			err = result + ":" + "\u7528\u6237\u5bc6\u94a5\u4e0d\u53ef\u7528\u6216\u8005\u5df2\u7ecf\u5931\u6548";
		}
		else if (SDKErrorCode.SECSDK_NETWORK_FAIL_ERR == result)
		{
			if(ResultObj!= null)
				ResultObj.setResultCode(1003);
			err = result + ":" + "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_SELF_VERIFY_FAIL_ERR == result)
		{
			if(ResultObj!= null)
				ResultObj.setResultCode(1008);
			err = result + ":" + "\u5ba2\u6237\u7aef\u4ee3\u7801\u7b7e\u540d\u81ea\u9a8c\u8bc1\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_CERT_ERR == result)
		{
			if(ResultObj!= null)
				ResultObj.setResultCode(1009);
			err = result + ":" + "\u7528\u6237\u8eab\u4efd\u8bc1\u4e66\u65e0\u6548\u6216\u8005\u5bc6\u94a5\u4e0d\u53ef\u7528";
		}
		else if (SDKErrorCode.SECSDK_IMEI_ERR == result)
		{
			err = result + ":" + "\u8bbe\u5907IMEI\u83b7\u53d6\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_IMSI_ERR == result)
		{
			err = result + ":" + "\u8bbe\u5907IMSI\u83b7\u53d6\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_PKI_ERR == result)
		{
			err = result + ":" + "SDK\u7528\u6237PKI\u5bc6\u94a5\u5bf9\u83b7\u53d6\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_PUBKEY_ERR == result)
		{
			err = result + ":" + "SDK\u7528\u6237\u8eab\u4efd\u5bc6\u94a5\u516c\u94a5\u83b7\u53d6\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_SERVER_PARAMETER_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u8bf7\u6c42\u53c2\u6570\u6709\u8bef";
		}
		else if (SDKErrorCode.SECSDK_SERVER_BUSY_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u5fd9";
		}
		else if (SDKErrorCode.SECSDK_SERVER_DECRYPTION_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u4e1a\u52a1\u6570\u636e\u5bc6\u6587\u89e3\u5bc6\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_SERVER_MESSAGENAME_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u8bf7\u6c42\u6d88\u606f\u540d\u79f0\u9519\u8bef";
		}
		else if (SDKErrorCode.SECSDK_SERVER_HEAD_PARAMETER_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u8bf7\u6c42\u5934\u4fe1\u606f\u9519\u8bef";
		}
		else if (SDKErrorCode.SECSDK_SERVER_SYSTEM_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u7cfb\u7edf\u5931\u8d25";
		}
		else if (SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR == result)
		{
			err = result + ":" + "\u540e\u53f0\u4ea4\u6613ID\u9519\u8bef\u5931\u8d25";
		}
		else 
			err = result + ":" + "\u672a\u77e5\u9519\u8bef";
		return err;
	}

}
