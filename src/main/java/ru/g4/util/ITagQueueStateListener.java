package ru.g4.util;

/**
 * Интерфейс для отслеживания состояния очереди
 */
public interface ITagQueueStateListener {
	/**
	 * Вызывается, когда очередь заполнена.
	 */
	void tagsQueueFull();
	

	/**
	 * Вызывается, когда очередь снова доступна.
	 */
	void tagsQueueAvailable();
}
