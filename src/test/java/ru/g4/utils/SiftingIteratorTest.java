/*
 * Checks SiftingIterator, which yields only the elements of an underlying iterator that pass a
 * Check and passes remove through to that iterator.
 */
package ru.g4.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class SiftingIteratorTest {

	private static final Check<Integer> EVEN = new Check<Integer>() {
		public boolean check(Integer elem) {
			return elem % 2 == 0;
		}
	};

	@Test
	public void givesOnlyCheckedElementsAndRemovesAfterNext() {
		List<Integer> list = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4, 5, 6));
		Iterator<Integer> it = new SiftingIterator<Integer>(list.iterator(), EVEN);
		assertTrue(it.hasNext());
		// A second hasNext must not skip an element.
		assertTrue(it.hasNext());
		assertEquals(Integer.valueOf(2), it.next());
		it.remove();
		assertEquals(Integer.valueOf(4), it.next());
		assertEquals(Integer.valueOf(6), it.next());
		it.remove();
		assertFalse(it.hasNext());
		// The two removes took 2 and 6 out of the underlying list.
		assertEquals(Arrays.asList(1, 3, 4, 5), list);
		try {
			it.next();
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void removeIsRefusedBeforeNextAndAfterHasNext() {
		Iterator<Integer> it = new SiftingIterator<Integer>(new ArrayList<Integer>(Arrays.asList(2, 4)).iterator(), EVEN);
		// Each round tries remove, then calls next and hasNext; in the first round remove comes
		// before any next, and in the second it comes right after hasNext has looked ahead, and
		// both times it must be refused.
		for (int i = 0; i < 2; i++) {
			try {
				it.remove();
				fail();
			} catch (IllegalStateException expected) {
			}
			it.next();
			it.hasNext();
		}
	}
}
