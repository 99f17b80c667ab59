/*
 * Compares the running Java version string with "1.6" as plain text.
 */
package ru.g4.utils.system;

public class SystemUtils {

	public static boolean is1_6OrHigher() {
		String version = System.getProperty("java.version");
		// Returns true only when the version sorts after "1.6" by character order.
		if (version.compareTo("1.6")>=1)
			return true;
		return false;
	}

}
