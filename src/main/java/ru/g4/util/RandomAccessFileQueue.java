package ru.g4.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import ru.g4.utils.log.LoggingUtils;

/**
 * Очередь, данные которой хранятся в класссах RandomAccessFile Класс имеет
 * возможность работать в 3 режимах: 1 режим: Чтение данных начинается на 1
 * файле, в который проиходит запись. Фактически запись данных ведётся в
 * конкретное место в файле. Если запись поступает быстрее чем чтение, то эта
 * опастность решается записью в конец файла. Если идёт затирание ещё не
 * прочитанных данных, то производится переключение режимов: 2 режим: Запись и
 * чтение ведётся в различных файлах при этом вычитываются данные до
 * определённого значения отставая на опасное расстоняние. 3 режим: Данные
 * поступают в последний файл, а последний на чтение ещё выделенный файл
 * вычитывается полностью. При исчерпании файла чтение начинается в последнем
 * заполняющемся файле.
 */

public class RandomAccessFileQueue<QueueElement> extends FileQueue<QueueElement> {
	
	private Logger log=Logger.getLogger("RTecReaderWriter");
	private static final String BUFFER_NAME_SUFFIX = ".buf";
	/**
	 * Список имён файлов, в которые производится или производилась запись
	 * данных и ещё не очищенных после чтения
	 */
	private List<String> fileNames = new ArrayList<String>();
	/**
	 * Для чтения данных из файла
	 */
	private RandomAccessFile readRandomAccessFile;
	private FileQueueInputStream rtecReadInInputFile;
	private ObjectInputStream objReadInInputFile;
	/**
	 * Для записи позиции данных чтения ил файла.
	 */
	private FileQueueOutputStream rtecWritePosToInputFile;
	private ObjectOutputStream objWritePositionToInputFile;
	private RandomAccessFile writeRandomAccessFile;
	private FileQueueOutputStream rtecWriteToOutputFile;
	private ObjectOutputStream objWriteToOutputFile;
	private FileQueueInputStream rtecReadPosInOutputFile;
	private ObjectInputStream objReadPositonInOutputFile;
	private boolean writeDangerous = false;
	private File buffersDir;
	private static final long savedDelimeterSize = 500;
	private long readBorderInInputFile;
	private long writeBorderInOutputFile;
	private String currentOutputFileName;
	private String currentInputFileName;
	private boolean oneFileMode = false;
	private long currentWritePosition;
	private long currentReadPosition;
	/**
	 * Указывает текущее число прочитанных файлов. Устанавливает соответствие
	 * между файлом имеющим номер inputFileIndex в массиве fileNames и текущим
	 * файлом на чтение. Чтение идёт в возрастающем порядке. Указывает на файл с
	 * которого будет начинаться чтение от buffer.
	 */
	private int inputFileIndex = -1;
	/**
	 * Позиция в файле с которого будет производиться чтение от производителя
	 */
	private long startBufferReadPosition;
	/**
	 * Индекс файла с которого будет производиться чтение производителя
	 */
	private int startBufferReadFileIndex;
	/**
	 * Указывает, что вычитка прошла успешно, либо её ещё не осуществляли.
	 * Если буфер не был подтверждён, следующее чтение начинается с позиции
	 * начала предыдущего буфера.
	 */
	private boolean readSuccessfull = true;
	private String startBufferInputFileName;
	private long savedReadPosition;
	private long endBufferPosition;
	private static final long startPosition = 163;
	// все операции записи-чтения производятся через байтовые потоки
	// читаеммые и записываемые объекты представляют собой обёртки
	// наших данных но
	// метаданные для нашей очереди например позиция чтения данных, представляют
	// собой просто
	// длинные числа которые не должны терпеть обвёртки и работать с ними нужно
	// через байтовые потоки
	// даные об этих позициях находятся в характерных местах у разных объектов,
	// в разных позициях чтения
	// обекты имеют разные типы. Поэтому для чтения данных позиции записи-чтения
	// в
	// в очереди откроем третий байтовый поток.

	private static final long cursorPositionReadPos = 5;
	/**
	 * Header slots: the read position is stored as a serialized Long at offset
	 * cursorPositionReadPos, and the write position at this offset. Data starts at startPosition.
	 */
	private static final long cursorPositionWritePos = 84;
	/**
	 * ReentrantLock lets locked methods such as putObject call other locking methods like
	 * changeOutputFile without blocking themselves.
	 */
	private Lock lockObject = new ReentrantLock();

	boolean isClosed = false;

	int optimalBufferSize;
	
	//число элементов в очереди
	private long elementsInQueue=0;

	/**
	 * Конструктор
	 * 
	 * @param dir
	 *            - каталог в котором находятся файлы или будут создаваться
	 *            новые
	 * @throws EQueueError
	 */
	public RandomAccessFileQueue(File dir, int optimalBufferSize) {
		buffersDir = dir;
		this.optimalBufferSize = optimalBufferSize;
		if (!dir.exists() || !dir.isDirectory())
			throw new EQueueError("Каталог "
					+ dir.getAbsolutePath() + " должен существовать и быть каталогом");
		initFileQueue();
		try {
			// Existing files mean writing resumes in the newest one. changeInputFile then moves
			// inputFileIndex from -1 to 0.
			if (fileNames.size() != 0) {
				setWriteToExistingFile();
			} else {
				createNewOutputFile();
			}
			changeInputFile();
		} catch (FileNotFoundException e1) {
			log.info("Не найден необходимый файл! \n"+LoggingUtils.dumpThrowable(e1));
			// Streams opened before the failure are closed before the error is thrown.
			close();
			throw new EQueueError("Не удалось найти нужный файл.");
		} catch (IOException e) {
			log.info("Не удалось создать потоки необходимые для работы очереди! \n"+LoggingUtils.dumpThrowable(e));
			close();
			throw new EQueueError("Не удалось создать необходимые потоки записи или чтения.");
		} catch (ClassNotFoundException e) {
			log.info("Не удалось прочитать позицию записи или чтения! \n"+LoggingUtils.dumpThrowable(e));
			close();
			throw new EQueueError("Ошибка при чтении позиций записи или чтения из существующих файлов!");
		}
	}

	@Override
	public boolean isClosed() {
		return isClosed;
	}

	@Override
	public void removeTopBufer() {
		bufferDelivered();
	}

	/**
	 * Корректно заканчивает работу класса с очередью и закрывает её в целом.
	 */
	@Override
	public void close() {
		// останавливает и таймер проверки диска, созданный в FileQueue
		super.close();
		lockObject.lock();
		try {
			isClosed = true;
			closeInputStreams();
			closeOutputStream();
		} catch (IOException e) {
			log.info("Ошибка при финализации объекта. \n"+LoggingUtils.dumpThrowable(e));
		} finally {
			lockObject.unlock();
		}
	}

	public void bufferDelivered() {
		log.info("вошли в метод bufferDelivered");
		lockObject.lock();
		try {
			// This is the number of files fully read since the current buffer started. Files are
			// taken from the head of fileNames, which is sorted oldest first. The current input
			// and output files are never deleted.
			int readsFileCount = inputFileIndex - startBufferReadFileIndex;
			log.info("было полностью прочтано файлов "+readsFileCount);
			if (readsFileCount > 0) {
				for (int i = 0; i < readsFileCount; i++) {
					String name = fileNames.get(0);
					log.info("рассматриваем файл "+name);
					if (!name.equals(currentInputFileName) && !name.equals(currentOutputFileName)) {
						log.info("удаляем "+name);
						new File(name).delete();
						fileNames.remove(0);
					}
				}
			}
			try {
				log.info("сохраняем позицию чтения "+endBufferPosition);
				// endBufferPosition goes into the input file's header, so a reopened queue resumes
				// after the confirmed buffer.
				saveReadPositionToInputFile(endBufferPosition);
			} catch (IOException e) {
				log.info("Не удалось сохранить позицию чтения в файл! \n"+LoggingUtils.dumpThrowable(e));
			}
			// After the head of fileNames is trimmed, indices again count from its start.
			inputFileIndex = 0;
			readSuccessfull = true;
		} finally {
			lockObject.unlock();
		}
	}

	@Override
	public byte[] getTopBufferAsByteArray() {
		byte[] result=null;
		try {
			List<QueueElement> resultList = getTopBuffer();
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			// All elements go through one stream with one header. putBuffer reads such an array
			// back until EOFException. On IOException the result is null.
			ObjectOutputStream objOut = new ObjectOutputStream(byteOutput);
			try {
				for (QueueElement element : resultList) {
					objOut.writeObject(element);
				}
				result = byteOutput.toByteArray();
			} finally {
				byteOutput.close();
				objOut.close();
			}				
		} catch (IOException ex) {
			log.warning("Ошибка при чтении буфера \n"+LoggingUtils.dumpThrowable(ex));
		} 
		return result;
	}
	
	
	@Override
	public File getDir() {
		return buffersDir;
	}

	@Override
	public String getOutputFileName() {
		return currentOutputFileName;
	}

	@Override
	public void putBuffer(byte[] buffer) throws IOException, EFileQueueError {
		if(isClosed)throw new EFileQueueError("Очередь закрыта");
		ByteArrayInputStream byteInput= new ByteArrayInputStream(buffer);
		ObjectInputStream objInpStream=new ObjectInputStream(byteInput);
		try{
			// The loop always ends by exception. EOFException is the normal end of the array. An
			// empty array fails in the ObjectInputStream constructor, outside the try, so its
			// IOException reaches the caller.
			while(true){
				Object obj=objInpStream.readObject();
				//пишем объект в файлы
				putObject((QueueElement) obj);
			}
		}catch(EOFException ex){
			//читаем пока есть объекты
		}catch(ClassNotFoundException e){
			throw new EFileQueueError("Не удалось разобрать полученный массив байт");
		}finally{
			objInpStream.close();
		}
	}

	@Override
	public boolean isTopBufferReaded() {
		return readSuccessfull;
	}

	@Override
	public String getInputFileName() {
		return currentInputFileName;
	}

	/**
	 * Число буферов в очереди
	 * 
	 * @return
	 */
	@Override
	public int getBufferCount() {
		lockObject.lock();
		try {
			return fileNames.size();
		} finally {
			lockObject.unlock();
		}
	}

	/**
	 * Читает строго определённое число объектов и передаёт их в список.
	 * Количество объектов определено системным свойством
	 * tags.queue.buffer_size. Запоминает текущие позиции чтения. Если
	 * предыдущий буфер не был подтверждён, чтение начинается с позиции начала
	 * предыдущего буфера.
	 * 
	 * @return
	 */
	@Override
	public List<QueueElement> getTopBuffer() {
		System.out.println("Вошли в метод getBuffer");
		List<QueueElement> resultList = new ArrayList<QueueElement>();
		try {
			// An unset property means 5 elements. A non-numeric value throws
			// NumberFormatException.
			long bufferSize = Long.parseLong(System.getProperty("tags.queue.buffer_size", "5"));
			lockObject.lock();
			try {
				// A confirmed previous buffer fixes a new start point. An unconfirmed one makes
				// this read start again from where that buffer began.
				if (readSuccessfull) {
					log.info("readSuccessfull = true запоминаем текущие позиции");
					startBufferReadPosition = currentReadPosition;
					startBufferReadFileIndex = inputFileIndex;
					startBufferInputFileName = currentInputFileName;
					readSuccessfull = false;
				} else {
					log.info("readSuccessfull=false;");
					// The same file is still open, so a seek is enough. Otherwise the starting
					// file is reopened, and reading resumes from the read position saved in its
					// header.
					if (oneFileMode && currentInputFileName.equals(startBufferInputFileName)) {
						rtecReadInInputFile.setReadTagPosition(startBufferReadPosition);
						currentReadPosition = startBufferReadPosition;
					} else {
						try {
							inputFileIndex = startBufferReadFileIndex;
							oneFileMode = false;
							setReadToFile(startBufferReadFileIndex);
						} catch (ClassNotFoundException e) {
							log.severe("Не могу прочитать данные из буфера\n"+LoggingUtils.dumpThrowable(e));
							throw new EQueueError("Не могу прочитать данные из буфера", e);
						}
					}
				}
			} finally {
				lockObject.unlock();
			}
			QueueElement newElem = null;
			log.info("начинаем чтение буфера");
			// The loop stops early on null, which means no more data is available.
			for (int i = 0; i < bufferSize; i++) {
				try {
					newElem = (QueueElement) readObj();
					if (newElem != null) {
						log.info("прочитан "+newElem);
						resultList.add(newElem);
					} else {
						log.info("прочитан тег null");
						break;
					}
				} catch (ClassNotFoundException ex) {
					log.severe("Не могу прочитать данные из буфера\n"+LoggingUtils.dumpThrowable(ex));
					throw new EQueueError("Не могу прочитать данные из буфера",ex);
				}
			}
			// This is the position bufferDelivered will save once the buffer is confirmed.
			endBufferPosition = currentReadPosition;
			log.info("Отправляем теги в количестве ="+resultList.size());
		} catch (IOException ex) {
			log.warning("Ошибка при чтении верхнего буфера "+LoggingUtils.dumpThrowable(ex));
			throw new EQueueError("Ошибка при чтении верхнего буфера", ex);
		}
		return resultList;
	}

	@Override
	public void putObject(QueueElement obj) throws IOException,EFileQueueError {
		log.info("вошли в метод writeObj");
		lockObject.lock();
		try {
			if(isClosed)throw new EFileQueueError("Очередь закрыта");
			// The stream flags that the write border has been reached. checkWritePosition either
			// moves the border or asks for a new file, and the flag is then cleared.
			if (rtecWriteToOutputFile.isReachBound()) {
				if (checkWritePosition())
					changeOutputFile();
				rtecWriteToOutputFile.setReachBoundFlag(false);
			}
			// если записываемый объект с запасом
			// вылезает за место чтения,
			// переносим запись в новый файл
			if (writeDangerous && (currentWritePosition + serializedSize(obj) + savedDelimeterSize) > savedReadPosition) {
				log.info("Переносим запись в новый файл. Угроза затирания не прочитанных данных.");
				changeOutputFile();
			}
			log.info("вошли в синхр секцию записи синхронизация по "+writeRandomAccessFile);
			log.info("позиция курсора перед записью "+rtecWriteToOutputFile.getWriteTagPos());
			// reset() drops the stream's table of already written objects, so each element is
			// written in full and can be read back on its own from its file position. Without it a
			// repeated object would be written only as a back-reference to an earlier record.
			objWriteToOutputFile.reset();
			objWriteToOutputFile.writeObject(obj);
			//увеличиваем счётчик элементов
			elementsInQueue++;
			objWriteToOutputFile.flush();
			// The position is read after flush, so it covers the whole object. It is then stored
			// in the header so that a reopened queue continues from it.
			currentWritePosition = rtecWriteToOutputFile.getWriteTagPos();
			writeWritePosToOutputFile();
			if(oneFileMode){
				// The reader shares this file, so its limit moves up to include the object just
				// written.
				rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
				log.info("currentWritePos="+currentWritePosition);
			}else{
				log.info("currentWritePos="+rtecWriteToOutputFile.getWriteTagPos());
			}
			log.info("Записан "+obj);			
		} finally {
			lockObject.unlock();
		}
	}

	/** Размер объекта в сериализованном виде */
	private static long serializedSize(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return bytes.size();
	}

	@Override
	public void putObjectsCollection(List<QueueElement> list) throws IOException, EFileQueueError {
		for (QueueElement element : list) {
			putObject(element);
		}
	}

	@Override
	public long getElementsInQueue(){
		return elementsInQueue;
	}
	
	/**
	 * Возвращает установленный оптимальный размер буфера
	 * 
	 * @return
	 */
	@Override
	public int getOptimalBufferSize() {
		return optimalBufferSize;
	}

	/**
	 * Запись происходит в существующий файл
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void setWriteToExistingFile() throws IOException, ClassNotFoundException {
		currentOutputFileName = fileNames.get(fileNames.size() - 1);
		log.info("запись будет производится в файл "+currentOutputFileName);
		// создаём потоки для работы с последним файлом
		File output = new File(currentOutputFileName);
		writeRandomAccessFile = new RandomAccessFile(output, "rw");
		rtecWriteToOutputFile = new FileQueueOutputStream(writeRandomAccessFile,optimalBufferSize);
		objWriteToOutputFile = new ObjectOutputStream(rtecWriteToOutputFile);
		rtecReadPosInOutputFile = new FileQueueInputStream(writeRandomAccessFile, optimalBufferSize);
		objReadPositonInOutputFile = new ObjectInputStream(rtecReadPosInOutputFile);
		writeBorderInOutputFile = readReadPositionInOutputFile();
		currentWritePosition = readWritePositionInOutputFile();
		rtecWriteToOutputFile.setWriteTagPos(currentWritePosition);
		// With a single file, reader and writer share it.
		if (fileNames.size() == 1)
			oneFileMode = true;
		// If the writer is at or past the saved read position, it may write up to the larger of
		// the optimal buffer size and the file length. Otherwise it has wrapped behind the reader
		// and is bounded by that position.
		if (currentWritePosition >= writeBorderInOutputFile) {
			// не вышли за пределы, ограничиваем размер записи
			// размером буфера или длиной файла
			rtecWriteToOutputFile.setMaxWritePosition(rtecWriteToOutputFile
					.getOptimalBufferSize() >= writeRandomAccessFile
					.length() ? rtecWriteToOutputFile.getOptimalBufferSize()
					: writeRandomAccessFile.length());

		} else {
			// запись ограничена сохранённой позицией чтения
			rtecWriteToOutputFile.setMaxWritePosition(writeBorderInOutputFile);
			writeDangerous = true;
		}
	}

	/**
	 * Создание нового файла записи. Файл создаётся, запоминается граница
	 * позиции записи и граница позиции чтения.
	 * 
	 * @throws IOException
	 */
	private void createNewOutputFile() throws IOException {
		// создаём новый файл
		currentOutputFileName = getNextFileName();
		log.info("запись будет производится в файл "+currentOutputFileName);
		File outputFile = new File(currentOutputFileName);
		writeRandomAccessFile = new RandomAccessFile(outputFile, "rw");
		rtecWriteToOutputFile = new FileQueueOutputStream(writeRandomAccessFile,optimalBufferSize);
		objWriteToOutputFile = new ObjectOutputStream(rtecWriteToOutputFile);
		// с 5 байта пишем
		// минимальную позицию чтения данных.
		writeReadPositionToOutputFile();
		// с 84 байта пишем текущую позицию записи
		writeWritePosToOutputFile();
		currentWritePosition = startPosition;
		rtecWriteToOutputFile.setWriteTagPos(startPosition);
		// добавляем новый файл в список имён
		fileNames.add(currentOutputFileName);
	}

	private void initFileQueue() {
		// list() returns null on an I/O error; the constructor checks the directory beforehand.
		String[] names = buffersDir.list();
		for (String name : names) {
			if (!name.endsWith(BUFFER_NAME_SUFFIX)) {
				continue;
			}
			String fullName = buffersDir.getAbsolutePath() + File.separator+ name;
			log.info("Добавляем в список файл "+fullName);
			fileNames.add(fullName);
		}
		// Names are a millisecond time plus nanoTime. A lexical sort follows creation order while
		// the millisecond counts have the same number of digits.
		Collections.sort(fileNames);
	}

	private void closeOutputStream() throws IOException {
		if (objWriteToOutputFile != null) {
			log.info("закрываем поток objWriteToOutputFile currentOutputFileName="+currentOutputFileName);
			objWriteToOutputFile.close();
		} if (  objReadPositonInOutputFile != null) {
			objReadPositonInOutputFile.close();
		}
	}

	/**
	 * Закрытие старого и создание нового файла записи.
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void changeOutputFile() throws FileNotFoundException, IOException {
		log.info("файл "+currentInputFileName+" записан до конца");
		lockObject.lock();
        try{
		// In one-file mode the old output file becomes the input-only file. The reader takes over
		// the writer's streams to store its read position, so those streams must stay open here.
		if (oneFileMode) {
			// если запись происходит в одной файловом режиме,
			// то максимальной границей на чтение является граница записи
			readBorderInInputFile = currentWritePosition;
			// если сохранённое чтение за границей записи
			if (readBorderInInputFile < savedReadPosition) {
				// производим его по всему файлу
				rtecReadInInputFile.setMaxPositionRead(readRandomAccessFile.length());
			}
			// выключаем однофайловый режим работы
			log.info("отключаем режим работы с 1 файлом");
			oneFileMode = false;
			rtecWritePosToInputFile = rtecWriteToOutputFile;
			objWritePositionToInputFile = objWriteToOutputFile;
		} else {
			closeOutputStream();
		}
		createNewOutputFile();
		writeDangerous = false;
        }finally{
        	lockObject.unlock();
        }
	}

	private void closeInputStreams() throws IOException {
		if (objReadInInputFile != null) {
			log.info("Закрываем поток objReadInInputFile currentInputFileName"+currentInputFileName);
			objReadInInputFile.close();
		}
		// в однофайловом режиме это поток записи, его закрывает closeOutputStream
		if (objWritePositionToInputFile != null && objWritePositionToInputFile != objWriteToOutputFile) {
			log.info("Закрываем поток objWritePositionToInputFile currentInputFileName"+currentInputFileName);
			objWritePositionToInputFile.close();
		}
	}

	private void setReadToFile(int fileIndex) throws IOException,ClassNotFoundException {
		closeInputStreams();
		// Берём следующий файл из списка
		currentInputFileName = fileNames.get(fileIndex);
		log.info("Берём следующий файл из списка currentInputFileName"+currentInputFileName);
		readRandomAccessFile = new RandomAccessFile(new File(currentInputFileName), "rw");
		rtecReadInInputFile = new FileQueueInputStream(readRandomAccessFile,optimalBufferSize);
		objReadInInputFile = new ObjectInputStream(rtecReadInInputFile);
		rtecWritePosToInputFile = new FileQueueOutputStream(readRandomAccessFile,optimalBufferSize);
		objWritePositionToInputFile = new ObjectOutputStream(rtecWritePosToInputFile);
		savedReadPosition = readReadPosInInputFile();
		currentReadPosition = savedReadPosition;
		readBorderInInputFile = readWritePosInInputFile();

		rtecReadInInputFile.setReadTagPosition(currentReadPosition);
		// проводилась ли запись в файл полностью.
		if (readBorderInInputFile < currentReadPosition) {
			log.info("задаём границу чтения равную длинне файла");
			// запись заняла все пределы файла
			rtecReadInInputFile.setMaxPositionRead(readRandomAccessFile.length());
		} else {
			log.info("задаём границу чтения равную oldWritePositionInInputFile="+readBorderInInputFile);
			// запись произошла не во всём файле
			rtecReadInInputFile.setMaxPositionRead(readBorderInInputFile);
		}
	}

	private void changeInputFile() throws IOException, ClassNotFoundException {
		log.info("Вошли в метод changeInputFile");
		// увеличиваем счётчик прочитанных файлов
		inputFileIndex++;
		lockObject.lock();
		try{
		// Если есть файлы, которые полностью записаны. Переходим к ним.
		if ((fileNames.size() - 1) > inputFileIndex) {
			setReadToFile(inputFileIndex);
		} else {
			log.info("очередь файлов пуста начинаем работать с 1 файлом");
			// Переходим к чтению файла, который в настоящий момент
			// является файлом записи.
			closeInputStreams();
			// Возьмём поток и канал для записи, создадим поток для
			// чтения.
			readRandomAccessFile = writeRandomAccessFile;
			currentInputFileName = currentOutputFileName;

			log.info("будем читать файл "+currentInputFileName);
			rtecReadInInputFile = new FileQueueInputStream(readRandomAccessFile,optimalBufferSize);
			objReadInInputFile = new ObjectInputStream(rtecReadInInputFile);
			rtecWritePosToInputFile = rtecWriteToOutputFile;
			objWritePositionToInputFile = objWriteToOutputFile;
			savedReadPosition = readReadPosInInputFile();
			currentReadPosition = savedReadPosition;
			log.info("чтение начнётся с currentReadPosition="+currentReadPosition);
			// переводим поток чтения на сохранённую позицию файла.
			rtecReadInInputFile.setReadTagPosition(currentReadPosition);
			// In one-file mode the reader may never pass the writer.
			rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
			oneFileMode = true;
		}
		}finally{
			lockObject.unlock();
		}
	}

	/**
	 * Читает очередной элемент из файла чтения, при необходимости переключаясь
	 * на следующий файл.
	 * 
	 * @return прочитанный элемент или null, если данных для чтения нет
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private QueueElement readObj() throws IOException, ClassNotFoundException {
		lockObject.lock();
		try{
		// Если достигнута граница чтения
		if (rtecReadInInputFile.isReachBound()) {
			System.out.println("граница чтения достигнута");
			// файл полностью прочитан
			if (checkReadPosition()) {
				log.info("файл прочитан.");
				// переключаемся на следующий файл
				changeInputFile();
			}
			rtecReadInInputFile.setReachBoundFlag(false);
		}
		// At the read limit, one-file mode has nothing more to return. Otherwise reading moves on
		// to the next file.
		if (currentReadPosition == rtecReadInInputFile.getMaxPositionRead()) {
			log.info("currentReadPosition ="+currentReadPosition+" == rtecReadInInputFile.getMaxPositionRead()="+rtecReadInInputFile.getMaxPositionRead());
//			 в однофайловом режиме читать больше нечего,
//			 иначе переходим к следующему файлу
			if (oneFileMode) {
				return null;
			}
			changeInputFile();
		}
		// если позиция чтения не за границей
		QueueElement element =null;
		log.info("Позиция перед чтением"+rtecReadInInputFile.getReadTagPosition());
			rtecReadInInputFile.setReadTagModeEnable(true);
			try{
				 element = (QueueElement) objReadInInputFile.readObject();
				 
			}catch(EOFException ex){
				element = null;
			} 
			// The position is taken before tag mode is turned off, and bufferDelivered later
			// persists it.
			currentReadPosition = rtecReadInInputFile.getReadTagPosition();
			log.info("currentReadPosition="+currentReadPosition);
			rtecReadInInputFile.setReadTagModeEnable(false);
		
			if(element !=null){
				log.info("ПРОЧИТАН : "+element);
			}else{
				log.info("ПРОЧТАН ТЕГ null");
			}
			

		return element;
		}finally{
			lockObject.unlock();
		}
	}

	private String getNextFileName() {
		return buffersDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + "-" + System.nanoTime()
				+ BUFFER_NAME_SUFFIX;
	}

	private void saveReadPositionToInputFile(long position) throws IOException {
		// записываем позицию чтения с 5 байта файла.
		lockObject.lock();
		try{
		// The header area comes before startPosition, so a saved read position is never stored
		// below it. For example, 0 is stored as startPosition.
		if (position < startPosition)
			position = startPosition;
		log.info("Пишем позицию чтения"+position);
		// устанавливаем исключительный режим записи
		rtecWritePosToInputFile.setSpecialRegimWriteEnable(true);
		readRandomAccessFile.seek(cursorPositionReadPos);
		// The same stream writes the position many times. reset() makes each Long go out as a full
		// object rather than a back-reference, so a reader that seeks straight to this slot can
		// decode it.
		objWritePositionToInputFile.reset();
		objWritePositionToInputFile.writeObject(position);
		objWritePositionToInputFile.flush();
		rtecWritePosToInputFile.setSpecialRegimWriteEnable(false);
		savedReadPosition = position;
		}finally{
			lockObject.unlock();
		}

	}

	private void writeCurrentReadPositionToInputFile() throws IOException {
		saveReadPositionToInputFile(currentReadPosition);
	}

	/**
	 * Пишем стартовую позицию чтения. Минимально возможная
	 * позиция чтения в файле.
	 * 
	 * @throws IOException
	 */
	private void writeReadPositionToOutputFile() throws IOException {
		lockObject.lock();
	try{
		long position=startPosition;
		log.info("Пишем позицию чтения"+position);
		// устанавливаем исключительный режим записи
		rtecWriteToOutputFile.setSpecialRegimWriteEnable(true);
		writeRandomAccessFile.seek(cursorPositionReadPos);
		objWriteToOutputFile.reset();
		objWriteToOutputFile.writeObject(position);
		objWriteToOutputFile.flush();
		rtecWriteToOutputFile.setSpecialRegimWriteEnable(false);
		 
	}finally{
		lockObject.unlock();
	}
	}

	/**
	 * Пишем сохранённую позицию записи
	 * 
	 * @throws IOException
	 */
	private void writeWritePosToOutputFile() throws IOException {
		lockObject.lock();
		try{
		// The write position is taken from the file pointer before the seek to the header slot
		// below moves it. Values below startPosition are raised to it.
		long position = writeRandomAccessFile.getFilePointer();
		if (position < startPosition)
			position = startPosition;
		// устанавливаем исключительный режим записи
		rtecWriteToOutputFile.setSpecialRegimWriteEnable(true);
		writeRandomAccessFile.seek(cursorPositionWritePos);
		log.info("Пишем позицию записи"+position);
		objWriteToOutputFile.reset();
		objWriteToOutputFile.writeObject(position);
		objWriteToOutputFile.flush();
		log.info("позиция после записи writeRaf.getFilePointer()="+writeRandomAccessFile.getFilePointer());
		rtecWriteToOutputFile.setSpecialRegimWriteEnable(false);
		}finally{
			lockObject.unlock();
		}	

	}

	/**
	 * Может возникнуть проблема преобразования к типу Long, обрабатываем её
	 * сразу.
	 * 
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private long readReadPosInInputFile() throws IOException,
			ClassNotFoundException {
		lockObject.lock();
		try{
		readRandomAccessFile.seek(cursorPositionReadPos);
		return (Long)objReadInInputFile.readObject();
		}finally{
			lockObject.unlock();
		}

	}

	/**
	 * Может возникнуть проблема преобразования к типу Long, обрабатываем её
	 * сразу.
	 * 
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private long readWritePosInInputFile() throws IOException,
			ClassNotFoundException {
		lockObject.lock();
		try{
		readRandomAccessFile.seek(cursorPositionWritePos);
		return (Long)objReadInInputFile.readObject();
		}finally{
			lockObject.unlock();
		}

	}

	/**
	 * Может возникнуть проблема преобразования к типу Long, обрабатываем её
	 * сразу.
	 * 
	 * @return считываемый long
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private long readWritePositionInOutputFile() throws IOException,
			ClassNotFoundException {
		lockObject.lock();
		try{
		writeRandomAccessFile.seek(cursorPositionWritePos);
		return (Long)objReadPositonInOutputFile.readObject();
		}finally{
			lockObject.unlock();
		}

	}

	/**
	 * Может возникнуть проблема преобразования к типу Long, обрабатываем её
	 * сразу.
	 * 
	 * @return считываемый long
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private long readReadPositionInOutputFile() throws IOException,
			ClassNotFoundException {
		lockObject.lock();
		try{
		writeRandomAccessFile.seek(cursorPositionReadPos);
		return (Long)objReadPositonInOutputFile.readObject();
		}finally{
			lockObject.unlock();
		}

	}

	/**
	 * Определение режима продолжения записи.
	 * 
	 * @return true, если запись нужно перенести в новый файл
	 * @throws IOException
	 */
	private boolean checkWritePosition() throws IOException {
		log.info("вошли в метод checkWritePosition");
		if (oneFileMode) {
			log.info("Режим работы с 1 файлом");
			// граница записи достигла конца файла
			if (rtecWriteToOutputFile.getWriteTagPos() == writeRandomAccessFile.length()) {
				log.info("выполнено условие достигнут конец файла");
				// если запись уже велась с начала файла, переходим в новый файл
				if (writeDangerous) {
					log.info("задаём максимальную позицию чтения "+currentWritePosition+"и переходим в новый файл");
					rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
					return true;
				} else {
					log.info("выполнено !writeDangerous переходим в начало файла и задаём границу="+savedReadPosition+" writeDangerous=true");
					// продолжаем запись с начала файла
					rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
					rtecWriteToOutputFile.setWriteTagPos(startPosition);
					currentWritePosition = startPosition;
					// задаём границу записи по границу чтения.
					rtecWriteToOutputFile.setMaxWritePosition(savedReadPosition);
					writeDangerous = true;
				}
			} else {
				// граница записи это не конец файла
				// продолжаем писать в файл.
				if (savedReadPosition < currentWritePosition) {
					// граница чтения не достигла конца файла
					log.info("граница не конец файла и currentReadPosition="+savedReadPosition+" < currentWritePosition="+currentWritePosition+" задаём границу записи ="+writeRandomAccessFile.length());
					rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
					// границу записи ставим в конец файла
					rtecWriteToOutputFile.setMaxWritePosition(writeRandomAccessFile.length());
				} else {
					// запись ведётся перед позицией чтения
					if (currentWritePosition+savedDelimeterSize > savedReadPosition) {
						// запись подошла слишком близко к позиции чтения,
						// прекращаем запись в текущий файл
						log.info("выполнено условие прекращение записи в тек файл");
						rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
						return true;
					} else {
						log.info("задаём границу записи = currentReadPosition="+savedReadPosition);
						rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
						// задаём границу записи по сохранённую позицию чтения
						rtecWriteToOutputFile.setMaxWritePosition(savedReadPosition);
					}
				}
			}
			return false;
		} else {
			// Outside one-file mode, reaching the write border always ends the current output
			// file.
			log.info("oneFileRegim = false. достигнуто условие прекращения записи в текущий файл");
			return true;
		}

	}

	/**
	 * Определение режима приём данных.
	 * 
	 * @return true, если файл прочитан полностью
	 * @throws IOException
	 */
	private boolean checkReadPosition() throws IOException {
		log.info("вошли в метод checkReadPosition");
		if (oneFileMode) {
			// чтение устанавливается по границу записи 
			if (currentWritePosition >= currentReadPosition) {
				log.info("выполнены условия oneFileRegim и currentWritePosition="+currentWritePosition+" >= currentReadPosition="+currentReadPosition+"задаём максимальную позицию = currentWritePosition="+currentWritePosition);
				rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
			} else if (currentReadPosition == readRandomAccessFile.length()) {
				log.info("выполнены условия oneFileRegim и currentWritePosition="+currentWritePosition+" < currentReadPosition="+currentReadPosition+"задаём максимальную позицию = currentWritePosition="+currentWritePosition+" переходим в начало");
				rtecReadInInputFile.setReadTagPosition(startPosition);
				currentReadPosition=startPosition;
				rtecReadInInputFile.setMaxPositionRead(currentWritePosition);
			} else {
				rtecReadInInputFile.setMaxPositionRead(readRandomAccessFile.length());
			}
		} else {
			log.info("oneFileRegim=false");
			log.info("oldWritePositionInInputFile="+readBorderInInputFile+" <= currentReadPosition="+currentReadPosition);
			// In multi-file mode, reaching a border at or past the writer's old position means the
			// file is finished. Example: border 900 with the read position at 900 returns true.
			// With the read position at the file end past 900, reading restarts at startPosition
			// and runs up to 900.
			if (readBorderInInputFile >= currentReadPosition) {
				log.info("файл прочитан полностью");
				return true;
			} else {
				log.info("currentReadPosition="+currentReadPosition+" > oldWritePositionInInputFile="+readBorderInInputFile);
				log.info("переходим в начало файла и задаём границу чтения oldWritePositionInInputFile="+readBorderInInputFile);
				rtecReadInInputFile.setReadTagPosition(startPosition);
				currentReadPosition=startPosition;
				// читаем с начала файла до границы записи.
				rtecReadInInputFile.setMaxPositionRead(readBorderInInputFile);
			}
		}
		return false;
	}
	
	

}
