/*
 * Pins down ParseUtils.cast: which source values it converts to each requested class, primitive
 * classes included, and where it returns null or throws instead.
 */
package ru.g4.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.annotation.RetentionPolicy;

import org.junit.Test;

public class ParseUtilsTest {

	@Test
	public void castsStringsAndNumbersToTheRequestedType() {
		assertEquals(Boolean.TRUE, ParseUtils.cast("TRUE", boolean.class));
		// Only the word true, in any letter case, gives true; other text such as yes gives false.
		assertEquals(Boolean.FALSE, ParseUtils.cast("yes", Boolean.class));
		assertEquals(42, ParseUtils.cast("42", int.class));
		// Numbers are narrowed rather than parsed: 7.9 loses its fraction and becomes 7, and 300
		// as a byte keeps its low eight bits, 300 - 256 = 44.
		assertEquals(7L, ParseUtils.cast(7.9, Long.class));
		assertEquals((byte) 44, ParseUtils.cast(300, byte.class));
		assertEquals((short) -5, ParseUtils.cast("-5", Short.class));
		assertEquals(2.5, ParseUtils.cast("2.5", double.class));
		assertEquals(1.5f, ParseUtils.cast(1.5, float.class));
		assertEquals('x', ParseUtils.cast("x", char.class));
		assertEquals(RetentionPolicy.RUNTIME, ParseUtils.cast("RUNTIME", RetentionPolicy.class));
		assertEquals("12", ParseUtils.cast(12, String.class));
		// null requested as String gives the empty string, not null.
		assertEquals("", ParseUtils.cast(null, String.class));
		Object value = new Object();
		assertEquals(value, ParseUtils.cast(value, Object.class));
	}

	@Test
	public void givesNullWhereNoConversionApplies() {
		// A number is not turned into a Boolean, and only one-character text becomes a Character.
		assertNull(ParseUtils.cast(1, Boolean.class));
		assertNull(ParseUtils.cast("ab", Character.class));
		assertNull(ParseUtils.cast(new Object(), Integer.class));
		assertNull(ParseUtils.cast("1", java.math.BigDecimal.class));
		assertNull(ParseUtils.cast(1, StringBuilder.class));
	}

	@Test(expected = NumberFormatException.class)
	public void malformedNumberThrows() {
		// The same 300 given as text is parsed with a range check, so it throws instead of
		// wrapping to 44.
		ParseUtils.cast("300", byte.class);
	}
}
