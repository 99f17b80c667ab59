package ru.g4.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.logging.Logger;

/**
 * 
 * Класс обертка для выходного потока. Сделан с целью восстановления последней позиции при записи в буфер.
 */
public class FileQueueOutputStream extends OutputStream {

	/** Файл, к которому привязан OutputStream */
	private RandomAccessFile accessFile;
	/** Максимальная позиция записи.*/
	private long maxWritePosition;
	/** Оптимальный размер буфера.*/
	private long optimalBufferSize;
	/** Флаг переполнения.*/
	private boolean reachBound = false;
	/** Режим записи с текущей позиции файла, без перехода на сохраненную позицию.*/
	private boolean specialRegimWriteEnable = false;
	/** Позиция для записи.*/
	private long writeTagPos;

	private Logger log = Logger.getLogger("RtecOutputStream");

	public FileQueueOutputStream(RandomAccessFile accessFile, long optimalBufferSize) {
		this.accessFile = accessFile;
		this.optimalBufferSize = optimalBufferSize;
		// Writing starts at writeTagPos, which is 0 until set; the bound defaults to the optimal
		// buffer size.
		maxWritePosition = optimalBufferSize;
	}

	@Override
	public void write(int b) throws IOException {
		// в обычном режиме каждый раз нужно перемещать курсор на последнюю позицию записи
		if (!specialRegimWriteEnable) {
			// Seeking before every byte keeps writes at the saved position even if the shared file
			// was read or moved in between.
			accessFile.seek(writeTagPos);
			accessFile.write(b);
			writeTagPos = accessFile.getFilePointer();
		} else {
			// Special mode writes at the current file pointer and does not advance writeTagPos, so
			// the bound check below only sees the saved position.
			accessFile.write(b);
		}
		if (writeTagPos >= maxWritePosition) {
			// Only raises the flag; writing continues past the bound and the caller has to check
			// isReachBound().
			reachBound = true;
		}
	}

	@Override
	public void close() throws IOException {
		super.close();
		// Closing the stream also closes the underlying file.
		accessFile.close();
	}

	public void setSpecialRegimWriteEnable(boolean specialRegimWriteEnable) {
		this.specialRegimWriteEnable = specialRegimWriteEnable;
	}

	public long getWriteTagPos() {
		return writeTagPos;
	}

	public void setWriteTagPos(long writeTagPos) {
		this.writeTagPos = writeTagPos;
	}

	public void setMaxWritePosition(long maxWritePosition) {
		this.maxWritePosition = maxWritePosition;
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
