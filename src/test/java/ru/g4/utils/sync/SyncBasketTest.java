/*
 * Checks that get waits for a put from another thread, that the value stays for later gets until
 * reset, and that a timed get on an empty basket returns null.
 */
package ru.g4.utils.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SyncBasketTest {

	@Test
	public void putWakesGetTimedGetGivesNullAndResetEmpties() throws Exception {
		final SyncBasket<String> basket = new SyncBasket<String>();
		assertNull(basket.get(50));
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				basket.put("value");
			}
		}.start();
		assertEquals("value", basket.get());
		assertEquals("value", basket.get(10));
		basket.reset();
		assertNull(basket.get(10));
	}
}
