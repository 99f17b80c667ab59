/*
 * Checks that property files are read into the system properties, one file at a time or every
 * .properties file of a folder, with keys and values trimmed. Also checks that a path which is not
 * a folder fails with the bundle's message.
 */
package ru.g4.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text to a new file in the default charset and returns the file.
	 */
	private File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	@Test
	public void loadsFilesAndFoldersWithTrimmedKeysAndValues() throws Exception {
		File dir = tmp.newFolder();
		write(dir, "a.properties", "g4.test.a = one \n");
		write(dir, "b.properties", "g4.test.b=two\n");
		write(dir, "c.txt", "g4.test.c=three\n");
		PropertiesLoader.loadPropertiesFromDir(dir.getPath());
		assertEquals("one", System.getProperty("g4.test.a"));
		assertEquals("two", System.getProperty("g4.test.b"));
		// Only the .properties extension is read, so c.txt adds nothing.
		assertNull(System.getProperty("g4.test.c"));

		File file = write(tmp.getRoot(), "single.properties", "g4.test.d=\tfour\n");
		PropertiesLoader.loadPropertiesFromFile(file.getPath());
		assertEquals("four", System.getProperty("g4.test.d"));
		Properties target = new Properties();
		target.put("g4.test.d", "old");
		// A key already in the target is replaced by the file's value.
		assertEquals("four", PropertiesLoader.loadProperties(file.getPath(), target).get("g4.test.d"));
		assertEquals("four", PropertiesLoader.loadProperties(file.getPath()).get("g4.test.d"));
	}

	@Test
	public void pathThatIsNotAFolderIsAnErrorWithTheBundleMessage() throws Exception {
		File file = tmp.newFile("plain.properties");
		try {
			PropertiesLoader.loadPropertiesFromDir(file.getPath());
			fail();
		} catch (Error e) {
			// The expected text is built from the same bundle key, formatted with the absolute
			// path, so a change of wording needs no test change.
			String pattern = ResourceBundle.getBundle("ru/g4/utils/resources/resource").getString("ResourceUtils_IsNotDirError");
			assertEquals(MessageFormat.format(pattern, file.getAbsolutePath()), e.getMessage());
		}
	}
}
