package ru.g4.utils.pref;

import java.io.File;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * 
 * Класс, обеспечивающий регистрацию приложений в системном реестре настроек
 *
 */
public class ApplicationRegistry {
	
	/***
	 *  Корневой узел реестра 
	 */
	private static final String INSTALL_PREF_NODE 					= "install";
	
	/***
	 *  Имя раздела для регистрации серверных приложений 
	 */
	private static final String SERVICES_PREF_NODE_NAME 			= "services";
	
	/***
	 *  Имя раздела для регистрации визуальных приложений 
	 */
	private static final String VISUAL_PREF_NODE_NAME 				= "visual";
	
	/***
	 *  Имя раздела для регистрации служебных приложений 
	 */
	private static final String APPLICATION_PREF_NODE_NAME 				= "application";
	
	public static void main(String... args) {
		Boolean register = false;
		Boolean unregister = false;
		Boolean service = false;
		Boolean visual = false;
		Boolean application = false;
		String path = null;
		
		// Flags are case-insensitive and may come in any order; repeated flags are harmless, and
		// an unknown argument is silently skipped.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if ("-register".equalsIgnoreCase(arg)) {
				register = true;
			} else if ("-unregister".equalsIgnoreCase(arg)) {
				unregister = true;
			} else if ("-service".equalsIgnoreCase(arg)) {
				service = true;
			} else if ("-visual".equalsIgnoreCase(arg)) {
				visual = true;
			} else if ("-application".equalsIgnoreCase(arg)) {
				application = true;
			} else if ("-path".equalsIgnoreCase(arg) && i+1 < args.length) {
				path = args[++i];
			}
		}
		if (path == null) {
			System.err.println("Application install dir undefined.\n" +
					"Parameters format: \"-register|-unregister -service|-visual -path <application_install_dir>\"");
			return;
		}
		// должен быть выбран ровно один тип приложения и ровно одно действие
		if ((!service && !visual && application || !service && visual && !application
				|| service && !visual && !application) && register ^ unregister) {
			File installDir = new File(path);
			String installDirPath;
			try {
				// The canonical form is what gets stored and compared, so "dir/../app" and "app"
				// register as the same entry.
				installDirPath = installDir.getCanonicalPath();
			} catch (IOException e) {
				System.err.println("Can't get CanonicalName for dir " +
						path);
				e.printStackTrace();
				return;
			}
			try  {
				if (register) {
					if (service) {
						registerService(installDirPath);
					} else if (visual) {
						registerGUIApp(installDirPath);
					} else if (application) {
						registerServiceApplication(installDirPath);
					}
					// The same "Service" wording is printed for visual and application types too.
					System.out.println("Service \"" + installDirPath + 
							"\" registered successfully");
				} else {
					if (service) {
						unregisterService(installDirPath);
					} else if (visual) {
						unregisterGUIApp(installDirPath);
					} else if (application) {
						unregisterServiceApplication(installDirPath);
					}
					System.out.println("Service \"" + installDirPath + 
							"\" unregistered successfully");
				}
			} catch (EPreferencesException ex) {
				System.err.println("Register/unregister error");
				ex.printStackTrace();
			}
			// Returns here so the usage error below is printed only when the flag combination was
			// rejected.
			return;
		}
		System.err.println("!Illegal parameters.\n" +
				"Parameters format: \"-register|-unregister -service|-visual|-application " +
				"-path <application_install_dir>\"");
	}
	
	/**
	 * Зарегистрировать службу  
	 * @param serviceRootDir путь к корневой папке службы
	 * @throws EPreferencesException
	 */
	public static void registerService(String serviceRootDir) throws EPreferencesException {
		registerApplication(serviceRootDir, SERVICES_PREF_NODE_NAME);
	}
	
	/**
	 * Зарегистрировать GUI-приложение 
	 * @param appRootDir путь к корневой папке приложения
	 * @throws EPreferencesException
	 */
	public static void registerGUIApp(String appRootDir) throws EPreferencesException {
		registerApplication(appRootDir, VISUAL_PREF_NODE_NAME);
	}
	
	/**
	 * Зарегистрировать служебное приложение 
	 * @param appRootDir путь к корневой папке приложения
	 * @throws EPreferencesException
	 */
	public static void registerServiceApplication(String appRootDir) throws EPreferencesException {
		registerApplication(appRootDir, APPLICATION_PREF_NODE_NAME);
	}
	
	/**
	 * Отменить регистрацию службы
	 * @param serviceRootDir путь к корневой папке службы
	 * @throws EPreferencesException
	 */
	public static void unregisterService(String serviceRootDir) throws EPreferencesException {
		unregisterApplication(serviceRootDir, SERVICES_PREF_NODE_NAME);
	}
	
	/**
	 * Отменить регистрацию GUI-приложения
	 * @param appRootDir путь к корневой папке приложения
	 * @throws EPreferencesException
	 */
	public static void unregisterGUIApp(String appRootDir) throws EPreferencesException {
		unregisterApplication(appRootDir, VISUAL_PREF_NODE_NAME);
	}
	
	/**
	 * Отменить регистрацию служебного приложения
	 * @param appRootDir путь к корневой папке приложения
	 * @throws EPreferencesException
	 */
	public static void unregisterServiceApplication(String appRootDir) throws EPreferencesException {
		unregisterApplication(appRootDir, APPLICATION_PREF_NODE_NAME);
	}

	/**
	 * заносит регистрационные данные для приложения
	 * @param appInstallDir папка, в которой расположено приложение
	 * @param preferencesNodeName имя узла реестра
	 * @throws EPreferencesException
	 */
	private static void registerApplication(String appInstallDir, String preferencesNodeName) 
			throws EPreferencesException {
		// Each application type is kept under its own child of the system root's "install" node,
		// so the same path may be registered once per type.
		Preferences node = Preferences.systemRoot().node(INSTALL_PREF_NODE).node(preferencesNodeName);
		// Re-registering an already listed path is a no-op, so calling register twice leaves a
		// single entry.
		if(!isPathRegistered(appInstallDir, node)) {  // регистрируем только не зарегистрированный еще путь
			// The key is one more than the largest numeric key, e.g. keys "1","3","x" give "4".
			String newRegistryKey = getNewRegistryKey(node);
			node.put(newRegistryKey, appInstallDir);
		}
	}
	
	/**
	 * удаляет регистрационные данные для приложения
	 * @param appInstallDir папка, в которой расположено приложение
	 * @param preferencesNodeName имя узла реестра
	 * @throws EPreferencesException
	 */
	private static void unregisterApplication(String appInstallDir, String preferencesNodeName) 
			throws EPreferencesException {
		Preferences node = Preferences.systemRoot().node(INSTALL_PREF_NODE).node(preferencesNodeName);
		String registrationKey;
		// Repeats the search until nothing matches, so duplicate entries for the same path are all
		// removed; an unregistered path does nothing.
		do {
			registrationKey = getRegistrationKey(appInstallDir, node);
			if (registrationKey != null)  // null, если не нашли
				node.remove(registrationKey);
		} while (registrationKey != null);
	}
	
	/**
	 * проверяет, зарегистрирован ли такой путь в заданном разделе реестра
	 * @param appPath путь 
	 * @param node раздел реестра
	 * @return true, если путь зарегистрирован
	 * @throws EPreferencesException
	 */
	private static boolean isPathRegistered(String appPath, Preferences node) throws EPreferencesException {
		return getRegistrationKey(appPath, node) != null;
	}
	
	/**
	 * находит ключ, по которому зарегистрирован данный путь 
	 * @param appPath путь к приложению
	 * @param node раздел реестра, в котором ищется путь
	 * @return ключ записи в реестре или <code>null</code>, если ничего не нашли
	 * @throws EPreferencesException
	 */
	private static String getRegistrationKey(String appPath, Preferences node) 
			throws EPreferencesException {
		String[] keys;
		try {
			keys = node.keys();
		} catch (BackingStoreException e) {
			throw new EPreferencesException(e);
		}
		// Exact, case-sensitive string comparison; the first matching key in the order returned by
		// keys() wins.
		for (String key : keys) {
			String path = node.get(key, null);
			if (appPath.equals(path)) {
				return key;
			}
		}
		return null;
	}
	
	/**
	 * находит имя ключа, которое следует придумать при регистрации
	 * @param node раздел реестра, в котором регистрируем ключ
	 * @return ключ записи в реестре 
	 * @throws EPreferencesException
	 */
	private static String getNewRegistryKey(Preferences node) throws EPreferencesException {
		String[] keys;
		try {
			keys = node.keys();
		} catch (BackingStoreException e) {
			throw new EPreferencesException(e);
		}
		// Starting at 0 makes the first key in an empty node "1"; non-numeric keys never affect
		// the result.
		int maxInt = 0;
		for (String key : keys) {
			try {
				int parseInt = Integer.parseInt(key);
				if (parseInt > maxInt)
					maxInt = parseInt;
			} catch (NumberFormatException ex) {
				// Игнорируем ключ, имя которого не является числом
			}
		}
		// If some key were already Integer.MAX_VALUE, maxInt+1 would wrap to a negative number.
		return Integer.toString(maxInt+1);
	}

}
