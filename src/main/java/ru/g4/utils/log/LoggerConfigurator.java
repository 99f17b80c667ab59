package ru.g4.utils.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Конфигуратор логов
 */
public class LoggerConfigurator {

	/**
	 * Настраивает логирование
	 * @param runInIDE - запуск под IDE
	 * @param loggingPropertiesFilePath - файл с настройками
	 * @param logDir - путь к папке с логами
	 * @param logFileName - имя файла лога
	 * @param logFilesCount - количество лог файлов
	 * @param logFileSize - размер каждого лог файла
	 *  
	 * @throws IOException Ошибка работы с файловой системой (не удается найти/создать лог файл)
	 */
	public static void setupLogger(boolean runInIDE, String loggingPropertiesFilePath,
			String logDir, String logFileName, int logFilesCount, int logFileSize) throws IOException {
		try {
			File logPropsFile = new File(loggingPropertiesFilePath);
			if (logPropsFile.exists()) {
				FileInputStream loggingProps = new FileInputStream(logPropsFile);
				// Any failure, including a bad file, is only printed and setup goes on with the
				// current configuration.
				try {
					LogManager.getLogManager().readConfiguration(loggingProps);
				} finally {
					loggingProps.close();
				}
			} else {
				System.out.println("Не найден файл "+logPropsFile.getAbsolutePath());
			}
		} catch (Throwable e) {
			System.out.println("Ошибка загрузки файла "+loggingPropertiesFilePath);
		}
		Logger rootLogger = Logger.getLogger("");
		rootLogger.setUseParentHandlers(true);
		Handler[] hs = rootLogger.getHandlers();
		// All root handlers, including any just created from the properties file, are removed so
		// only the handlers added below stay on root.
		for (Handler h: hs) rootLogger.removeHandler(h);
		// Добавлем Filehandler 
		File f = new File(logDir+File.separator+logFileName);
		// getParentFile is null when logDir is empty and the path has no parent, which throws
		// NullPointerException here.
		if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
		// Argument order is limit then count: logFileSize is the byte limit per file and
		// logFilesCount the number of rotated files; append is always true.
		Handler hf = new FileHandler(f.getCanonicalPath(), logFileSize, logFilesCount, true);
		hf.setFormatter(new StandartLogFormater());
		hf.setEncoding("windows-1251");
		rootLogger.addHandler(hf);
		if (runInIDE) {
			Handler handler = new ConsoleHandler();
			// The console handler passes every level, so what shows up is bounded only by the
			// logger levels.
			handler.setLevel(Level.FINEST);
			handler.setFormatter(new StandartLogFormater());
			rootLogger.addHandler(handler);
		}
	}
	
	public static void setupLogger(boolean runInIDE, String loggingPropertiesFilePath,
			int logFilesCount, int logFileSize) throws IOException {
		setupLogger(runInIDE, loggingPropertiesFilePath, "logs", "main.log", logFilesCount, logFileSize);
	}

}
