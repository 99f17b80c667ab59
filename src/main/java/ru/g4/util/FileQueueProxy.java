/*
 * Queue whose single-object puts go first into a database store and are then moved in batches into
 * a file-based queue by a background thread. Buffer-level reads, removals and puts go straight to
 * the file queue. The constructor builds the file queue and the database store, loads the
 * stored-object count and starts the reader thread; close stops that thread and closes both
 * stores. The counter tagsInDBCount is shared between caller threads, which raise it on each put,
 * and the reader thread, which lowers it by each batch it moves. checkQueueSize combines the file
 * queue's own limit with an optional limit on that count.
 */
package ru.g4.util;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import ru.g4.util.FileQueue.EFileQueueError;
import ru.g4.utils.log.LoggingUtils;

public class FileQueueProxy<QueueElement> implements IQueue<QueueElement> {
	/**Максимальное время работы метода*/
	public static final long MAX_WORK_TIME = Long.parseLong(System.getProperty("ru.g4.util.filequeue_proxy.max_method_work_time", "500"));
	
	/**
	 * A value of 0 or less turns off the database-count limit in checkQueueSize.
	 */
	public static final long MAX_OBJECT_IN_DB = Long.parseLong(System.getProperty("ru.g4.util.filequeue_proxy.max_object_In_db", "0"));
	
	private IQueue<QueueElement> fileQueue;
	private File dir;
	private QueueDBWork<QueueElement> dbWork;

	private Logger log = Logger.getLogger("FileQueueProxy");

	private long readerThreadSleepPeriod;
	private volatile boolean stopRead = false;

	/**
	 * Set by close and checked by putObject; isClosed() reports the file queue's state rather than
	 * this field.
	 */
	boolean isClosed = false;

	private ReadDBThread readThr;
	//количество объектов которые находятся в БД, на данный момент
	private AtomicLong tagsInDBCount = new AtomicLong();
	//количество объектов в одном буфере
	private long objectBufferCount;

	public FileQueueProxy(File dir, int optimalByteBufferSize) {
		this.dir = dir;
		String bufferSizeProperty = System.getProperty("ru.g4.util.FileQueueProxy.buffer.size");
		fileQueue = new FileQueue<QueueElement>(dir, optimalByteBufferSize);

		// Batch size in objects comes from the property if set, otherwise it is estimated from the
		// byte size: 17000 bytes gives 3400 with zip or 100 without. Below 170 bytes without zip,
		// integer division gives 0, which makes the reader thread's count test always true.
		if (bufferSizeProperty != null) {
			objectBufferCount = Long.parseLong(bufferSizeProperty);
		} else {
			if (FileQueue.USE_ZIP) {
				objectBufferCount = optimalByteBufferSize / 5;
			} else {
				objectBufferCount = optimalByteBufferSize / 170;
			}
		}
		dbWork = new QueueDBWork<QueueElement>(dir, objectBufferCount);

		// If the stored count cannot be read, both stores are closed before failing with
		// EQueueError, and the reader thread is never started.
		try {
			tagsInDBCount.set(dbWork.getTagsInDBCount());
		} catch (SQLException e) {
			log.info("ошибка при запросе количества тегов в БД \n" + LoggingUtils.dumpThrowable(e));
			dbWork.close();
			fileQueue.close();
			throw new EQueueError("Ошибка при работе с БД \n", e);
		}
		readerThreadSleepPeriod = Long.parseLong(System.getProperty("ru.g4.util.FileQueueProxy.read_thread.sleep.period", "100"));
		// создание и запуск потока для чтения с поля БД
		readThr = new ReadDBThread();
		readThr.start();
	}

	public void close() {
		// stopRead ends the reader loop at its next check, and interrupt cuts short any sleep it
		// is in.
		stopRead = true;
		readThr.interrupt();

		isClosed = true;
		dbWork.close();
		fileQueue.close();
	}

	public int getBufferCount() {
		return fileQueue.getBufferCount();
	}

	public File getDir() {
		return dir;
	}

	public long getElementsInQueue() {
		return fileQueue.getElementsInQueue();
	}

	public String getInputFileName() {
		return fileQueue.getInputFileName();
	}

	public int getOptimalBufferSize() {
		return fileQueue.getOptimalBufferSize();
	}

	public String getOutputFileName() {
		return fileQueue.getOutputFileName();
	}

	public List<QueueElement> getTopBuffer() throws IOException {
		return fileQueue.getTopBuffer();
	}

	public byte[] getTopBufferAsByteArray() throws IOException {
		return fileQueue.getTopBufferAsByteArray();
	}

	public boolean isClosed() {
		return fileQueue.isClosed();
	}

	public boolean isTopBufferReaded() {
		return fileQueue.isTopBufferReaded();
	}

	/**
	 * The buffer is stored before the size check, so an EQueueMaximumReached thrown here does not
	 * undo the put.
	 */
	public void putBuffer(byte[] buffer) throws IOException, EFileQueueError, EQueueMaximumReached {
		fileQueue.putBuffer(buffer);
		// проверяем не перепылнилась ли очередь
		checkQueueSize();
	}

	/**
	 * The order is write, count, then check, so an EQueueMaximumReached from the check arrives
	 * after the object has already been stored.
	 */
	public void putObject(QueueElement object) throws IOException, EFileQueueError, EQueueMaximumReached {
		if (isClosed) {
			throw new EFileQueueError("Очередь закрыта");
		}
		try {
			dbWork.writeObject(object);
			// Counter changes only after a successful write; the reader thread lowers it.
			tagsInDBCount.incrementAndGet();
		} catch (SQLException e) {
			log.info("Не удалось сохранить объект в бд \n" + LoggingUtils.dumpThrowable(e));
			throw new EFileQueueError("Не удалось сохранить объект в бд \n", e);
		}
		// проверяем не перепылнилась ли очередь
		checkQueueSize();
	}

	public void removeTopBufer() throws EQueueError, IOException, EFileQueueError {
		fileQueue.removeTopBufer();
	}

	/**
	 * Every readerThreadSleepPeriod ms this thread pulls one batch from the database once enough
	 * objects are waiting or the send period has passed. It appends the batch to the file queue,
	 * then deletes it from the database and lowers the count.
	 */
	private class ReadDBThread extends Thread {
		private long lastSendTime;
		private long period;

		public ReadDBThread() {
			// Starting from 0 makes the time test true on the first pass, so any stored objects
			// are moved at once.
			lastSendTime = 0L;
			period = Long.parseLong(System.getProperty("ru.g4.util.FileQueueProxy.request.tag.period", "1000"));
		}

		public void run() {

			while (!stopRead) {
				try {
					// если количество тегов в БД больше количества тегов в одном буфере
					// или с последней отпраки прошел период в течении которого нужно отсправить
					if ((tagsInDBCount.get() >= objectBufferCount) || (((System.currentTimeMillis() - lastSendTime) > period))) {
						List<QueueElement> listTags = dbWork.getBuffer();
						if (!listTags.isEmpty()) {
							// сохранение полученного объекта (предел БД здесь не проверяем: выборка его и снижает)
							try {
								fileQueue.putObjectsCollection(listTags);
							} catch (EQueueMaximumReached e) {
								// объекты уже записаны в файл: убираем их из БД, затем пауза
								dbWork.removeBuffer();
								tagsInDBCount.addAndGet(-listTags.size());
								throw e;
							}
							lastSendTime = System.currentTimeMillis();
							// удаление прочитанного буфера
							dbWork.removeBuffer();
							// декремирование количения данных находящихся в бд
							tagsInDBCount.addAndGet(-listTags.size());
						}
					}
					// Exceptions other than EQueueMaximumReached skip this sleep, so after a
					// logged error the next pass starts immediately.
					sleep(readerThreadSleepPeriod);
				} catch (SQLException e) {
					log.info("Ошибка при работе с БД \n" + LoggingUtils.dumpThrowable(e));
				} catch (IOException e) {
					log.info("Ошибка при работе с потоками \n" + LoggingUtils.dumpThrowable(e));
				} catch (ClassNotFoundException e) {
					log.info("Ошибка! Не удалось прочитать данные \n" + LoggingUtils.dumpThrowable(e));
				} catch (InterruptedException e) {
					// After close, the interrupt lands here or in the 10-second pause, and the
					// loop then exits on stopRead.
					log.info("Ошибка при вызове sleep у нити чтения БД" + LoggingUtils.dumpThrowable(e));
				} catch (EQueueMaximumReached e) {
					log.info("При попытке записать буфер файл на диске вылетело исключение. " + LoggingUtils.dumpThrowable(e));
					log.info("Приостанавливаем выборку тегов из БД 10 секунд");
					try {
						// 10 * 1000 ms gives a 10-second pause before fetching again.
						sleep(10 * 1000);
					} catch (InterruptedException e1) {
						log.info("Ошибка при вызове sleep у нити чтения БД \n" + LoggingUtils.dumpThrowable(e1));
					}
				}
			}
		}
	}

	public void putObjectsCollection(List<QueueElement> list) throws IOException, EQueueMaximumReached {
		fileQueue.putObjectsCollection(list);
		// проверяем не перепылнилась ли очередь
		checkQueueSize();
	}

	public void checkQueueSize() throws EQueueMaximumReached {
		// The file queue check runs first, so its exception takes precedence; then, with
		// MAX_OBJECT_IN_DB at 1000, a count of 1001 throws but 1000 does not.
		fileQueue.checkQueueSize();
		// проверка на переполнения числя тегов
		if (MAX_OBJECT_IN_DB > 0 && tagsInDBCount.get() > MAX_OBJECT_IN_DB) {
			throw new EQueueMaximumReached("В промежуточной БД очереди слишком много тегов");
		}

	}
}
