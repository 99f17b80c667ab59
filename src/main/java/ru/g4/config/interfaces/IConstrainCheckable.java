package ru.g4.config.interfaces;

/**
 * Проверяет целостность конфигурационного объекта.<br>
 * Вызов осуществляется автоматически после применения к объекту его
 * конфигурации.
 * 
 * <code>checkConstrains()</code> должен проверить логические связи.<br>
 * Пример. Если вы реализуете сокет, то порт должен быть в диапазоне
 * [1-65535].<br>
 * Исключение, выброшенное из метода, считается непрошедшей проверкой.
 * 
 */
public interface IConstrainCheckable {
	/**
	 * Any throwable counts as a failed check; the builder wraps it as the cause of
	 * EConstrainsException.
	 */
	void checkConstrains() throws Throwable;
}
