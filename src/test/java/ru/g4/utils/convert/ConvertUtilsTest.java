/*
 * Checks the static byte conversions by fixed examples and round trips: hex and binary text, bit
 * arrays, integers and floats in both byte orders, and BCD timestamps. UTC is pinned so the
 * expected bytes hold on any machine.
 */
package ru.g4.utils.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class ConvertUtilsTest {

	@Test
	public void dumpsAndHexText() {
		// The dump shows eight bytes per line after a hex offset, then the text, with the newline
		// shown as a dot; the short line is padded so its text column lines up.
		assertEquals("0000: 41 42 43 44 45 46 47 48 ABCDEFGH\n0008: 49 0A                   I.",
				ConvertUtils.dumpBytes("ABCDEFGHI\n".getBytes()));
		assertEquals("0000: 41 42 AB", ConvertUtils.dumpBytes("AB".getBytes(), 2));
		// toHex gives lower-case pairs and byteToHex upper case; a null array gives the text null.
		assertEquals("0a ff", ConvertUtils.toHex(new byte[] { 10, -1 }));
		assertEquals("null", ConvertUtils.toHex(null));
		assertEquals("0A", ConvertUtils.byteToHex((byte) 10));
		// Binary text drops leading zeros: 5 gives 101.
		assertEquals("11111111", ConvertUtils.byteToBinaryString((byte) -1));
		assertEquals("101", ConvertUtils.byteToBinaryString((byte) 5));
	}

	@Test(expected = Error.class)
	public void dumpWiderThanItsPaddingIsRefused() {
		ConvertUtils.dumpBytes(new byte[1], 43);
	}

	@Test
	public void bitsAndBytes() {
		// Bits run from least significant: 5 is 101, so indexes 0 and 2 are set, and eight ones
		// give -1.
		assertArrayEquals(new int[] { 1, 0, 1, 0, 0, 0, 0, 0 }, ConvertUtils.byteToBitArray((byte) 5));
		assertEquals(5, ConvertUtils.bitArrayToByte(new int[] { 1, 0, 1, 0, 0, 0, 0, 0 }));
		assertEquals(-1, ConvertUtils.bitArrayToByte(new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }));
		// The print form puts the most significant bit first in each byte and keeps the array
		// order.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0 },
				ConvertUtils.bytesToBitArrayToPrint(new byte[] { 1, (byte) 0x80 }));
		// For 0x0201, low-high lists byte 0x01 first and high-low lists byte 0x02 first, with bits
		// inside a byte still least significant first; so in high-low order an int's value 1 lands
		// at index 24.
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0 }, ConvertUtils.unsignedShortToBitsLowHigh(0x0201));
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0 }, ConvertUtils.unsignedShortToBitsHighLow(0x0201));
		assertEquals(8 * 4, ConvertUtils.unsignedIntToBitsLowHigh(1).length);
		assertEquals(1, ConvertUtils.unsignedIntToBitsHighLow(1)[24]);
		assertEquals(255, ConvertUtils.unsignedIntFromByte((byte) -1));
	}

	@Test(expected = IllegalArgumentException.class)
	public void bitArrayWithOtherValuesIsRefused() {
		ConvertUtils.bitArrayToByte(new int[] { 2, 0, 0, 0, 0, 0, 0, 0 });
	}

	@Test
	public void numbersToAndFromBytes() {
		byte[] hl = { (byte) 0xFF, (byte) 0xFE };
		// 0xFF 0xFE read high byte first is 65534 unsigned or -2 signed; read low byte first it is
		// 0xFEFF, which is -257 signed.
		assertEquals(65534, ConvertUtils.unsignedShortFromBytesHighLow(hl));
		assertEquals(-2, ConvertUtils.signedShortFromBytesHighLow(hl));
		assertEquals(-257, ConvertUtils.signedShortFromBytesLowHigh(hl));
		assertArrayEquals(hl, ConvertUtils.unsignedShortToBytesHighLow(0xFFFE));
		// Only the low 16 bits of 0x1FEFF survive, giving 0xFEFF.
		assertEquals(0xFEFF, ConvertUtils.unsignedShortFromBytesLowHigh(ConvertUtils.unsignedShortToBytesLowHigh(0x1FEFF)));
		// With 0xFF in the last place, low byte first, the value is 0xFF000000, which is above the
		// int range, so a long is returned.
		assertEquals(4278190080L, ConvertUtils.unsignedIntFromBytesLowHigh(new byte[] { 0, 0, 0, (byte) 0xFF }));
		assertEquals(4278190080L, ConvertUtils.unsignedIntFromBytesHighLow(ConvertUtils.unsignedIntToBytesHighLow(4278190080L)));
		assertEquals(4278190080L, ConvertUtils.unsignedIntFromBytesLowHigh(ConvertUtils.unsignedIntToBytesLowHigh(4278190080L)));
		assertEquals(-123456789, ConvertUtils.signedIntFromBytesHighLow(ConvertUtils.signedIntToBytesHighLow(-123456789)));
		assertEquals(-123456789, ConvertUtils.signedIntFromBytesLowHigh(ConvertUtils.signedIntToBytesLowHigh(-123456789)));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, ConvertUtils.longToBytesHighLow(0x0102030405060708L));
		assertEquals(Long.MIN_VALUE + 3, ConvertUtils.longFromBytesHighLow(ConvertUtils.longToBytesHighLow(Long.MIN_VALUE + 3)));
		assertEquals(Long.MIN_VALUE + 3, ConvertUtils.longFromBytesLowHigh(ConvertUtils.longToBytesLowHigh(Long.MIN_VALUE + 3)));
		assertEquals(-1.5f, ConvertUtils.floatFromBytesHighLow(ConvertUtils.floatToBytesHighLow(-1.5f)), 0);
		assertEquals(-1.5f, ConvertUtils.floatFromBytesLowHigh(ConvertUtils.floatToBytesLowHigh(-1.5f)), 0);
		assertArrayEquals(ConvertUtils.floatToBytesHighLow(2.25f), ConvertUtils.floatToBytes(2.25f));
		assertEquals(2.25f, ConvertUtils.floatFromBytes(ConvertUtils.floatToBytes(2.25f)), 0);
		assertEquals(-1e300, ConvertUtils.doubleFromBytes(ConvertUtils.doubleToBytes(-1e300)), 0);
	}

	@Test
	public void timestampsToAndFromBcd() {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		Calendar calendar = Calendar.getInstance(utc);
		calendar.clear();
		calendar.set(2026, Calendar.DECEMBER, 25, 13, 45, 30);
		long time = calendar.getTimeInMillis();
		// The 999 ms are dropped; the bytes hold hour, minute, second, day, month and two-digit
		// year, one decimal pair per byte, so 13 becomes 0x13.
		byte[] bcd = ConvertUtils.timestampToBCD(time + 999, utc);
		assertArrayEquals(new byte[] { 0x13, 0x45, 0x30, 0x25, 0x12, 0x26 }, bcd);
		assertEquals(time, ConvertUtils.BCDToTimestamp(bcd, utc));
		assertEquals(time, ConvertUtils.BCDToTimestamp(ConvertUtils.timestampToBCD(time + 999)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void shortBcdIsRefused() {
		// Five bytes are one short of the six a timestamp needs.
		ConvertUtils.BCDToTimestamp(new byte[5]);
	}
}
