/*
 * Checks Pair's clone, null-safe equality in both directions, agreeing hashes, nested text form,
 * and that an empty Pair equals one built from two nulls.
 */
package ru.g4.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class PairTest {

	@Test
	public void nullSafeEqualityHashCloneAndText() {
		Pair<Integer, Pair<String, Boolean>> pair = new Pair<Integer, Pair<String, Boolean>>(2, new Pair<String, Boolean>(null, true));
		Pair<Integer, Pair<String, Boolean>> copy = pair.clone();
		assertNotSame(pair, copy);
		assertEquals(pair, copy);
		assertEquals(pair.hashCode(), copy.hashCode());
		assertEquals("(2, (null, true))", pair.toString());
		// setCDR replaces the second element of copy only; pair keeps its own, so the two now
		// differ both ways.
		copy.setCDR(new Pair<String, Boolean>("x", null));
		assertFalse(pair.equals(copy));
		assertFalse(copy.equals(pair));
		assertEquals(new Pair<Object, Object>(), new Pair<Object, Object>(null, null));
		assertFalse(new Pair<Object, Object>().equals(null));
	}
}
