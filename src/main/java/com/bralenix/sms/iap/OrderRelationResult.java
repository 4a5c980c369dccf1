/*
 * Mutable holder for one order-relation query, filled by OrderRelation: a numeric result code plus
 * the transaction id, type and end time taken from the server reply.
 */
package com.bralenix.sms.iap;

public class OrderRelationResult {
	private int mResultCode=1001;//默认初始化失败
	private String mTransId=null;
	/**
	 * -1 means no type was parsed: OrderRelation sets it only for reply code 0 with a non-empty
	 * type.
	 */
	private int mType=-1;
	private String mEndTime=null;
	private String mErrorDec=null;
	public OrderRelationResult(){
	}
	public String getTransId() {
		return this.mTransId;
	}

	public void setTransId(String transId) {
		this.mTransId = transId;
	}
	public int getType(){
		return this.mType;
	}
	public void setType(int type){
		this.mType= type;
	}
	public int getResultCode() {
		return mResultCode;
	}
	public void setResultCode(int resultCode) {
		this.mResultCode = resultCode;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endtime) {
		this.mEndTime = endtime;
	}
	public String getErrorDec() {
		return mErrorDec;
	}
	public void setErrorDec(String error) {
		this.mErrorDec = error;
	}

}
