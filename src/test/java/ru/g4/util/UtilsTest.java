/*
 * Checks Utils' conversion between Java time and Windows FILETIME ticks, and the queue checks that
 * follow system properties.
 */
package ru.g4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import ru.g4.utils.system.SystemUtils;

public class UtilsTest {

	@Test
	public void javaTimeToAndFromWindowsFiletime() {
		assertEquals(116444736000000000L, Utils.convertJavaTimeToWindowsFileTime(0));
		// One millisecond adds 10000 ticks, so a tick is 100 ns; adding 9999 ticks still converts
		// back to the same millisecond because partial milliseconds are dropped on the way back.
		assertEquals(116444736000010000L, Utils.convertJavaTimeToWindowsFileTime(1));
		long now = 1797000000123L;
		assertEquals(now, Utils.convertWindowsFileTimeToJavaTime(Utils.convertJavaTimeToWindowsFileTime(now)));
		assertEquals(now, Utils.convertWindowsFileTimeToJavaTime(Utils.convertJavaTimeToWindowsFileTime(now) + 9999));
	}

	@Test
	public void queueChecksFollowTheirSystemProperties() throws Exception {
		// ru.g4.jrde.max_internal_buffer_size = 5, ru.g4.jrde.minimum.disk.free.space по умолчанию 0
		assertTrue(Utils.checkQueueBufferCount(5));
		// The buffer count limit of 5 is inclusive: 5 passes and 6 fails.
		assertFalse(Utils.checkQueueBufferCount(6));
		String dir = System.getProperty("java.io.tmpdir");
		// With the minimum free space at its default of 0, both disk checks pass.
		assertTrue(Utils.checkDiskFreeSpace(dir));
		assertTrue(Utils.checkDiskFreeSpaceForJVM6(new File(dir)));
		assertTrue(SystemUtils.is1_6OrHigher());
	}
}
