package ru.g4.utils.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class SystemOutConfigurator {

	/**
	 * Перенаправляет потоки стандартного вывода и сообщений об ошибках в файлы в указанной папке
	 * 
	 * Старые файлы переименовываются в старые (к имени добавляется .old)
	 * 
	 * @param logDirPath - путь к папке с логами
	 * @throws FileNotFoundException Ошибка создания лог файлов, если это необходимо
	 */
	public static void setupSystemOut(String logDirPath) throws FileNotFoundException {
		
		File logDir = new File(logDirPath);
		if (!logDir.exists()) logDir.mkdirs();
		
		File fout = new File(logDirPath + File.separator + "std.out.log");
		// The renameTo result is ignored. On platforms where renaming onto an existing ".old"
		// fails, the current log is simply overwritten below. Only one old copy is kept.
		if (fout.exists()) fout.renameTo(new File(fout.getAbsolutePath()+".old"));
		File ferr = new File(logDirPath + File.separator + "std.err.log");
		if (ferr.exists()) ferr.renameTo(new File(ferr.getAbsolutePath()+".old"));

		// Both streams truncate the files and have no autoflush, so output may sit in buffers
		// until they are flushed or the streams are closed.
		System.setOut(new PrintStream(new FileOutputStream(fout)));
		System.setErr(new PrintStream(new FileOutputStream(ferr)));
		
		System.out.println("\n--- Start stdout---\n");
		System.err.println("\n--- Start stderr---\n");
		
    }
	
}
