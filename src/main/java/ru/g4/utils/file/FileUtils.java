package ru.g4.utils.file;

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
		// listFiles returns null when the path is not a readable directory, so the loop then
		// throws NullPointerException. Files load in the order listFiles gives, which is not
		// sorted.
		File libs[] = (new File(dllDir)).listFiles();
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
		StringBuffer result = new StringBuffer();
		byte[] buff = new byte[4096];
		try {
			while (true) {
				int len = fo.read(buff);
				if (len <= 0) break;
				// Each chunk is decoded on its own with the platform charset, so a multi-byte
				// character split across a 4096-byte boundary is garbled.
				result.append(new String(buff, 0, len));
			}
		} finally {
			fo.close();
		}
		return result.toString();
	}
}
