package ru.g4.utils.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * 
 * Класс, реализующий обработчик наборов ресурсов, функционал которого
 * реализован классом ResourceBundleUtils посредством статических методов
 */
public class ResourceBundleHandlerWrapper implements IResourceBundleWrapper {
	/** Набор ресурсов, с которым непосредственно и работает данный класс */
	private ResourceBundle resourceBundle;

	/**
	 * Инициализация работы скрипта и выставление набора ресурсов, с которым
	 * оно должно работать
	 * 
	 * @param resourceBundleName
	 *            имя набора ресурсов, с которыми нужно везти установку и работу
	 * @see ResourceBundle#getBundle(java.lang.String)
	 */
	public ResourceBundleHandlerWrapper(String resourceBundleName) {
		// If the bundle is not found, the util returns null; the wrapper is still built, and every
		// lookup then falls back to a value derived from the key.
		resourceBundle = ResourceBundleUtils.getResourceBundle(resourceBundleName);
	}
	
	/**
	 * Инициализация работы скрипта и выставление набора ресурсов
	 * @param resourceBundle набор ресурсов
	 */
	public ResourceBundleHandlerWrapper(ResourceBundle resourceBundle) {
		// A null bundle is accepted here and gives the same key-derived fallback on each lookup.
		this.resourceBundle = resourceBundle;
	}

	/**
	 * Возвращает объект, соответствующий ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return объект, соответствующий ключу
	 * @see ResourceBundleUtils#getObject(String,
	 *      java.util.ResourceBundle).
	 */
	public Object getObject(String key) {
		return ResourceBundleUtils.getObject(key, resourceBundle);
	}

	/**
	 * Возвращает строку, соответствующую ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return строка, соответствующая ключу
	 * @see ResourceBundleUtils#getString(String,
	 *      java.util.ResourceBundle).
	 */
	public String getString(String key) {
		return ResourceBundleUtils.getString(key, resourceBundle);
	}

	/**
	 * Возвращает строку, соответствующую ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @param arguments
	 *            аргументы, которые должны подставляться в формат строки
	 * @return строка, соответствующая ключу
	 * @see ResourceBundleUtils#getString(String,
	 *      java.util.ResourceBundle)
	 */
	public String getStringFormat(String key, Object... arguments) {
		// The pattern goes through MessageFormat, so single quotes in the resource text escape
		// braces, and "{0}" is filled from arguments.
		String pattern = ResourceBundleUtils.getString(key, resourceBundle);
		return MessageFormat.format(pattern, arguments);
	}

	/**
	 * Возвращает массив строк, соответствующий ключу, из набора ресурсов, с
	 * которым может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return массив строк, соответствующий ключу
	 * @see ResourceBundleUtils#getStringArray(String,
	 *      ResourceBundle)
	 */
	public String[] getStringArray(String key) {
		return ResourceBundleUtils.getStringArray(key, resourceBundle);
	}
}
