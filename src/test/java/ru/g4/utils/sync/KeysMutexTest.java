/*
 * Checks that a key of the mutex is held per thread. Another thread is blocked or timed out, a
 * non-owner's release is ignored, the owner can take a key again, and one release frees a key
 * taken twice.
 */
package ru.g4.utils.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class KeysMutexTest {

	@Test
	public void keyBelongsToOneThreadUntilItsOwnerReleasesIt() throws Exception {
		final KeysMutex<Integer> mutex = new KeysMutex<Integer>();
		final CountDownLatch taken = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		Thread owner = new Thread() {
			public void run() {
				try {
					mutex.acquire(1);
					mutex.acquire(1);
					taken.countDown();
					release.await();
					mutex.release(1);
				} catch (InterruptedException e) {
				}
			}
		};
		owner.start();
		taken.await();
		assertFalse(mutex.tryAcquire(1));
		long start = System.currentTimeMillis();
		// The timed attempt waits its full 100 ms before giving up.
		assertFalse(mutex.acquire(1, 100));
		assertTrue(System.currentTimeMillis() - start >= 100);
		mutex.release(1);
		assertFalse(mutex.tryAcquire(1));
		assertTrue(mutex.tryAcquire(2));
		assertTrue(mutex.tryAcquire(2));

		release.countDown();
		// This blocks until the owner's single release, after its two acquires, frees key 1.
		mutex.acquire(1);
		assertTrue(mutex.acquire(1, 10));
		mutex.release(1);
		owner.join();
	}
}
