package ru.g4.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import ru.g4.utils.resources.ResourceBundleHandlerWrapper;

public class PropertiesLoader {
	
	private final static String PROPERTIES_FILE_EXTENSION = ".properties"; 
	private static Logger log = Logger.getLogger("PropertiesLoader");
	private static ResourceBundleHandlerWrapper resourceBundle = new ResourceBundleHandlerWrapper("ru/g4/utils/resources/resource");

	/**
	 * Загружает в системные свойства средствами Java все свойства из всех файлов в указанной папке, имеющих расширение .properties
	 * @param path
	 * @throws IOException
	 */
	public static void loadPropertiesFromDir(String path) throws IOException {
		File pdir = new File(path);
		log.fine(resourceBundle.getStringFormat("ResourceUtils_LoadPropertiesFromDir", pdir.getAbsolutePath()));
		// A missing or non-directory path raises Error, not IOException, so callers catching
		// IOException will not see it.
		if (!pdir.isDirectory()) throw new Error(resourceBundle.getStringFormat("ResourceUtils_IsNotDirError", pdir.getAbsolutePath()));
		File props[] = pdir.listFiles();
		for (File file: props) {
			// The match is case-sensitive: "a.PROPERTIES" is skipped. Files are applied in
			// listFiles order, so a key repeated across files keeps the value of whichever file
			// comes last.
			if (file.getName().endsWith(PropertiesLoader.PROPERTIES_FILE_EXTENSION)) {
				log.fine(resourceBundle.getStringFormat("ResourceUtils_LoadPropertiesFromFile", file.getName()));
				loadProperties(file.getAbsolutePath(), System.getProperties());
			}
		}
	}

	/**
	 * Загружает настройки из указанного файла в системные свойства средствами Java
	 * @param filePath - путь к файлу
	 * @throws IOException 
	 */
	public static void loadPropertiesFromFile(String filePath) throws IOException {
		PropertiesLoader.loadProperties(filePath, System.getProperties());
	}

	/**
	 * Загружает свойства из указанного файла
	 * @param filePath - путь к файлу
	 * @return Properties - карта со свойствами
	 * @throws IOException
	 */
	public static Properties loadProperties(String filePath) throws IOException {
		Properties properties = new Properties();
		return PropertiesLoader.loadProperties(filePath, properties);
	}
	
	/**
	 * Загружает свойства из указанного файла в существующий объект
	 * @param filePath - полное имя файла с настройками
	 * @param target - объект, в который загружать свойства (ключи и значения обрезаются от пробелов)
	 * @return  Properties - объект properties, куда были загружены настройки
	 * @throws IOException
	 */
	public static Properties loadProperties(String filePath, Properties target) throws IOException {
		File file = new File(filePath);
		FileInputStream inStream = new FileInputStream(file);
		try {
			// Loading into a fresh Properties first lets keys and values be trimmed before they
			// reach target; existing keys in target are overwritten, not merged.
			Properties prop = new Properties();
			prop.load(inStream);
			for (String key: prop.stringPropertyNames()) {
				String value = prop.getProperty(key);
				// Only String-valued entries are copied, since stringPropertyNames skips
				// non-String keys or values.
				target.put(key.trim(), value.trim());							
			}
			log.fine(resourceBundle.getStringFormat("ResourceUtils_LoadPropertiesFromFile", file.getCanonicalPath()));
		} finally {
			inStream.close();
		}
		return target;
	}
	
}
