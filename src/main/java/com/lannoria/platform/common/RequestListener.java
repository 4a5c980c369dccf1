package com.lannoria.platform.common;

import com.lannoria.platform.common.exception.ZenException;

/**
 * Receives the outcome of an AsyncZenRunner request: the response text, or the transport failure.
 */
public interface RequestListener {

	/**
	 * Gets the whole response text; a failed request goes to onError instead.
	 */
	void onComplete(String response);

	void onError(ZenException e);
}
