/*
 * Adapts ZenCallback to a three-argument form by adding the pay type stored through setPayType,
 * which stays 0 until set.
 */
package com.lannoria.platform.common;

/**
 * PayCallback
 * 
 */
public abstract class PayCallback implements ZenCallback {
	
	private int payType;

    @Override
    public void onFinished(int statusCode, String data) {
    	onFinished(statusCode, payType, data);
    }

    public abstract void onFinished(int statusCode, int payType, String data);

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
    
}
