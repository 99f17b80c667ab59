/*
 * Pins down HEXUtils: upper-case hex text of numbers and arrays, windows into byte arrays, and
 * packing longs into bytes high-first (HL) or low-first (LH), with sign extension when they are
 * read back.
 */
package ru.g4.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HEXUtilsTest {

	@Test
	public void hexTextOfNumbersAndArrays() {
		assertEquals("0A", HEXUtils.toString((byte) 10));
		assertEquals("FFFE", HEXUtils.toString((short) -2));
		assertEquals("0000ABCD", HEXUtils.toString(0xABCD));
		assertEquals("0123456789ABCDEF", HEXUtils.toString(0x0123456789ABCDEFL));
		// The second argument is a byte count taken from the low end: 2 bytes of 0x1234AB give
		// 34AB, and 4 bytes pad it to 001234AB.
		assertEquals("34AB", HEXUtils.toString(0x1234AB, 2));
		assertEquals("001234AB", HEXUtils.toString(0x1234AB, 4));
		assertEquals("AB", HEXUtils.toString(0x1234AB, 1));
		assertEquals("[0A, FF]", HEXUtils.toHexString(new byte[] { 10, -1 }));
		// Offset 1, length 1 shows only the second byte.
		assertEquals("[FF]", HEXUtils.toString(new byte[] { 10, -1, 3 }, 1, 1));
		assertEquals("[]", HEXUtils.toString(new byte[0]));
		assertEquals("[null]", HEXUtils.toString((byte[]) null));
		assertEquals("[0001, FFFF]", HEXUtils.toHexString(new short[] { 1, -1 }));
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void windowPastTheArrayEndIsRefused() {
		// Offset 1 plus length 2 reaches index 3 of a two-byte array.
		HEXUtils.toString(new byte[] { 1, 2 }, 1, 2);
	}

	@Test
	public void longsPackToAndFromBothByteOrders() {
		assertArrayEquals(new byte[] { 1, 2, 3 }, HEXUtils.long2BytesHL(0x010203, 3));
		assertArrayEquals(new byte[] { 3, 2, 1 }, HEXUtils.long2BytesLH(0x010203, 3));
		assertEquals(0x010203, HEXUtils.longFromBytesHL(new byte[] { 1, 2, 3 }));
		assertEquals(0x010203, HEXUtils.longFromBytesLH(new byte[] { 3, 2, 1 }));
		// Reading sign-extends from the top byte: FF 00 is 0xFF00, which as a 16-bit value is
		// -256.
		assertEquals(-256, HEXUtils.longFromBytesHL(new byte[] { (byte) 0xFF, 0 }));
		assertEquals(-256, HEXUtils.longFromBytesLH(new byte[] { 0, (byte) 0xFF }));
		assertEquals(Long.MIN_VALUE + 1, HEXUtils.longFromBytesHL(HEXUtils.long2BytesHL(Long.MIN_VALUE + 1, 8)));
		byte[] buf = new byte[6];
		// Writes three 0xFF bytes into buf[1..3]; read high-first they give -1, and a zero-length
		// read gives 0.
		HEXUtils.long2BytesLH(-1L, buf, 1, 3);
		assertEquals(-1, HEXUtils.longFromBytesHL(buf, 1, 3));
		assertEquals(0, HEXUtils.longFromBytesLH(buf, 4, 0));
	}

	@Test(expected = IllegalArgumentException.class)
	public void moreThanEightBytesAreRefused() {
		// A long has only eight bytes to fill.
		HEXUtils.longFromBytesHL(new byte[9]);
	}
}
