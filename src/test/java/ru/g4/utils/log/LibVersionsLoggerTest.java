/*
 * Runs the library-version listing on a temporary folder and checks its output. The output is one
 * header line, then for each file either the build data from a jar manifest or the file's date and
 * size.
 */
package ru.g4.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibVersionsLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sends both standard streams into one UTF-8 buffer while main runs, and puts the old streams
	 * back even if it throws, so output of either kind comes back as text.
	 */
	private static String runMain(String... args) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(bytes, true, "UTF-8");
		System.setOut(capture);
		System.setErr(capture);
		try {
			LibVersionsLogger.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return new String(bytes.toByteArray(), "UTF-8");
	}

	@Test
	public void listsJarBuildDataOrDateAndSizeOfEachFile() throws Exception {
		File dir = tmp.newFolder("lib");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes version = new Attributes();
		version.putValue("build-version", "2.1");
		version.putValue("build-timestamp", "20200101");
		version.putValue("build-user", "ivan");
		// The build data lives in a manifest section named version, not in the main attributes.
		manifest.getEntries().put("version", version);
		new JarOutputStream(new FileOutputStream(new File(dir, "built.jar")), manifest).close();
		// A jar with no manifest falls back to date and size, as a plain file does.
		new JarOutputStream(new FileOutputStream(new File(dir, "plain.jar"))).close();
		FileOutputStream notes = new FileOutputStream(new File(dir, "notes.txt"));
		notes.write("12345".getBytes());
		notes.close();

		String text = runMain(dir.getPath());
		assertTrue(text, text.startsWith("Версии библиотек в папке " + dir.getCanonicalPath() + "\n"));
		assertTrue(text, text.contains("built.jar\tversion 2.1 20200101 by user ivan\n"));
		assertTrue(text, text.matches("(?s).*\nplain\\.jar\t jar date [^\n]+\tsize = \\d+ bytes\n.*"));
		assertTrue(text, text.matches("(?s).*\nnotes\\.txt\t file date [^\n]+\tsize = 5 bytes\n.*"));
		// The header plus three files gives four lines.
		assertEquals(4, text.split("\n").length);
	}

	@Test
	public void missingFolderAndMissingArgumentAreReported() throws Exception {
		assertTrue(runMain(new File(tmp.getRoot(), "none").getPath()).endsWith("Указанная папка не существует\n"));
		// With no argument only the usage line is printed.
		assertEquals("usage LibVersionLogger <libDirPath>\n", runMain());
	}
}
