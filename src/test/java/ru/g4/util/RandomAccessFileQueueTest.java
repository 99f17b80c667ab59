/*
 * Tests RandomAccessFileQueue with Integer objects numbered in put order, so each expected buffer
 * is a range. The helpers keep one folder and size across reopen, and read both takes and confirms
 * the top buffer. The tests expect buffers of up to five objects and the same unconfirmed buffer
 * from a repeated getTopBuffer. Nothing may be lost or delivered twice across reopens, small
 * optimal sizes, large objects or random mixes of puts, reads and reopens.
 */
package ru.g4.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RandomAccessFileQueueTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private int size;
	private RandomAccessFileQueue<Integer> queue;
	private int next = 0;

	private void open(int optimalSize) throws Exception {
		// A new folder is made only when dir is null, which the random test forces before each
		// run.
		if (dir == null) dir = tmp.newFolder();
		size = optimalSize;
		queue = new RandomAccessFileQueue<Integer>(dir, size);
	}

	private void reopen() {
		queue.close();
		queue = new RandomAccessFileQueue<Integer>(dir, size);
	}

	private void put(int count) throws Exception {
		for (int i = 0; i < count; i++) queue.putObject(next++);
	}

	private List<Integer> read() {
		List<Integer> buffer = queue.getTopBuffer();
		queue.removeTopBufer();
		return buffer;
	}

	/**
	 * Half-open: range(5, 8) is [5, 6, 7].
	 */
	private static List<Integer> range(int from, int to) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = from; i < to; i++) result.add(i);
		return result;
	}

	@After
	public void close() {
		if (queue != null) queue.close();
	}

	@Test
	public void deliversInPutOrderReoffersUnconfirmedAndKeepsPositionsOverReopen() throws Exception {
		open(100000);
		queue.putObject(0);
		queue.putObjectsCollection(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
		// The eight objects above took 0 to 7, so later put calls continue at 8.
		next = 8;
		assertEquals(range(0, 5), queue.getTopBuffer());
		assertEquals(range(0, 5), queue.getTopBuffer());
		queue.removeTopBufer();

		// Reading as bytes does not confirm: the same 5 to 7 are read again after the reopen
		// below.
		byte[] bytes = queue.getTopBufferAsByteArray();
		RandomAccessFileQueue<Integer> other = new RandomAccessFileQueue<Integer>(tmp.newFolder(), 100000);
		// A second queue takes the bytes through putBuffer and decodes them into the same objects.
		other.putBuffer(bytes);
		assertEquals(range(5, 8), other.getTopBuffer());
		other.close();

		reopen();
		assertEquals(range(5, 8), read());
		put(2);
		reopen();
		assertEquals(range(8, 10), read());
	}

	@Test
	public void fileSwitchLosesNothing() throws Exception {
		open(400);
		put(5);
		assertEquals(range(0, 5), read());
		put(4);
		assertEquals(range(5, 9), read());
	}

	@Test
	public void unconfirmedBufferIsReofferedAcrossFileSwitch() throws Exception {
		open(400);
		put(5);
		// Left unconfirmed while ten more objects arrive; it must still be offered first, followed
		// by the rest in order.
		assertEquals(range(0, 5), queue.getTopBuffer());
		put(6);
		put(4);
		assertEquals(range(0, 5), read());
		assertEquals(range(5, 10), read());
		assertEquals(range(10, 15), read());
	}

	@Test
	public void unconfirmedBufferIsReofferedAfterWrapAround() throws Exception {
		open(1000);
		put(5);
		assertEquals(range(0, 5), queue.getTopBuffer());
		put(7);
		put(3);
		assertEquals(range(0, 5), read());
		assertEquals(range(5, 10), read());
	}

	@Test
	public void writerWrappedBeforeReopenDoesNotOverwriteUnreadObjects() throws Exception {
		open(1000);
		put(7);
		// After both reads the first seven are confirmed; the five put next are still unread when
		// the queue is reopened, and the seven put after that must not overwrite them.
		assertEquals(range(0, 5), read());
		assertEquals(range(5, 7), read());
		put(5);
		reopen();
		put(7);
		assertEquals(range(7, 12), read());
		assertEquals(range(12, 17), read());
		assertEquals(range(17, 19), read());
	}

	@Test
	public void objectsLargerThanTheGuardDoNotOverwriteUnreadOnes() throws Exception {
		RandomAccessFileQueue<String> big = new RandomAccessFileQueue<String>(tmp.newFolder(), 5000);
		List<String> objects = new ArrayList<String>();
		// Each string is its index followed by 600 x characters, large against the optimal size of
		// 5000.
		for (int i = 0; i < 15; i++) objects.add(i + new String(new char[600]).replace('\0', 'x'));
		for (String object : objects.subList(0, 5)) big.putObject(object);
		assertEquals(objects.subList(0, 5), big.getTopBuffer());
		big.removeTopBufer();
		for (String object : objects.subList(5, 15)) big.putObject(object);
		assertEquals(objects.subList(5, 10), big.getTopBuffer());
		big.removeTopBufer();
		assertEquals(objects.subList(10, 15), big.getTopBuffer());
		big.close();
	}

	@Test
	public void randomInterleavingsDeliverEachObjectOnceInOrder() throws Exception {
		for (int optimalSize : new int[] { 400, 1000, 5000 }) {
			for (int seed = 0; seed < 8; seed++) {
				// Each size and seed starts over in a new folder with numbering from 0.
				dir = null;
				next = 0;
				open(optimalSize);
				Random random = new Random(seed);
				int confirmed = 0;
				for (int step = 0; step < 120; step++) {
					// 0 to 3 puts one to eight objects, 4 to 8 checks the top buffer and 4 to 6
					// also confirm it, and 9 reopens.
					int op = random.nextInt(10);
					if (op < 4) {
						put(1 + random.nextInt(8));
					} else if (op < 9) {
						String where = "size " + optimalSize + " seed " + seed + " step " + step;
						// The expected top buffer is the next up to five unconfirmed objects, or
						// an empty list when none are pending; confirming moves confirmed past
						// them, and with nothing pending it stays put.
						assertEquals(where, range(confirmed, Math.min(next, confirmed + 5)), queue.getTopBuffer());
						if (op < 7) {
							queue.removeTopBufer();
							confirmed = Math.min(next, confirmed + 5);
						}
					} else {
						reopen();
					}
				}
				queue.close();
			}
		}
	}
}
