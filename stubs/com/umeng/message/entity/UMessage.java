/*
 * Stand-in for the push SDK's message: the custom payload the sender attached.
 */
package com.umeng.message.entity;

public class UMessage {

	public String custom;
}
