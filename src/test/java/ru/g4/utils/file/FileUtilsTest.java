/*
 * Checks that a whole file is read back as text and that DLL loading picks files by extension
 * while skipping wrapper.dll.
 */
package ru.g4.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsAWholeFile() throws Exception {
		StringBuilder text = new StringBuilder();
		// A thousand Cyrillic lines are written in the default charset, which the reader has to
		// decode with.
		for (int i = 0; i < 1000; i++) text.append("строка ").append(i).append('\n');
		File file = tmp.newFile();
		Files.write(file.toPath(), text.toString().getBytes());
		assertEquals(text.toString(), FileUtils.getFileAsString(file));
	}

	@Test
	public void loadsEachDllButTheWrapper() throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "wrapper.dll").toPath(), new byte[] { 1 });
		Files.write(new File(dir, "notes.txt").toPath(), new byte[] { 1 });
		// Neither wrapper.dll nor notes.txt is loaded, so this first call must not fail even
		// though neither holds a real library.
		FileUtils.loadDlls(dir.getPath());
		// The upper-case extension is still matched, so loading this one-byte file fails with an
		// error naming it.
		Files.write(new File(dir, "Fake.DLL").toPath(), new byte[] { 1 });
		try {
			FileUtils.loadDlls(dir.getPath());
			fail();
		} catch (UnsatisfiedLinkError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Fake.DLL"));
		}
	}
}
