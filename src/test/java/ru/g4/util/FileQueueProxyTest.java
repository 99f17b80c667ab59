/*
 * Tests FileQueueProxy, which takes objects into an HSQLDB database under the queue folder and
 * hands them on as file buffers that are read like a FileQueue. It covers ordered delivery, the
 * database limit of five objects from the surefire settings, draining after a restart, dropping a
 * row that cannot be deserialised, and emptying the database while the file queue is over its own
 * limit.
 */
package ru.g4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileQueueProxyTest {

	/**
	 * The second test sets this to Long.MAX_VALUE so that objects stay in the database; it is
	 * cleared after each test so the value does not leak into the next.
	 */
	private static final String REQUEST_PERIOD = "ru.g4.util.FileQueueProxy.request.tag.period";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearPeriod() {
		System.clearProperty(REQUEST_PERIOD);
	}

	/**
	 * Polls and confirms buffers until at least count objects are collected, in delivery order;
	 * the last buffer is added whole, so the result can hold more than count.
	 */
	private static List<String> take(final FileQueueProxy<String> queue, int count) throws Exception {
		List<String> result = new ArrayList<String>();
		while (result.size() < count) {
			result.addAll(FileQueueTest.poll(queue::getTopBuffer));
			queue.removeTopBufer();
		}
		return result;
	}

	/** Соединение с той же базой, что открыл QueueDBWork (в одной JVM база общая). */
	private static Connection connect(File dir) throws Exception {
		// Opens the database file at dir/db/tags_db with the user and password given here.
		return DriverManager.getConnection("jdbc:hsqldb:file:" + dir.getAbsolutePath() + File.separator + "db"
				+ File.separator + "tags_db", "sa", "");
	}

	@Test
	public void objectsGoThroughTheDatabaseIntoFileBuffers() throws Exception {
		File dir = tmp.newFolder();
		FileQueueProxy<String> queue = new FileQueueProxy<String>(dir, 100000);
		queue.putObject("a");
		queue.putObject("b");
		queue.putObject("c");
		assertTrue(new File(dir, "db").isDirectory());
		assertEquals(Arrays.asList("a", "b", "c"), take(queue, 3));
		queue.close();
	}

	@Test
	public void objectsLeftInTheDatabaseAreDrainedAfterRestartEvenPastTheLimit() throws Exception {
		// ru.g4.util.filequeue_proxy.max_object_In_db = 5 (настройки surefire)
		File dir = tmp.newFolder();
		System.setProperty(REQUEST_PERIOD, String.valueOf(Long.MAX_VALUE));
		FileQueueProxy<String> queue = new FileQueueProxy<String>(dir, 100000);
		for (int i = 0; i < 5; i++) queue.putObject("o" + i);
		try {
			// The sixth put goes past the limit of five and throws, yet o5 is expected after the
			// restart, so the object is kept even though its put fails.
			queue.putObject("o5");
			fail();
		} catch (EQueueMaximumReached expected) {
		}
		queue.close();

		System.clearProperty(REQUEST_PERIOD);
		// Reopened with the property cleared, the queue is expected to deliver all six stored
		// objects in put order.
		queue = new FileQueueProxy<String>(dir, 100000);
		assertEquals(Arrays.asList("o0", "o1", "o2", "o3", "o4", "o5"), take(queue, 6));
		// The database count falls only as rows are moved out, so checkQueueSize is retried for
		// about 5 s until it stops throwing.
		for (int i = 0; ; i++) {
			try {
				queue.checkQueueSize();
				break;
			} catch (EQueueMaximumReached stillFull) {
				if (i == 100) throw stillFull;
				Thread.sleep(50);
			}
		}
		queue.close();
	}

	@Test
	public void aRowThatCannotBeReadIsDroppedAndTheRestDrains() throws Exception {
		File dir = tmp.newFolder();
		FileQueueProxy<String> queue = new FileQueueProxy<String>(dir, 100000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new java.util.Date(0));
		out.close();
		// класс, которого нет: при чтении ClassNotFoundException
		byte[] gone = new String(bytes.toByteArray(), "ISO-8859-1").replace("java.util.Date", "java.util.Datx")
				.getBytes("ISO-8859-1");
		// The inserted bytes differ from the serialised Date only in the class name: ISO-8859-1
		// maps each byte to one char and back, and both names have 14 characters, so the length
		// written before the name stays valid.
		Connection db = connect(dir);
		// The first column is left null and the second gets the bytes; good is then expected to
		// arrive alone, so the unreadable row is dropped without holding up the rest.
		PreparedStatement insert = db.prepareStatement("insert into tags values(null,?)");
		insert.setBytes(1, gone);
		insert.execute();
		db.close();
		queue.putObject("good");
		assertEquals(Arrays.asList("good"), take(queue, 1));
		queue.close();
	}

	@Test
	public void objectsMovedIntoAFullFileQueueLeaveTheDatabase() throws Exception {
		File dir = FileQueueTest.folderPastTheBufferLimit(tmp);
		FileQueueProxy<String> queue = new FileQueueProxy<String>(dir, 100000);
		// число буферов проверяется через 100 мс после создания очереди
		Thread.sleep(500);
		try {
			queue.putObject("x");
			fail();
		} catch (EQueueMaximumReached expected) {
		}
		final Connection db = connect(dir);
		// Waits until the tags table is empty: x has to leave the database even though the file
		// queue is over its buffer limit.
		FileQueueTest.poll(() -> {
			ResultSet rows = db.createStatement().executeQuery("select count(*) from tags");
			rows.next();
			return rows.getLong(1) == 0 ? Boolean.TRUE : null;
		});
		db.close();
		// Six buffer files from the folder plus the one that now holds x.
		assertEquals(7, queue.getBufferCount());
		queue.close();
	}
}
