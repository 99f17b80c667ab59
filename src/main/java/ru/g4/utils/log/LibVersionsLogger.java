/*
 * Writes to a Writer one line per regular file in a directory: the build data from a jar
 * manifest's "version" section when present, otherwise the file's modification date and size.
 * buildLog does all the work. run points it at ../lib, resolved against the working directory, and
 * main points it at a path from the command line. Both write to System.out.
 */
package ru.g4.utils.log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class LibVersionsLogger {
	
	/**
	 * Распечатывает в поток out информацию о библиотеках содержащихся в папке <code>libPath</code> 
	 * 
	 * @param libPath - путь к папке с библиотеками
	 * @param out - поток куда следует печатать информацию
	 * @throws IOException при ошибке записи в <code>out</code>
	 */
	public static void buildLog(String libPath, Writer out) throws IOException {
		File libDir = new File(libPath);
		out.write("Версии библиотек в папке "+libDir.getCanonicalPath()+"\n");
		// The header with the canonical path is written before this check, so a missing directory
		// still gets its header line.
		if (!libDir.exists()) { out.write("Указанная папка не существует\n"); return; } 
		File[] libFiles = libDir.listFiles();
		// listFiles gives null when the path exists but is not a readable directory.
		if (libFiles==null) { out.write("Файлы не найдены\n"); return; }
		for (File file: libFiles) {
			if (file.isFile()) {
				String name = file.getName();
				out.write(name+"\t");
				try {
					// With no dot, lastIndexOf gives -1 and the whole name becomes the extension.
					// For "a.JAR" the extension is "JAR", which the case-insensitive test below
					// accepts.
					String extension = name.substring(name.lastIndexOf(".")+1);
					if ("jar".equalsIgnoreCase(extension)) {
						JarFile jarF = new JarFile(file);
						try {
							Manifest mft = jarF.getManifest();
							String buildStr = null;
							if (mft!=null) {
								Attributes attr = mft.getAttributes("version");
								if (attr!=null) {
									String buildTimestamp = attr.getValue("build-timestamp");
									String buildUser = attr.getValue("build-user");
									String buildVersion = attr.getValue("build-version");
									if (buildVersion!=null) { buildStr = "version "+ buildVersion; } else { buildStr = "build"; }
									// A missing timestamp or user is printed as "null". For
									// example, build-version 2 with no timestamp gives "version 2
									// null by user x".
									buildStr = buildStr + " " + buildTimestamp + " by user " + buildUser;
								}
							}
							if (buildStr!=null) {
								out.write(buildStr);
								out.write("\n");
							} else {
								out.write(" jar date " + new Date(file.lastModified()));
								out.write("\tsize = "+file.length()+" bytes\n");
							}
						} finally {
							jarF.close();
						}
					} else {
						out.write(" file date "+new Date(file.lastModified()));
						out.write("\tsize = "+file.length()+" bytes\n");
					}
				} catch (Throwable e) {
					out.write("Ошибка обработки файла\n");
					e.printStackTrace(System.out);
				}
			}
		}
	}
	
	/**
	 * Выводит список версий лежащих в папке ../lib
	 */
	public static void run() {
		PrintWriter out = new PrintWriter(System.out);
		try {
			buildLog(".."+File.separator+"lib", out);
			out.flush();
		} catch (IOException e) {
			out.write("Ошибка вывода версий библиотек\n");
			out.flush();
			e.printStackTrace(System.out);
		}
	}
	
	public static void main(String[] args) {
		if (args.length==0) {
			System.err.println("usage LibVersionLogger <libDirPath>");
			return;
		}
		String libDirPath = args[0];
		PrintWriter out = new PrintWriter(System.out);
		try {
			buildLog(libDirPath, out);
			out.flush();
		} catch (IOException e) {
			out.write("Ошибка вывода версий библиотек\n");
			e.printStackTrace(System.out);
		} finally {
			// Closing the PrintWriter also closes System.out. run never closes its writer, so
			// System.out stays open there.
			out.close();
		}
	}

}
