package ru.g4.config.descr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.g4.config.ex.EConstrainsException;
import ru.g4.utils.log.LoggingUtils;

/**
 * Интерфейс проверяемой точки в объекте.
 * 
 */
public interface ICheck {
	
	/**
	 * Default strategy: calls the method without arguments. Only an exception thrown by the method
	 * itself fails the check; access and security problems are logged and the check passes.
	 */
	public ICheck CALL = new ICheck() {

		public void check(Method method, Object obj) throws EConstrainsException {
			try {
				method.invoke(obj);
			} catch (SecurityException e) {
				System.err.println("Не удалось проверить целостность :\n" + LoggingUtils.dumpThrowable(e));
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
				System.err.println("Не удалось проверить целостность :\n" + LoggingUtils.dumpThrowable(e));
			} catch (InvocationTargetException e) {
				// The cause message is logged and the cause, not the reflection wrapper, is passed
				// on.
				System.err.println("Не прошла проверка целостности :\n" + e.getCause().getMessage());
				throw new EConstrainsException(e.getCause());
			}
		}
		
	};

	/**
	 * Выполняет проверку. Метод возвращает управление, если все хорошо, и поднимает исключение в противном случае.
	 * 
	 * @param method тестируемый метод.
	 * @param obj объект, над которым проверяется метод.
	 * @throws EConstrainsException исключение, означающее ошибку целостности.
	 */
	public void check(Method method, Object obj) throws EConstrainsException;
}
