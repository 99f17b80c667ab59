package ru.g4.utils.resources;

/**
 * Обработчик наборов ресурсов с методами классa ResourceBundle, возвращенного
 * методом <code>ResourceBundle.getBundle(String)</code>
 * 
 */
public interface IResourceBundleWrapper {
	/**
	 * Возвращает строку, соответствующую ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return строка, соответствующая ключу
	 */
	public String getString(String key);

	/**
	 * Возвращает строку, соответствующую ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @param arguments
	 *            аргументы, которые должны подставляться в формат строки
	 * @return строка, соответствующая ключу
	 */
	public String getStringFormat(String key, Object... arguments);

	/**
	 * Возвращает объект, соответствующий ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return объект, соответствующий ключу
	 */
	public Object getObject(String key);

	/**
	 * Возвращает массив строк, соответствующий ключу, из набора ресурсов, с
	 * которым может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return массив строк, соответствующий ключу
	 */
	public String[] getStringArray(String key);

}
