/*
 * Checks TriplesIndexes, a collection of triples with membership tests, removal and per-position
 * filters that return further filterable sets, listed in insertion order as Triple text.
 */
package ru.g4.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TriplesIndexesTest {

	@Test
	public void addContainsRemoveAndChainedFilters() {
		TriplesIndexes<String, Integer, Boolean> index = new TriplesIndexes<String, Integer, Boolean>();
		index.add("q", 1, true);
		index.add("q", 2, true);
		index.add("q", 2, false);
		index.add("w", 1, false);
		index.add("e", 1, false);
		index.add("e", 2, true);
		assertTrue(index.contains("q", 2, false));
		assertFalse(index.contains("q", 3, false));
		// Filters keep insertion order: the three triples with 1 in second place.
		assertEquals("[(q, 1, true), (w, 1, false), (e, 1, false)]", index.filterSecond(1).toString());
		assertEquals("[(w, 1, false), (e, 1, false)]", index.filterSecond(1).filterLast(false).toString());
		assertEquals("[]", index.filterFirst("f").toString());
		// The All filters take a collection of accepted values; 3 matches nothing here, so only
		// the two triples starting q, 2 remain.
		assertEquals("[(q, 2, true), (q, 2, false)]", index.filterFirst("q").filterSecondAll(Arrays.asList(2, 3)).toString());
		assertEquals("[(q, 1, true), (q, 2, true), (e, 2, true)]", index.filterLastAll(Arrays.asList(true)).toString());
		assertTrue(index.filterFirstAll(Arrays.asList("w", "e")).contains("w", 1, false));
		assertTrue(index.remove("q", 2, true));
		// remove reports whether the triple was present, so the second call gives false; six added
		// minus one leaves five.
		assertFalse(index.remove("q", 2, true));
		assertEquals(5, index.size());
	}

	@Test
	public void triplesWithNullValuesMatch() {
		TriplesIndexes<String, Integer, Boolean> index = new TriplesIndexes<String, Integer, Boolean>();
		// Null elements are stored and matched like any other value.
		index.add(null, 1, null);
		assertTrue(index.contains(null, 1, null));
		assertFalse(index.contains(null, 2, null));
		assertTrue(index.remove(null, 1, null));
	}
}
