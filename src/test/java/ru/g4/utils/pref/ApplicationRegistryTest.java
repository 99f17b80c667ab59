/*
 * Drives the application registry through its command line and direct calls. It checks the entries
 * stored as numbered keys under install/services, install/visual and install/application in the
 * system preferences.
 */
package ru.g4.utils.pref;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationRegistryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This must run before system preferences are first used; pointing java.util.prefs.systemRoot
	 * at a fresh folder with .systemPrefs lets the file-based store write there instead of a
	 * machine-wide place.
	 */
	@BeforeClass
	public static void pointSystemPreferencesAtATemporaryFolder() throws Exception {
		File root = Files.createTempDirectory("g4-prefs").toFile();
		new File(root, ".systemPrefs").mkdirs();
		System.setProperty("java.util.prefs.systemRoot", root.getPath());
	}

	private static Preferences node(String name) {
		return Preferences.systemRoot().node("install").node(name);
	}

	/**
	 * Captures stderr, where the usage errors are printed, and restores it even if main throws.
	 */
	private static String runMain(String... args) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true, "UTF-8"));
		try {
			ApplicationRegistry.main(args);
		} finally {
			System.setErr(err);
		}
		return new String(bytes.toByteArray(), "UTF-8");
	}

	@Test
	public void registersAndUnregistersTheCanonicalPathOncePerType() throws Exception {
		File app = tmp.newFolder("app");
		// A path through .. must be stored in canonical form, so this path and the plain path
		// count as one application.
		String path = app.getPath() + File.separator + ".." + File.separator + "app";
		runMain("-register", "-service", "-path", path);
		runMain("-REGISTER", "-service", "-path", app.getPath());
		runMain("-register", "-visual", "-path", path);
		ApplicationRegistry.registerServiceApplication(app.getCanonicalPath());
		// Three service registrations, including one with an upper-case flag and one direct call,
		// left a single key, 1; visual and application also hold one entry each.
		assertArrayEquals(new String[] { "1" }, node("services").keys());
		assertEquals(app.getCanonicalPath(), node("services").get("1", null));
		assertEquals(1, node("visual").keys().length);
		assertEquals(1, node("application").keys().length);

		runMain("-unregister", "-service", "-path", path);
		assertEquals(0, node("services").keys().length);
		assertEquals(1, node("visual").keys().length);
		File other = tmp.newFolder("other");
		ApplicationRegistry.registerGUIApp(other.getPath());
		// A new visual entry takes key 2 after the existing 1.
		assertEquals(other.getPath(), node("visual").get("2", null));
	}

	@Test
	public void missingPathOrBadFlagsGiveUsageErrors() throws Exception {
		String dir = tmp.getRoot().getPath();
		assertTrue(runMain("-register", "-service").startsWith("Application install dir undefined."));
		assertTrue(runMain("-register", "-unregister", "-service", "-path", dir).startsWith("!Illegal parameters."));
		assertTrue(runMain("-register", "-service", "-visual", "-path", dir).startsWith("!Illegal parameters."));
		assertTrue(runMain("-register", "-path", dir).startsWith("!Illegal parameters."));
		// No failed call stores anything, and the first test also leaves services empty, so test
		// order does not matter.
		assertEquals(0, node("services").keys().length);
	}
}
