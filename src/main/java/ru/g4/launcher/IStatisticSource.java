package ru.g4.launcher;

import java.util.Map;

/**
 * Интерфейс объекта, собирающего статистику.
 */
public interface IStatisticSource {
	/**
	 * 
	 * @return имя источника статистики
	 */
	String getSourceName();

	/**
	 * @return набор счетчиков
	 */
	Map<String, Long> getCounters();

	/**
	 * @return набор абсолютных показателей (не обязательно счетчиков)
	 */
	Map<String, Object> getAbsolutes();
}
