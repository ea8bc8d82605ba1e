package com.veldevan.driver;

/**
 * Driver exception
 * 
 */
public final class DriverException extends Exception {

	/**
	 * Numeric error code carried alongside the message text and returned by getErrno().
	 */
	private long mErrno;

	/**
	 * Constructor with error code and reason text
	 * 
	 * @param errno
	 *            error code
	 * @param message
	 *            reason text
	 */
	public DriverException(long errno, String message) {
		super(message);
		mErrno = errno;
	}

	/**
	 * Get error code
	 * 
	 * @return error code
	 */
	public long getErrno() {
		return mErrno;
	}
}
