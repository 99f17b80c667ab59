package ru.g4.util;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import ru.g4.utils.log.LoggingUtils;
import ru.g4.utils.log.StandartLogFormater;
import ru.g4.utils.system.SystemUtils;

public class FileQueue<QueueElement> implements IQueue<QueueElement>
{
	//Гоним или не гоним через zip
	public static boolean USE_ZIP = Boolean.parseBoolean(System.getProperty("ru.g4.file_queue.user_zip", "true"));

	//Свойство отвечающее за задержку старта чтения спии  списка файлов. Число в мс
	private static final String READ_BUFFERS_START_DELAY_PROPERTY = "ru.g4.file_queue.read_buffers_delay";
	
	//По-умолчанию будем ждать 90 секунд перед чтением списка файлов из папки
	private static final long READ_BUFFER_START_DELAY_DEFAULT = 90000L;
	
	//в милисекундах 
	//если метод работает больше этого времени, пишем в специальный лог
	private static final long MAX_METHOD_WORK_TIME = Long.parseLong(System.getProperty("ru.g4.util.filequeue.max_method_work_time", "5000"));

	//Каталоги в которых хранятся "плохие" и "старые" буферы
	private static final String DIR_FOR_REMOVED_BUFFERS = "processedBuffers";
	private static final String DIR_FOR_ERROR_BUFFERS = "errorBuffers";

	//Суффикс для временных буферов
	private static final String TMP_BUFFER_SUFFIX = ".tmp";

	//Через каждые столько записанных объектов поток записи сбрасывается (reset)
	private long maxObjectCount = 100000;

	//Переносить ли старые буфера в каталог вместо удаления (по умолчанию нет)
	private static boolean REPLACE_REMOVED_BUFFERS = Boolean.parseBoolean(System.getProperty("ru.g4.util.filequeue.replace_removed_buffers", "false"));

	//Переносить ли сломанные буферы в каталог (по умолчанию нет)
	private static boolean REPLACE_ERROR_BUFFERS = Boolean.parseBoolean(System.getProperty("ru.g4.util.filequeue.replace_error_buffers", "false"));

	//Обычный логгер
	Logger log = Logger.getLogger("FileQueue");

	//Логгер для отслеживания долгих  операций
	private Logger specialLog = Logger.getLogger("special");

	//логгер для ошибок при отправке буферов
	private Logger errorLog;

	//Количество объектов в очереди
	private long elementsInQueue = 0;

	//каталог в котором хранится очередь сброшенных буферов
	File dir;

	//Да если очередь закрыта.
	boolean isClosed = false;

	//размер буфера в байтах
	int optimalBufferSize;

	//поток для вывода объектов в файл-буфер
	FileOutputStream fileOutputStream;

	//объект стрима записи в файл очереди
	ObjectOutputStream objectOutputStream;

	//Имя текущего буфера в который идет запись
	String outputFileName;

	//входящий стрим для вытаскивания из буфера верхнего объектов
	FileInputStream fileInputStream;
	String inputFileName;

	//протокол: первое Получить из  буфера, потом Удалить буфер из списка
	//Да если объекты из буфера были считаны
	boolean topBufferReaded = false;

	//Блокировка списка буферов и операций с верхним буфером
	Lock bufferLock = new ReentrantLock();

	//список буферов в каталоге *.buffer
	ArrayList<String> directoryFileList = new ArrayList<String>();

	//суффикс буфера
	private static final String BUFFER_NAME_SUFFIX = ".buffer";

	//Да если список файлов буферов прочитан
	//пока список не прочитан, очередь не отдает буферы
	private boolean bufferFilesReaded = false;

	private GZIPOutputStream gzipOutputStream;

	//удаленный последний перед очиской сбрасываемый буфер
	private String lastRemovedBuffer = null;
	private boolean is_1_5JVM_or_lower;
	//Плохо с диском
	private boolean diskFullFlag = false;

	//Плохо с количеством файлов в очереди
	private boolean maxFileCountFlag = false;

	//Таймер для проверки свободного места на диске
	private Timer checkDiskFreeSpaceTimer = new Timer(true);

	//Путь задавать постоянно лениво
	private String processedBuffersDirPath;
	private String errorBuffersDirPath;

	public FileQueue(File dir, int optimalBufferSize)
	{
		//проверяем каталог
		if (!dir.exists() || !dir.isDirectory())
		{
			throw new EQueueError("Каталог " + dir.getAbsolutePath() + " должен существовать и быть каталогом");
		}
		this.dir = dir;
		this.optimalBufferSize = optimalBufferSize;
		//Создаем подлоггер
		log = Logger.getLogger(log.getName() + '.' + dir.getName());

		log.fine("Создан буфер. Каталог: " + dir.getAbsolutePath() + " оптимальный размер: " + optimalBufferSize);

		//Создаем логгер для ошибок
		errorLog = Logger.getLogger("FileQueue.error" + dir.getName());
		errorLog.setUseParentHandlers(true);

		processedBuffersDirPath = dir.getAbsolutePath() + File.separator + DIR_FOR_REMOVED_BUFFERS;
		errorBuffersDirPath = dir.getAbsolutePath() + File.separator + DIR_FOR_ERROR_BUFFERS;

		//Создаем лог файл для них.
		String logDir = dir + File.separator + "logs";
		File f = new File(logDir);
		if (!f.exists())
		{
			f.mkdirs();
		}

		//Подготавливаем файл для записи
		f = new File(logDir + File.separator + "error.buffer.log");
		try
		{			
			// Up to 2 rotating files of 512 KB each, with append on, so restarts keep earlier
			// error history.
			FileHandler fh = new FileHandler(f.getCanonicalPath(), 1024 * 512, 2, true);
			fh.setEncoding("windows-1251");

			fh.setFormatter(new StandartLogFormater());

			errorLog.addHandler(fh);

		}
		catch (Throwable e)
		{
			log.warning("Ошибка настройки логгера записи ошибок удаления буферов.\n" + LoggingUtils.dumpThrowable(e));
		}

		//создаем и запускаем задачу чтения списка файлов
		Thread thread = new Thread(new ReadBufferFileListTask(), dir.getName() + "_readFiles");
		thread.start();
		if (!SystemUtils.is1_6OrHigher())
		{
			is_1_5JVM_or_lower = true;
		}
		else
		{
			is_1_5JVM_or_lower = false;
		}
		//Проверяем каждую минуту свободное место на диске и кол-во файлов
		checkDiskFreeSpaceTimer.schedule(new CheckDiskTask(), 100, 60 * 1000);
	}

	//Защищенный конструктор для внутреннего использования
	protected FileQueue()
	{

	}

	@Override
	public int getBufferCount()
	{

		bufferLock.lock();
		long startTime = System.currentTimeMillis();
		try
		{
			if (!bufferFilesReaded)
			{
				return 0;
			}
			return directoryFileList.size();
		}
		finally
		{
			bufferLock.unlock();
			long workTime = System.currentTimeMillis() - startTime;
			if (workTime > MAX_METHOD_WORK_TIME)
			{
				specialLog.info("Слишком долго работал метод FileQueue.getBufferCount(). workTime=" + workTime);
			}
		}
	}

	@Override
	public long getElementsInQueue()
	{
		return elementsInQueue;
	}

	@Override
	public void putObject(QueueElement object) throws IOException, EFileQueueError, EQueueMaximumReached
	{
		long start = System.currentTimeMillis();
		bufferLock.lock();
		long mark1 = System.currentTimeMillis();
		try
		{
			// проверяем под блокировкой, чтобы close не прошёл между проверкой и записью
			if (isClosed)
			{
				throw new EFileQueueError("Очередь закрыта");
			}
			checkBuffer();
			long mark2 = System.currentTimeMillis();
			objectOutputStream.writeObject(object);
			elementsInQueue++;
			// Flushing every layer after each object keeps the bytes on disk so a crash loses at
			// most the current object, at the cost of speed.
			objectOutputStream.flush();
			if (USE_ZIP)
			{
				this.gzipOutputStream.flush();
			}
			this.fileOutputStream.flush();
			checkObjectCountInStream();
			long end = System.currentTimeMillis();

			if (end - start > MAX_METHOD_WORK_TIME)
			{
				specialLog.info("Долгая запись в буфер time = " + (end - start) + " lockTime = " + (mark1 - start) + " checkBuffer=" + (mark2 - mark1) + " writeTime = " + (end - mark2));
			}
			// The limit is checked after the write, so the object that triggers
			// EQueueMaximumReached is already stored.
			checkQueueSize();
		}
		catch (IOException ex)
		{
			System.err.println("Ошибка записи объекта в файл: " + outputFileName + "\n" + LoggingUtils.dumpThrowable(ex));
			throw ex;
		}
		finally
		{
			bufferLock.unlock();
		}
	}

	private void checkObjectCountInStream() throws IOException
	{
		// Resetting every maxObjectCount writes, counted over the whole queue, clears the stream's
		// back-reference table so memory does not grow with each object written to one buffer;
		// with 100000 it fires at 100000, 200000 and so on.
		if ((elementsInQueue % maxObjectCount) == 0)
		{
			objectOutputStream.reset();
			log.info("Сделали reset потоку записи!");
		}
	}

	@Override
	public void putBuffer(byte[] buffer) throws IOException, EFileQueueError, EQueueMaximumReached
	{
		// Запись в файл - долгая операция
		long startTime = System.currentTimeMillis();
		bufferLock.lock();
		long mark1 = System.currentTimeMillis();
		long mark2 = 0, mark3 = 0, mark4 = 0;
		try
		{
			if (isClosed)
			{
				throw new EFileQueueError("Очередь закрыта");
			}
			closeCurrentOutputBuffer();
			mark2 = System.currentTimeMillis();
			outputFileName = nextBufferName();
			log.fine("Открывается новый буфер: " + outputFileName);
			this.fileOutputStream = new FileOutputStream(outputFileName);
			// The raw bytes are written straight to a final ".buffer" name, with no GZIP or object
			// stream; such buffers are meant for getTopBufferAsByteArray.
			directoryFileList.add(outputFileName);
			mark3 = System.currentTimeMillis();
			fileOutputStream.write(buffer);
			fileOutputStream.flush();
			fileOutputStream.close();
			mark4 = System.currentTimeMillis();
			fileOutputStream = null;
			if (USE_ZIP)
			{
				this.gzipOutputStream = null;
			}
			outputFileName = null;

			checkQueueSize();
		}
		catch (IOException ex)
		{
			System.err.println("Ошибка записи объекта в файл: " + outputFileName + "\n" + LoggingUtils.dumpThrowable(ex));
			//не оставляем недописанный поток: следующий putObject откроет новый буфер
			closeCurrentOutputBuffer();
			throw ex;
		}
		finally
		{
			bufferLock.unlock();
			long workTime = System.currentTimeMillis() - startTime;
			if (workTime > MAX_METHOD_WORK_TIME)
			{
				specialLog.info("Слишком долго работал метод FileQueue.putBuffer. workTime=" + workTime +
						" lockTime=" + (mark1 - startTime) + " closeTime=" + (mark2 - mark1) + " openTime=" + (mark3 - mark2) + " write=" + (mark4 - mark3));
			}
		}
	}

	private String nextBufferName()
	{
		// Millisecond time plus nanoTime keeps names unique within one process even when two
		// buffers open in the same millisecond.
		return dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + '-' + System.nanoTime() + BUFFER_NAME_SUFFIX;
	}

	private String nextTmpBufferName()
	{
		return nextBufferName() + TMP_BUFFER_SUFFIX;
	}

	//Функции для управления буферами.

	private void checkBuffer() throws IOException
	{
		long start = System.currentTimeMillis();
		if (fileOutputStream != null)
		{
			if (fileOutputStream.getChannel().size() > optimalBufferSize)
			{
				log.fine("Размер буфера превысил оптимальный, буфер закрывается.");
				closeCurrentOutputBuffer();
			}
		}
		long mark1 = System.currentTimeMillis();
		if (fileOutputStream == null)
		{
			// Object buffers are written under a ".tmp" name while open, so the startup scan can
			// tell a half-written file from a finished one.
			this.outputFileName = nextTmpBufferName();

			log.fine("Открывается новый буфер: " + outputFileName);
			this.fileOutputStream = new FileOutputStream(outputFileName);
			if (USE_ZIP)
			{
				this.gzipOutputStream = new GZIPOutputStream(fileOutputStream);
				objectOutputStream = new ObjectOutputStream(gzipOutputStream);
			}
			else
			{
				this.objectOutputStream = new ObjectOutputStream(fileOutputStream);
			}
			directoryFileList.add(outputFileName);
		}
		long end = System.currentTimeMillis();
		if ((end - start) > MAX_METHOD_WORK_TIME)
		{
			specialLog.info("Время работы FileQueue.checkBuffer слишком большое = " + (end - start) + "  closeBufferTime = " + (mark1 - start) + " openBufferTime=" + (end - mark1));
		}
	}

	private void closeCurrentOutputBuffer()
	{
		try
		{
			log.fine("Закрываем outputBuffer outputFilename = " + outputFileName);
			if (this.objectOutputStream != null)
			{
				this.objectOutputStream.close();
			}
			if (this.fileOutputStream != null)
			{
				this.fileOutputStream.close();
			}
		}
		catch (IOException e)
		{
			log.info("Ошибка при закрытии текущего потока записей \n" + LoggingUtils.dumpThrowable(e));
		}
		objectOutputStream = null;
		fileOutputStream = null;
		if (USE_ZIP)
		{
			gzipOutputStream = null;
		}

		//Необходимо переводить файл из статуса tmp - иначе потеряем все данные!
		if (this.outputFileName != null && this.outputFileName.endsWith(TMP_BUFFER_SUFFIX))
		{
			//Переводим аткуально записанный в tmp буфер в обычный buffer
			File outputFile = new File(this.outputFileName);
			//находим правильное имя
			String newFileName = outputFileName.substring(0, outputFileName.length() - TMP_BUFFER_SUFFIX.length());
			//переименовываем
			outputFile.renameTo(new File(newFileName));
			// The list entry must follow the rename, otherwise checkTopBuffer would try to open
			// the old ".tmp" name and pointInputBufferToFile would drop it as not found.
			this.directoryFileList.remove(this.outputFileName);
			this.directoryFileList.add(newFileName);
		}
		outputFileName = null;
	}

	@Override
	public byte[] getTopBufferAsByteArray()
	{
		bufferLock.lock();

		long start = System.currentTimeMillis();
		try
		{
			if (!bufferFilesReaded)
			{
				return null;
			}
			checkTopBuffer();
			if (fileInputStream == null)
			{
				return null;
			}
			topBufferReaded = true;

			long bufferSize = fileInputStream.available();
			// Over 256 MB only a warning is logged and reading continues; the (int) cast below
			// then sizes the array from available().
			if (bufferSize > (1024 * 1024 * 256))
			{
				this.errorLog.warning("Размер буфера превышает 256Mb, отказываюсь с ним работать");
			}
			byte[] buffer = new byte[(int) bufferSize];
			// A single read may return fewer bytes than requested, which is only logged; the array
			// is returned anyway.
			if (fileInputStream.read(buffer) != buffer.length)
			{
				errorLog.warning("Из буфера прочитано байтов меньше чем ожидалось.");
			}
			return buffer;
		}
		catch (IOException e)
		{
			// A read error deletes or moves the top buffer through removeTopBufer, so its data is
			// not offered again.
			errorLog.warning("Ошибка при чтении буффера файл будет удалён \n" + LoggingUtils.dumpThrowable(e));
			removeTopBufer();
			return null;

		}
		finally
		{
			bufferLock.unlock();
			long workTime = System.currentTimeMillis() - start;
			if (workTime > MAX_METHOD_WORK_TIME)
			{
				log.info("Слишком большое время работы метода FileQueue.getTopBufferAsByteArray. workTime=" + workTime);
			}
		}
	}

	@Override
	public List<QueueElement> getTopBuffer()
	{
		List<QueueElement> result = new ArrayList<QueueElement>();
		bufferLock.lock();
		long startTime = System.currentTimeMillis();
		try
		{
			if (!bufferFilesReaded)
			{
				return null;
			}
			checkTopBuffer();
			if (fileInputStream == null)
			{
				return null;
			}
			topBufferReaded = true;
			// работаем на чтение
			ObjectInputStream objectInputStream;
			if (USE_ZIP)
			{
				objectInputStream = new ObjectInputStream(new GZIPInputStream(fileInputStream));
			}
			else
			{
				objectInputStream = new ObjectInputStream(fileInputStream);
			}
			try
			{

				while (true)
				{
					Object obj;
					try
					{
						obj = objectInputStream.readObject();
					}
					catch (EOFException ex)
					{
						break;
					}

					result.add((QueueElement) obj);
				}
			}
			catch (ClassNotFoundException ex)
			{
				log.severe("Не могу прочитать данные из буфера\n" + LoggingUtils.dumpThrowable(ex));
				// With REPLACE_ERROR_BUFFERS off, an unknown class aborts with an error and the
				// buffer stays at the top; with it on, the file is moved away but remains in the
				// list.
				if (!REPLACE_ERROR_BUFFERS)
				{
					throw new EQueueError("Не могу прочитать данные из буфера", ex);
				}
				//переносим файл в битые буфер
				File bufferFile = new File(this.inputFileName);
				if (!replaceFile(bufferFile, new File(errorBuffersDirPath + File.separator + bufferFile.getName())))
				{
					errorLog.warning("Не могу переместить файл с битым буфером: " + inputFileName);
				}
			}
			finally
			{
				objectInputStream.close();
			}
		}
		catch (IOException ex)
		{
			// On an I/O error the objects read before the failure are still returned in result.
			errorLog.info("Ошибка при чтении верхнего буфера в очереди. Файл " + this.inputFileName + " будет удалён \n" + LoggingUtils.dumpThrowable(ex));
			if (REPLACE_ERROR_BUFFERS)
			{
				//переносим файл в битые буфер
				File bufferFile = new File(this.inputFileName);
				if (!replaceFile(bufferFile, new File(errorBuffersDirPath + File.separator + bufferFile.getName())))
				{
					errorLog.warning("Не могу переместить файл с битым буфером: " + inputFileName);
				}
			}
			else
			{
				removeTopBufer();
			}
		}
		finally
		{
			bufferLock.unlock();
			long workTime = System.currentTimeMillis() - startTime;
			if (workTime > MAX_METHOD_WORK_TIME)
			{
				specialLog.info("Слишком долго работал метод FileQueue.getTopBuffer. workTime=" + workTime);
			}
		}
		return result;
	}

	private void checkTopBuffer()
	{
		// An already open input is reopened on the same file so a read always starts from its
		// first byte and fails early if the file has vanished.
		if (fileInputStream != null)
		{//Если у нас уже был открыт поток, то убеждаемся что файл, с которого он был считан жив
			closeCurrentInputBuffer();
			pointInputBufferToFile(inputFileName);
			return;
		}
		if (directoryFileList.size() == 0)
		{//ничего нет в списке буферов
			return;
		}
		String topBufferFromList = directoryFileList.get(0);

		// The top of the list can be the file still being written; it is closed and renamed first
		// so the reader sees a complete stream with its GZIP trailer.
		if (outputFileName != null && outputFileName.equals(topBufferFromList) && (fileOutputStream != null))
		{
			//если выходной буфер в данный момент совпадает с тем, который должен из списка стать верхним,
			// то закрываюм выходной и заставляем очередь строить верхним результат закрытия исходного буфера

			log.fine("Запрос на чтение из текущего буфера\nделаем текущий буфер на запись, буфером на чтение");
			String bn = this.outputFileName;
			closeCurrentOutputBuffer();
			//убираем .tmp из названия для подхвата только что закрытого файла
			bn = bn.substring(0, bn.length() - TMP_BUFFER_SUFFIX.length());
			pointInputBufferToFile(bn);
		}
		else
		{
			pointInputBufferToFile(topBufferFromList);
		}
	}

	private void pointInputBufferToFile(String fileName)
	{
		log.fine("Создаем inputStream для файла " + fileName);
		try
		{
			fileInputStream = new FileInputStream(fileName);
			inputFileName = fileName;
			topBufferReaded = false;
		}
		catch (FileNotFoundException e)
		{
			errorLog.info("Не найден файл очереди " + fileName + " \n" + LoggingUtils.dumpThrowable(e));
			// A missing file is removed from the list and fileInputStream stays null, so callers
			// return null for this call instead of failing.
			directoryFileList.remove(fileName);
		}

	}

	@Override
	public void removeTopBufer() throws EFileQueueError
	{
		String removedFileName;
		bufferLock.lock();
		long startTime = System.currentTimeMillis();
		try
		{
			if (!bufferFilesReaded)
			{
				throw new EFileQueueError("Список буферов на диске еще не прочитан");
			}
			if (!topBufferReaded)
			{
				errorLog.warning("Удаляется буфер который ни разу не читался.");
			}
			if (fileInputStream == null)
			{
				errorLog.warning("Команда на удаление, а буфера нет.");
				return;
			}
			if (inputFileName == null)
			{
				errorLog.warning("Нет буфера на удаление");
				return;
			}
			log.fine("Удаляем верхний буфер " + inputFileName);
			//удаляем из списка файлов
			lastRemovedBuffer = directoryFileList.remove(0);
			// The same name can sit in the list twice, once added by a writer and once found by
			// the directory scan, so an adjacent duplicate is dropped too, or the next read would
			// reopen a deleted file.
			if (directoryFileList.size() > 0 && (lastRemovedBuffer.equals(directoryFileList.get(0))))
			{
				directoryFileList.remove(0);
				log.fine("Удаляем второй дубликат буфера в списке");
			}
			// The input is closed under the lock, so a reader that comes next opens the new top
			// buffer and not the removed one.
			closeCurrentInputBuffer();
			removedFileName = inputFileName;
			inputFileName = null;
		}
		finally
		{
			bufferLock.unlock();
		}
		// File deletion runs after the lock is released, so it cannot delay writers.
		try
		{
			//Если установлен признак постоянного переноса
			if (REPLACE_REMOVED_BUFFERS)
			{
				//переносим файл в старые буфера
				File bufferFile = new File(removedFileName);
				if (!replaceFile(bufferFile, new File(processedBuffersDirPath + File.separator + bufferFile.getName())))
				{
					errorLog.warning("Не могу переместить файл со старым буфером: " + removedFileName);
				}
			}
			else
			{
				//удаляемм файл
				File f = new File(removedFileName);
				if (!f.delete())
				{
					errorLog.warning("Не могу удалить файл со старым буфером: " + removedFileName);
				}
			}
		}
		finally
		{
			long workTime = System.currentTimeMillis() - startTime;
			if (workTime > MAX_METHOD_WORK_TIME)
			{
				specialLog.info("Слишком долго работал метод FileQueue.removeTopBufer. workTime=" + workTime);
			}
		}
	}

	private void closeCurrentInputBuffer()
	{
		try
		{
			log.fine("Закрываем текущий буфер inputFileName = " + inputFileName);
			this.fileInputStream.close();
		}
		catch (IOException e)
		{
			errorLog.info("Ошибка при закрытии потока чтения файла");
		}
		finally
		{
			fileInputStream = null;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		close();
	}

	private void closeCloseable(Closeable v)
	{
		if (v != null)
		{
			try
			{
				v.close();
			}
			catch (Throwable ex)
			{
				log.info("Ошибка при финализации объекта: " + LoggingUtils.dumpThrowable(ex));
			}
		}

	}

	@Override
	public void close()
	{
		bufferLock.lock();
		long startTime = System.currentTimeMillis();
		try
		{
			// Set first so later put calls are refused; the disk check timer stops with the queue;
			// the ".tmp" output is renamed so the next run scans it as a finished buffer instead of
			// moving it to errorBuffers.
			isClosed = true;
			checkDiskFreeSpaceTimer.cancel();
			closeCloseable(fileInputStream);
			fileInputStream = null;
			closeCloseable(objectOutputStream);
			objectOutputStream = null;
			closeCloseable(fileOutputStream);
			fileOutputStream = null;
			if (USE_ZIP)
			{
				gzipOutputStream = null;
			}
			//Необходимо переводить файл из статуса tmp - иначе потеряем все данные!
			if (this.outputFileName != null && this.outputFileName.endsWith(TMP_BUFFER_SUFFIX))
			{
				//Переводим аткуально записанный в tmp буфер в обычный buffer
				File outputFile = new File(this.outputFileName);
				//находим правильное имя
				String newFileName = outputFileName.substring(0, outputFileName.length() - TMP_BUFFER_SUFFIX.length());
				//переименовываем
				outputFile.renameTo(new File(newFileName));
			}
		}
		finally
		{
			bufferLock.unlock();
			long workTime = System.currentTimeMillis() - startTime;
			if (workTime > MAX_METHOD_WORK_TIME)
			{
				specialLog.info("Слишком долго работал метод FileQueue.close. workTime=" + workTime);
			}
		}
	}

	@Override
	public int getOptimalBufferSize()
	{
		return optimalBufferSize;
	}

	@Override
	public boolean isClosed()
	{
		return isClosed;
	}

	@Override
	public String getOutputFileName()
	{
		return this.outputFileName;
	}

	@Override
	public String getInputFileName()
	{
		return this.inputFileName;
	}

	@Override
	public boolean isTopBufferReaded()
	{
		return topBufferReaded;
	}

	@Override
	public File getDir()
	{
		return dir;
	}

	/**
	 * Метод переноса файлов
	 * 
	 * @param sourceFile
	 *        - файл, который будет перемещен
	 * @param destFile
	 *        - пусть по которому будет перемещен файл
	 * @return удалось ли перенести файл
	 */
	private boolean replaceFile(File sourceFile, File destFile)
	{
		log.finest("replaceFile " + sourceFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());
		//Если каталог существует не ставим mkdirs, это очень медленно
		//Да не совсем правильно если каталог является файлом
		File parentFile = destFile.getParentFile();
		// mkdirs is called only when the directory is missing; if the path exists but is a file,
		// renameTo fails and false is returned.
		if (!parentFile.exists())
		{
			destFile.getParentFile().mkdirs();
		}
		return sourceFile.renameTo(destFile);
	}

	//Ошибка файловой очереди
	public static class EFileQueueError extends Error
	{

		private static final long serialVersionUID = 1L;

		public EFileQueueError(String message)
		{
			super(message);
		}

		public EFileQueueError(String message, Throwable ex)
		{
			super(message, ex);

		}

	}

	private class ReadBufferFileListTask implements Runnable
	{

		@Override
		public void run()
		{
			try
			{

				//Получаем задержку для старта - если параметр задан, парсим его, иначе по-умолчанию задаем 90000 миллисекунд
				String propertyValue = System.getProperty(READ_BUFFERS_START_DELAY_PROPERTY, String.valueOf(READ_BUFFER_START_DELAY_DEFAULT));
				long startDelay;

				try
				{
					startDelay = Long.parseLong(propertyValue);
				}
				catch (NumberFormatException ex)
				{

					log.warning("Неверно задано значение свойства " + READ_BUFFERS_START_DELAY_PROPERTY + '=' + propertyValue + ". Не целое число");
					startDelay = READ_BUFFER_START_DELAY_DEFAULT;

				}

				//ждем заданную задержку или по-умолчанию 90 секунд
				Thread.sleep(startDelay);

			}
			catch (InterruptedException e)
			{
				log.warning("Нить чтения списка файлов \"" + Thread.currentThread().getName() + "\" была прервана");
				// An interrupted wait returns without scanning, so bufferFilesReaded stays false
				// and reads stay disabled for the life of this queue.
				return;
			}
			try
			{
				//читаем список файлов
				String[] list = dir.list();
				log.fine("В папке буферов найдено " + list.length + " файлов");
				for (String fname : list)
				{
					// Writers may already be adding names and renaming their output, so each file
					// is handled under the lock.
					bufferLock.lock();
					try
					{
						log.fine("Обрабатываем файл " + fname);
						String fullFName = dir.getAbsolutePath() + File.separator + fname;
						if (fname.endsWith(BUFFER_NAME_SUFFIX))
						{
							// The current output file is skipped to avoid listing it twice.
							if ((outputFileName == null) || (!outputFileName.equals(fullFName)))
							{
								directoryFileList.add(fullFName);
								log.fine("	 + добавили");
							}
						}
						else
							if (fname.endsWith(TMP_BUFFER_SUFFIX))
							{
								//остался от предыдущего запуска
								//При старте только!!!! если выходного буфера нет
								if ((outputFileName == null) || (!outputFileName.equals(fullFName)))
								{
									File f = new File(fullFName);
									if (!replaceFile(f, new File(errorBuffersDirPath + File.separator + f.getName())))
									{
										log.warning("Не удалось переместить буфер tmp " + f);
									}
								}
							}
					}
					catch (Throwable ex)
					{
						String message = "Не удалось обработать файл буфера " + fname + "\n" + LoggingUtils.dumpThrowable(ex);
						log.warning(message);
						System.out.println(message);
					}
					finally
					{
						bufferLock.unlock();
					}
				}
				specialLog.info("Начало сортировки файлов буфера " + dir.getAbsolutePath());
				// Sorting is valid because names start with currentTimeMillis, so lexical order
				// follows creation order for names of equal length; this keeps the oldest buffer
				// at index 0.
				bufferLock.lock();
				try
				{
					Collections.sort(directoryFileList);
				}
				finally
				{
					bufferLock.unlock();
					specialLog.info("Конец сортировки файлов буфера " + dir.getAbsolutePath());
				}

				log.info("В каталоге с буферами буферов: " + directoryFileList.size());

				if (directoryFileList.size() > 0)
				{
					log.fine("Первый в очереди: " + directoryFileList.get(0) + "\n"
							+ "Последний в очереди: " + directoryFileList.get(directoryFileList.size() - 1));
				}

				log.fine("Закончили читать список файлов на диске. Всего: " + directoryFileList.size() + " файлов");

				// Set only after a full scan; until then getBufferCount reports 0, getTopBuffer
				// returns null and removeTopBufer throws, so nothing is served from a partial
				// list.
				bufferFilesReaded = true;
			}
			catch (Throwable ex)
			{
				String message = "Не удалось прочитать список файлов папки " + dir + "\n" + LoggingUtils.dumpThrowable(ex);
				log.warning(message);
				System.out.println(message);
			}
		}
	}

	@Override
	public void putObjectsCollection(List<QueueElement> list) throws IOException, EQueueMaximumReached
	{
		bufferLock.lock();
		try
		{
			// Any open object buffer is closed first so this batch goes to its own file and is
			// closed again right after writing.
			if (this.fileOutputStream != null)
			{
				closeCurrentOutputBuffer();
			}
			if (fileOutputStream == null)
			{
				this.outputFileName = nextBufferName();

				log.fine("Открывается новый буфер: " + outputFileName);
				this.fileOutputStream = new FileOutputStream(outputFileName);
				if (USE_ZIP)
				{
					this.gzipOutputStream = new GZIPOutputStream(fileOutputStream);
					objectOutputStream = new ObjectOutputStream(gzipOutputStream);
				}
				else
				{
					this.objectOutputStream = new ObjectOutputStream(fileOutputStream);
				}
				directoryFileList.add(outputFileName);
			}

			for (QueueElement elem : list)
			{
				objectOutputStream.writeObject(elem);
				elementsInQueue++;
				//Дополнительная проверка количества элементов в буфере
				checkObjectCountInStream();
			}
			objectOutputStream.flush();
			if (USE_ZIP)
			{
				gzipOutputStream.flush();
			}
			fileOutputStream.flush();
			closeCurrentOutputBuffer();
			checkQueueSize();
		}
		finally
		{
			bufferLock.unlock();
		}
	}

	@Override
	public void checkQueueSize() throws EQueueMaximumReached
	{
		if (diskFullFlag)
		{
			// These flags are refreshed only by the timer, once a minute, so the limit can be
			// detected up to a minute late.
			throw new EQueueMaximumReached("Место на диске заканчивается");

		}
		if (maxFileCountFlag)
		{
			throw new EQueueMaximumReached("Слишко много файлов в очереди");
		}
	}

	public void setMaximumObjectCount(long maxCount)
	{
		// Zero is rejected because checkObjectCountInStream divides by this value with the %
		// operator.
		if (maxCount > 0)
		{
			this.maxObjectCount = maxCount;
		}
		else
		{
			throw new EFileQueueError("Количество объектов должно быть больше 0!");
		}
	}

	private class CheckDiskTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				if (is_1_5JVM_or_lower)
				{
					diskFullFlag = !Utils.checkDiskFreeSpace(dir.getAbsolutePath());
				}
				else
				{
					diskFullFlag = !Utils.checkDiskFreeSpaceForJVM6(dir);
				}
				// The list size is read from the timer thread without taking bufferLock.
				maxFileCountFlag = !Utils.checkQueueBufferCount(directoryFileList.size());
			}
			catch (IOException e)
			{
				log.info("При проверке свободного пространства на диске произошла ошибка \n" + LoggingUtils.dumpThrowable(e));
			}
		}
	}

	public static void main(String[] args)
	{
		File srcFile = new File("test.txt");
		File destFile = new File("qwerty/test.txt");
		System.out.println(srcFile.renameTo(destFile));
	}
}
