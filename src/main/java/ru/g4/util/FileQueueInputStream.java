package ru.g4.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.logging.Logger;

/**
 * Класс обертка для входного потока. Сделан с целью восстановления последней позиции при чтении из буфера.
 */
public class FileQueueInputStream extends InputStream {

	/** Файл, из которого идет чтение.*/
	private RandomAccessFile randomAccessStream;
	/** Признак режима чтения с сохраняемой позиции.*/
	private boolean readTagModeEnable = false;
	/** Позиция при чтении.*/
	// 163 is the initial tag position; it applies only when tag mode is on and no position was set.
	private long readTagPosition = 163L;
	/** Флаг достижения границы*/
	private boolean reachBound = false;
	/** Оптимальный размер буфера.*/
	private long optimalBufferSize;
	/** Максимальная позиция с учетом оптимального размера буфера.*/
	private long maxPositionRead;

	private Logger log = Logger.getLogger("RtecInputStream");

	/**
	 * Reading starts from offset 0; the bound is the optimal buffer size until setMaxPositionRead
	 * changes it.
	 */
	public FileQueueInputStream(RandomAccessFile randomAccessStram, long optimalBufferSize) throws IOException {
		this.randomAccessStream = randomAccessStram;
		this.optimalBufferSize = optimalBufferSize;
		maxPositionRead = optimalBufferSize;
		randomAccessStream.seek(0);
	}

	@Override
	public int read() throws IOException {
		int res;
		if (readTagModeEnable) {
			// In tag mode each byte is read at the saved position and the position moves forward,
			// so other users of the same file cannot shift it.
			randomAccessStream.seek(readTagPosition);
			res = randomAccessStream.read();
			readTagPosition = randomAccessStream.getFilePointer();
		} else {
			res = randomAccessStream.read();
		}
		// Only readTagPosition is checked, so outside tag mode the flag depends on the last saved
		// position, not on the current file pointer.
		if (readTagPosition >= maxPositionRead) {
			reachBound = true;
		}
		return res;
	}

	@Override
	public int read(byte[] b) throws IOException {
		System.out.println("Вызван метод чтения блока размер блока=" + b.length);
		// InputStream.read(byte[]) falls back to single-byte read(), so tag-mode positioning still
		// applies.
		return super.read(b);
	}

	public void setReadTagModeEnable(boolean readTagRegimEnable) {
		this.readTagModeEnable = readTagRegimEnable;
	}

	public long getReadTagPosition() {
		return readTagPosition;
	}

	public void setReadTagPosition(long readTagPosition) {
		this.readTagPosition = readTagPosition;
		reachBound = readTagPosition >= maxPositionRead;
	}

	public void setMaxPositionRead(long maxPositionRead) {
		this.maxPositionRead = maxPositionRead;
		reachBound = readTagPosition >= maxPositionRead;
	}

	public long getMaxPositionRead() {
		return maxPositionRead;
	}

	public boolean isReachBound() {
		return reachBound;
	}

	public void setReachBoundFlag(boolean borderPassed) {
		this.reachBound = borderPassed;
	}

	public long getOptimalBufferSize() {
		return optimalBufferSize;
	}
}
