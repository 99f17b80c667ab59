package ru.g4.utils.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import ru.g4.utils.log.LoggingUtils;

/**
 * 
 * Класс, предназначенный для работы с данными из наборов ресурсов (в
 * частности, из файлов вида *_lang.properties)
 */
public class ResourceBundleUtils {

	private static Logger log = Logger.getLogger("ResourceBundleHandler");

	/**
	 * Имя файла, в котором содержатся ресурсы для подпрограммы (имя без
	 * указания суффикса _lang.properties)
	 */
	public static final String INNER_RESOURCE_BUNDLE_NAME = "ru/g4/utils/resources/resource";

	/**
	 * Ключ в файле с ресурсами, по которому должно писаться предупреждение,
	 * если файл с ресурсами не найден
	 */
	private static final String MISSING_RESOURCE_BUNDLE_KEY = "ResourceBundle_MissingResourceBundle";

	/**
	 * Ключ в файле с ресурсами, по которому должно писаться предупреждение,
	 * если выясняется, что переданный скрипту ResourceBundle был равен null;
	 * такое обычно бывает, если файла с ресурсами с переданным именем не
	 * найдено
	 */
	private static final String NULL_RESOURCE_BUNDLE_KEY = "ResourceBindle_NullResourceBundle";

	/**
	 * Ключ в файле с ресурсами, по которому пишется предупреждение об ошибке
	 * получения значения по ключу
	 */
	private static final String GET_VALUE_BY_KEY_ERROR_KEY = "ResourceBundle_GetValueByKeyError";

	/**
	 * Ключ в файле с ресурсами, по которому пишется сообщение об установке
	 * новой локали
	 */
	private static final String NEW_LOCALE_SETTED_KEY = "ResourceBundle_NewLocaleSetted";

	/**
	 * Устанавливает текущую локаль для работы
	 * 
	 * @param locale
	 */
	public static void setLocale(Locale locale) {

		// The message is built from the inner bundle of the previous locale, before the reload
		// below.
		String message = getStringNoWarn(NEW_LOCALE_SETTED_KEY) + " "
				+ locale;
		log.info(message);

		currentLocale = locale;

		// The inner bundle is reloaded so that this class's own warnings follow the new locale.
		createInnerResourceBundle();
	}

	/**
	 * Устанавливает текущую локаль для работы
	 * 
	 * @param language
	 */
	public static void setLocale(String language) {
		setLocale(language, "", "");
	}

	/**
	 * Устанавливает текущую локаль для работы
	 * 
	 * @param language
	 * @param country
	 */
	public static void setLocale(String language, String country) {
		setLocale(language, country, "");
	}

	/**
	 * Устанавливает текущую локаль для работы
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 */
	public static void setLocale(String language, String country, String variant) {
		setLocale(new Locale(language, country, variant));
	}

	/**
	 * Устанавливает локаль по умолчанию
	 */
	public static void setDefaultLocale() {
		setLocale(Locale.getDefault());
	}

	/**
	 * Текущая локаль
	 */
	private static Locale currentLocale;

	/**
	 * Загружает набор ресурсов для текущей локали
	 * 
	 * @param bundleName
	 *            имя набора ресурсов
	 * @return набор ресурсов или <code>null</code>, если он не найден
	 * @see ResourceBundle#getBundle(java.lang.String)
	 */
	public static ResourceBundle getResourceBundle(String bundleName) {
		ResourceBundle bundle = null;
		try {
			// Uses the locale last passed to setLocale; the static block sets it to the JVM
			// default when the class loads.
			bundle = ResourceBundle.getBundle(bundleName, currentLocale);

		} catch (MissingResourceException ex) {
			log.warning(getStringNoWarn(MISSING_RESOURCE_BUNDLE_KEY) + " "
					+ bundleName + "_" + currentLocale);
		}

		return bundle;
	}

	/**
	 * Возвращает строку, соответствующую ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return строка, соответствующая ключу
	 */
	public static String getString(String key, ResourceBundle resourceBundle) {
		String ans = null;
		try {
			if (resourceBundle != null) {
				ans = resourceBundle.getString(key);
			} else {
				log.warning(getStringNoWarn(NULL_RESOURCE_BUNDLE_KEY));
			}
		} catch (Exception e) {
			log.warning(getStringNoWarn(GET_VALUE_BY_KEY_ERROR_KEY) + key + "\n"
					+ LoggingUtils.dumpThrowable(e));
		}

		// Neither a missing bundle nor a missing key is ever thrown to the caller; e.g. key
		// "Menu_Open" yields "Open".
		if (ans == null) {
			ans = makeValueFromKey(key);
		}

		return ans;
	}

	/**
	 * Возвращает объект, соответствующий ключу, из набора ресурсов, с которым
	 * может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return объект, соответствующий ключу
	 */
	public static Object getObject(String key, ResourceBundle resourceBundle) {
		Object ans = null;
		try {
			if (resourceBundle != null) {
				ans = resourceBundle.getObject(key);
			} else {
				log.warning(getStringNoWarn(NULL_RESOURCE_BUNDLE_KEY));
			}
		} catch (Exception e) {
			log.warning(getStringNoWarn(GET_VALUE_BY_KEY_ERROR_KEY) + key + "\n"
					+ LoggingUtils.dumpThrowable(e));
		}

		if (ans == null) {
			ans = makeValueFromKey(key);
		}

		return ans;
	}

	/**
	 * Возвращает массив строк, соответствующий ключу, из набора ресурсов, с
	 * которым может работать данный скрипт
	 * 
	 * @param key
	 *            ключ для ресурса
	 * @return массив строк, соответствующий ключу
	 */
	public static String[] getStringArray(String key,
			ResourceBundle resourceBundle) {

		String[] ans = null;
		try {
			if (resourceBundle != null) {
				ans = resourceBundle.getStringArray(key);
			} else {
				log.warning(getStringNoWarn(NULL_RESOURCE_BUNDLE_KEY));
			}
		} catch (Exception e) {
			log.warning(getStringNoWarn(GET_VALUE_BY_KEY_ERROR_KEY) + key + "\n"
					+ LoggingUtils.dumpThrowable(e));
		}

		if (ans == null) {
			// On any failure the result is a one-element array holding the key-derived value,
			// never null.
			ans = new String[] { makeValueFromKey(key) };
		}
		return ans;
	}

	private static ResourceBundle innerResourceBundle;

	static {
		setDefaultLocale();
	}

	/**
	 * Создает внутренний набор ресурсов
	 */
	private static void createInnerResourceBundle() {
		// getBundle throws MissingResourceException rather than returning null, so a missing inner
		// bundle fails setLocale and class loading.
		innerResourceBundle = ResourceBundle.getBundle(INNER_RESOURCE_BUNDLE_NAME, currentLocale);
		if (innerResourceBundle == null) {
			log.warning(getStringNoWarn(MISSING_RESOURCE_BUNDLE_KEY) + " "
					+ INNER_RESOURCE_BUNDLE_NAME + "_" + currentLocale);
		}
	}

	/***
	 * Возвращает строку из внутреннего набора ресурсов без записи
	 * предупреждений в журнал
	 * 
	 * @param key ключ для ресурса
	 * @return строка, соответствующая ключу
	 */
	private static String getStringNoWarn(String key) {
		String ret;
		try {
			if (innerResourceBundle != null) {
				ret = innerResourceBundle.getString(key);
			} else {
				ret = makeValueFromKey(key);
			}
		} catch (Throwable th) {
			ret = makeValueFromKey(key);
		}
		return ret;
	}

	/**
	 * Строит значение по умолчанию из части ключа после последнего "_"
	 */
	private static String makeValueFromKey(String key) {
		if (key == null) {
			return "";
		}
		int begin = key.lastIndexOf("_");
		if (begin < 0) {
			return key;
		} else {
			return key.substring(begin + 1);
		}
	}

}
