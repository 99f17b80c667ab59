/*
 * Tests FileQueue on temporary folders: buffers come out oldest first, a closed queue refuses
 * puts, and unconfirmed buffers are found again by a queue reopened on the same folder. Puts are
 * expected to fail once the folder holds more buffers than the configured limit, and close is
 * expected to end the queue's timer thread. poll and folderPastTheBufferLimit are also used by
 * FileQueueProxyTest.
 */
package ru.g4.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.g4.util.FileQueue.EFileQueueError;

public class FileQueueTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Ждёт, пока очередь не прочитает список буферов в папке. */
	static <T> T poll(Callable<T> call) throws Exception {
		// Calls up to 250 times with 20 ms pauses, about 5 s, and returns the first non-null
		// result.
		for (int i = 0; i < 250; i++) {
			T result = call.call();
			if (result != null) return result;
			Thread.sleep(20);
		}
		throw new AssertionError("нет результата");
	}

	@Test
	public void buffersAreGivenOldestFirstAndOutliveClose() throws Exception {
		File dir = tmp.newFolder();
		final FileQueue<String> queue = new FileQueue<String>(dir, 100000);
		queue.putObject("a");
		queue.putObject("b");
		// The two separate puts are expected in one buffer, while the collection, the raw bytes
		// and e below each form a buffer of their own.
		assertEquals(Arrays.asList("a", "b"), poll(queue::getTopBuffer));
		queue.removeTopBufer();
		queue.putObjectsCollection(Arrays.asList("c", "d"));
		queue.putBuffer(new byte[] { 1, 2, 3 });
		queue.putObject("e");
		assertEquals(Arrays.asList("c", "d"), queue.getTopBuffer());
		queue.removeTopBufer();
		queue.close();
		try {
			queue.putObject("f");
			fail();
		} catch (EFileQueueError expected) {
		}

		final FileQueue<String> reopened = new FileQueue<String>(dir, 100000);
		// The raw buffer outlives close and is read back byte for byte; the reopened queue reads
		// its buffer list after a delay, hence the poll.
		assertArrayEquals(new byte[] { 1, 2, 3 }, poll(reopened::getTopBufferAsByteArray));
		reopened.removeTopBufer();
		List<String> last = reopened.getTopBuffer();
		reopened.removeTopBufer();
		assertEquals(Arrays.asList("e"), last);
		assertEquals(0, reopened.getBufferCount());
		reopened.close();
	}

	/** Папка с шестью буферами: больше ru.g4.jrde.max_internal_buffer_size = 5 (настройки surefire). */
	static File folderPastTheBufferLimit(TemporaryFolder tmp) throws Exception {
		File dir = tmp.newFolder();
		for (int i = 0; i < 6; i++) {
			// Empty files named 1000.buffer to 1005.buffer; the tests rely only on their number.
			new FileOutputStream(new File(dir, "100" + i + ".buffer")).close();
		}
		return dir;
	}

	@Test
	public void putsPastTheBufferCountLimitThrow() throws Exception {
		File dir = folderPastTheBufferLimit(tmp);
		FileQueue<String> queue = new FileQueue<String>(dir, 100000);
		// число буферов проверяется через 100 мс после создания очереди
		Thread.sleep(500);
		try {
			queue.putObject("x");
			fail();
		} catch (EQueueMaximumReached expected) {
		} finally {
			queue.close();
		}
	}

	private static long timerThreads() {
		// java.util.Timer names its threads Timer-N, so this counts live timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void closeStopsTheDiskCheckTimer() throws Exception {
		final long before = timerThreads();
		for (int i = 0; i < 3; i++) {
			new FileQueue<String>(tmp.newFolder(), 100000).close();
		}
		// Timer threads may end a little after close returns, so the count is polled until it is
		// back to its starting value.
		poll(() -> timerThreads() <= before ? Boolean.TRUE : null);
	}
}
