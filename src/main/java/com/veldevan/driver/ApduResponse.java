package com.veldevan.driver;

/**
 * Application protocol data unit response
 * 
 */
public final class ApduResponse {

	/**
	 * Returned data length
	 */
	public int mResponseLen;
	/**
	 * Returned status word.
	 */
	public int mSW;
}
