/*
 * Tests SDDriver against a fresh temporary file used as its device node, which is connected before
 * each test. The tests cover connection state, the answer copied by power-on, command exchange
 * with buffer offsets, RF switching, and the errno carried by failures.
 */
package com.veldevan.driver;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class SDDriverTest {
	private SDDriver mDriver = new SDDriver();

	@Before
	public void connect() throws Exception {
		mDriver.connect(File.createTempFile("sdc", null).getPath());
	}

	@Test
	public void connectReconnectDisconnect() throws Exception {
		mDriver.reconnect();
		assertTrue(mDriver.isConnected());
		mDriver.disconnect();
		assertFalse(mDriver.isConnected());
	}

	@Test
	public void powerOnAndOff() throws Exception {
		byte[] atr = new byte[3];
		// The answer goes in at offset 1 with room for two bytes, and its length, 2, is returned.
		assertEquals(2, mDriver.powerOn(atr, 1, 2));
		assertArrayEquals(new byte[] { 0, 0x3B, 0 }, atr);
		mDriver.powerOff();
	}

	@Test
	public void transmit() throws Exception {
		byte[] resp = new byte[3];
		// Bytes 1 to 7 are sent. The expected data is the last two command bytes, copied to
		// resp[1], with status 0x9000.
		ApduResponse r = mDriver.transmit(new byte[] { 9, 0, 1, 2, 3, 4, 7, 8 }, 1, 7, resp, 1, 2, 1000);
		assertEquals(2, r.mResponseLen);
		assertEquals(0x9000, r.mSW);
		assertArrayEquals(new byte[] { 0, 7, 8 }, resp);
	}

	@Test
	public void rfOnAndOff() throws Exception {
		mDriver.rfOn();
		mDriver.rfOff();
	}

	@Test
	public void missingNodeThrowsEnoent() {
		SDDriver driver = new SDDriver();
		try {
			driver.connect("/nonexistent/sdc");
			fail();
		} catch (DriverException e) {
			assertEquals(2, e.getErrno());
		}
		assertFalse(driver.isConnected());
	}

	@Test
	public void answerTooLongThrowsEnobufs() {
		try {
			// An 8-byte command with only a 2-byte response buffer is expected to fail with errno
			// 105.
			mDriver.transmit(new byte[8], 0, 8, new byte[2], 0, 2, 1000);
			fail();
		} catch (DriverException e) {
			assertEquals(105, e.getErrno());
		}
	}
}
