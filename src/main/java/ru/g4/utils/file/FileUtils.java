package ru.g4.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Загрузка всех dll из каталога
	 * @throws IOException 
	 */
	public static void loadDlls(String dllDir) throws IOException {
		System.out.println("Загружаю dll библиотеки из каталога: " + dllDir);
		// Files load in the order listFiles gives, which is not sorted.
		File libs[] = (new File(dllDir)).listFiles();
		if (libs == null) throw new IOException("Не найден каталог: " + dllDir);
		for (File f: libs) {
			String libName = f.getName().toLowerCase(); 
			// The name is lower-cased first, so "Foo.DLL" matches too; wrapper.dll is always
			// skipped.
			if (libName.endsWith(".dll") && !libName.equals("wrapper.dll")) {
				System.out.println("Загружаю: " + libName);
				System.load(f.getCanonicalPath());
			}
		}
	}
	
	/**
	 * Читает из файла содержимое в строку как в бинарном режиме
	 * @param file - файл для чтения
	 * @return содержимое файла
	 * @throws IOException
	 */
	public static String getFileAsString(File file) throws IOException {
		FileInputStream fo = new FileInputStream(file);
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		try {
			while (true) {
				int len = fo.read(buff);
				if (len <= 0) break;
				// Байты копятся целиком и декодируются один раз (кодировка платформы), чтобы не
				// разрывать многобайтовые символы на границе блока.
				result.write(buff, 0, len);
			}
		} finally {
			fo.close();
		}
		return result.toString();
	}
}
