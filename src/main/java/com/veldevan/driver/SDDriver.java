package com.veldevan.driver;

/**
 * Card reader driver encapsulation.
 * This class is NOT thread-safe. It is the callers responsibility to synchronize the access of an instance.
 *
 */
public final class SDDriver {
	private long mHandle;
	private boolean mConnected = false;

	static {
		// Runs once when the class initializes; if either library is missing, UnsatisfiedLinkError
		// is thrown and the class cannot be used.
		System.loadLibrary("au_driver");
		System.loadLibrary("au_driver_jni");
	}

	public boolean isConnected() {
		return mConnected;
	}

	/**
	 * Connect to specified device node
	 * 
	 * @param deviceName
	 *            device node name
	 * @throws DriverException
	 *             if the operation failed
	 */
	public void connect(String deviceName) throws DriverException {
		nativeConnect(deviceName);
		// Set only after nativeConnect returns; if it throws, the flag keeps its previous value.
		mConnected = true;
	}

	/**
	 * Reconnect the connected device.
	 * 
	 * @throws DriverException
	 *             if the operation failed
	 */
	public void reconnect() throws DriverException {
		// Cleared first, so a failed reconnect leaves the driver reported as disconnected and a
		// later disconnect() skips nativeDisconnect.
		mConnected = false;
		nativeReconnect();
		mConnected = true;
	}

	/**
	 * Disconnect from current connected device.
	 */
	public void disconnect() {
		// The native call is made only while connected; the flag is then cleared anyway, so
		// repeated calls do nothing natively.
		if(mConnected) {
			nativeDisconnect();
		}		
		mConnected = false;
	}

	/**
	 * Power On card.
	 * 
	 * @param atr
	 *            buffer to hold returned card ATR
	 * @param offset
	 * 			  the start offset within the buffer
	 * @param atrLen
	 *            size of the buffer
	 * @return
	 *            result reported by the driver
	 * @throws DriverException
	 *             if the operation failed
	 */
	public int powerOn(byte[] atr, int offset, int atrLen) throws DriverException {
        // Neither the buffer range nor the connection state is checked here; the arguments go
        // straight to the native call.
        return nativePoweron(atr, offset, atrLen);
	}
	
	/**
	 * Power off card.
	 * @throws DriverException
	 * 			   if the operation failed
	 */
	public void powerOff() throws DriverException {
		nativePoweroff();
	}
	
	/**
	 * @param cmd
	 *            the command APDU
	 * @param cmdOffset
	 * 			  the start offset of the command APDU within the buffer
	 * @param cmdLen
	 *            length of the command APDU
	 * @param resp
	 *            buffer to hold card response
	 * @param offset
	 * 			  the start offset within the buffer
	 * @param respLen
	 *            size of the buffer
	 * @param timeout
	 *            operation timeout
	 * @return ApduResponse 
	 * @throws DriverException
	 *             if the operation failed
	 */
	public ApduResponse transmit(byte[] cmd, int cmdOffset, int cmdLen, byte[] resp, int offset, int respLen, long timeout) throws DriverException {
		// The ApduResponse comes from the native call unchanged; no connection or bounds check is
		// made in Java.
		return nativeTransmit(cmd, cmdOffset, cmdLen, resp, offset, respLen, timeout);
	}

	/**
	 * Enable RF.
	 * 
	 * @throws DriverException
	 *             if the operation failed 
	 */
	public void rfOn() throws DriverException {
		nativeRfon();
	}

	/**
	 * Disable RF.
	 * 
	 * @throws DriverException
	 *             if the operation failed
	 */
	public void rfOff() throws DriverException {
        nativeRfoff();
	}
	
	private native void nativeConnect(String deviceName) throws DriverException;
	private native void nativeReconnect() throws DriverException;
	private native void nativeDisconnect();
	private native int nativePoweron(byte[] atr, int offset, int atrLen) throws DriverException;
	private native void nativePoweroff() throws DriverException;
	private native ApduResponse nativeTransmit(byte[] cmd, int cmdOffset, int cmdLen, byte[] resp, int offset, int respLen, long timeout) throws DriverException;
	private native void nativeRfon() throws DriverException;
	private native void nativeRfoff() throws DriverException;
}
