/*
 * Static helpers: conversion between Java milliseconds and Windows FILETIME, a call-stack dump,
 * and threshold checks for disk free space and queue buffer count. The limits for these checks are
 * read from system properties once, at class load.
 */
package ru.g4.util;

import java.io.File;
import java.io.IOException;

import ru.g4.utils.system.SystemUtils;

/**
 * Различные полезные утилиты и проверки
 * 
 */
public class Utils {	

	/**
	 * Константа разности начал отсчета Windows FILETIME и Java time
	 * (в 100-наносекундных интервалах).
	 */
	private static final long FILETIME_T_AS_UNIX_TIME_0 = 116444736000000000l;
	
	
	/**
	 * Переводит время Java (миллисекунды) в Windows FILETIME.
	 */
	public static long convertJavaTimeToWindowsFileTime(long javaTime) {
		// Milliseconds times 10000 gives 100-ns units. javaTime 0 maps to the constant itself, and
		// each millisecond adds 10000.
		return FILETIME_T_AS_UNIX_TIME_0 + (javaTime * 10000);
	}
	
	public static long convertWindowsFileTimeToJavaTime(long windowsFileTime) {
		// Integer division drops any remainder below 10000, so FILETIME values less than one
		// millisecond apart can convert to the same Java time.
		return (windowsFileTime - FILETIME_T_AS_UNIX_TIME_0) / 10000;
	}
	
	
	/**
	 * максимальное количество буферов в очереди (0 - без ограничения)
	 */
	public static final long MAX_BUFFERS_COUNT = Long.parseLong(System.getProperty("ru.g4.jrde.max_internal_buffer_size", "200000"));
	
	/**
	 * минимальное количество свободного места на диске (0 - без ограничения)
	 */
	public static final long MINIMUM_FREE_SPACE = Long.parseLong(System.getProperty("ru.g4.jrde.minimum.disk.free.space", "0")); 	// количество байт
	
	/**
	 * Parsed like the limits above. A non-numeric property value makes class initialisation fail.
	 */
	public static final long RESTORE_BUFFERS_SIZE = Long.parseLong(System.getProperty("ru.g4.jrde.max_internal_buffer_size_2", "150000")); 
	
	public static String dumpCallStack() {
		StringBuffer sb = new StringBuffer();
		Exception ex = new Exception();
		StackTraceElement[] cs = ex.getStackTrace();
		
		String indent="";
		// Index 0 is this method's own frame and is skipped. Output runs from the outermost caller
		// inward, each level indented one more space.
		for ( int i = cs.length-1 ; i > 0 ; i-- ) {
			
			sb.append(indent);		
			sb.append(cs[i].getClassName()).append(" (").append(cs[i].getMethodName()).append(" : ").append(cs[i].getLineNumber()).append(")");		
			sb.append("\n");
			
			indent+=" ";
		}
		
		return sb.toString();
	}

	public static boolean checkDiskFreeSpace(String pathToCheck) throws IOException{
		return checkDiskFreeSpaceForJVM6(new File(pathToCheck));
	}
	
	public static boolean checkDiskFreeSpaceForJVM6(File dir) {
		// On older JVMs File.getFreeSpace is unavailable, so the check always passes there.
		if ( SystemUtils.is1_6OrHigher() ){
			// getFreeSpace returns 0 for a path that names no partition, so such a path fails
			// whenever a minimum is set. A limit of 0 passes everything.
			if ( (( dir.getFreeSpace() ) < (MINIMUM_FREE_SPACE) ) && MINIMUM_FREE_SPACE > 0) {
				return false;
			}
			return true;
		}
		else{
			return true;
		}
	}
	
	public static boolean checkQueueBufferCount(int bufferCount){
		// Only a count strictly above a positive limit fails. With a limit of 200000, a count of
		// 200000 passes and 200001 fails.
		if ( bufferCount > MAX_BUFFERS_COUNT && MAX_BUFFERS_COUNT > 0)
			return false;
		
		return true;
	}

}
