/*
 * Queue contract implemented by FileQueueProxy and by the file queue it wraps. Elements go in one
 * at a time, as collections or as raw byte buffers, and come out one buffer at a time, as a list
 * or as bytes, before removeTopBufer removes that buffer. The put methods and checkQueueSize
 * declare EQueueMaximumReached.
 */
package ru.g4.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ru.g4.util.FileQueue.EFileQueueError;

public interface IQueue<QueueElement> {
	int getBufferCount();

	long getElementsInQueue();

	public void putObjectsCollection(List<QueueElement> list) throws IOException, EQueueMaximumReached;

	void putObject(QueueElement object) throws IOException, EFileQueueError, EQueueMaximumReached;

	void putBuffer(byte[] buffer) throws IOException, EFileQueueError, EQueueMaximumReached;

	byte[] getTopBufferAsByteArray() throws IOException;

	List<QueueElement> getTopBuffer() throws IOException;

	void removeTopBufer() throws EQueueError, IOException, EFileQueueError;

	void close();

	int getOptimalBufferSize();

	boolean isClosed();

	public String getOutputFileName();

	public String getInputFileName();

	boolean isTopBufferReaded();

	public File getDir();

	public void checkQueueSize() throws EQueueMaximumReached;
}
