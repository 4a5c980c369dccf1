package com.lannoria.platform.common.exception;

/**
 * A failed platform request (for example the connection could not be made or read).
 */
public class ZenException extends Exception {

	/**
	 * Holds only a message and no cause. NetworkManager passes the IOException's toString() here.
	 */
	public ZenException(String message) {
		super(message);
	}
}
