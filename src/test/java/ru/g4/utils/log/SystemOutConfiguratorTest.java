/*
 * Checks that standard output and error are sent to files in a log folder, each opened with a
 * start banner. Also checks that a second setup keeps the earlier files under an .old name.
 */
package ru.g4.utils.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemOutConfiguratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void standardStreamsGoToFilesAndEarlierOnesAreKept() throws Exception {
		File dir = new File(tmp.getRoot(), "logs");
		PrintStream out = System.out;
		PrintStream err = System.err;
		// The original streams are put back in finally so later tests print normally.
		try {
			SystemOutConfigurator.setupSystemOut(dir.getPath());
			System.out.println("first out");
			System.err.println("first err");
			SystemOutConfigurator.setupSystemOut(dir.getPath());
			System.out.println("second out");
			// The streams are flushed before the files are read; stderr gets no line the second
			// time, so its file holds only the banner.
			System.out.flush();
			System.err.flush();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertEquals("\n--- Start stdout---\n\nfirst out\n", read(dir, "std.out.log.old"));
		assertEquals("\n--- Start stderr---\n\nfirst err\n", read(dir, "std.err.log.old"));
		assertEquals("\n--- Start stdout---\n\nsecond out\n", read(dir, "std.out.log"));
		assertEquals("\n--- Start stderr---\n\n", read(dir, "std.err.log"));
	}
}
