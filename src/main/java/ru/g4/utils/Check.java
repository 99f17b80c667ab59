package ru.g4.utils;

/**
 * Проверка элемента на соответствие условию.
 * 
 * @param <E>
 */
public interface Check<E> {

	/**
	 * Returns true when elem meets the condition.
	 */
	public boolean check(E elem);

}
