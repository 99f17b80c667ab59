/*
 * Sets up root logging from a properties file into a log folder and checks the file's record
 * format. Also checks that per-logger levels from the file apply, and which handlers the root gets
 * with and without console output.
 */
package ru.g4.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerConfiguratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rootLoggerWritesStandardRecordsToItsFile() throws Exception {
		File props = tmp.newFile("logging.properties");
		FileWriter writer = new FileWriter(props);
		// Raising g4.quiet to SEVERE should hide its info record.
		writer.write("g4.quiet.level=SEVERE\n");
		writer.close();
		File logDir = new File(tmp.getRoot(), "logs");
		LoggerConfigurator.setupLogger(false, props.getPath(), logDir.getPath(), "main.log", 1, 100000);

		Logger.getLogger("g4.test").log(Level.WARNING, "сообщение {0}", "1");
		Logger.getLogger("g4.test").log(Level.SEVERE, "сбой", new IllegalStateException("boom"));
		Logger.getLogger("g4.quiet").info("скрыто");
		// Without console output the root keeps one handler; closing it flushes the file before it
		// is read.
		Handler[] handlers = Logger.getLogger("").getHandlers();
		assertEquals(1, handlers.length);
		handlers[0].close();

		// The log is written in windows-1251. Each record is date, time with milliseconds, level,
		// logger name in brackets and the formatted message; a throwable follows as its class
		// name, its message on its own line, then its frames.
		String text = new String(Files.readAllBytes(new File(logDir, "main.log").toPath()), Charset.forName("windows-1251"));
		assertTrue(text, text.matches("(?s)\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3} WARNING \\[g4.test\\] сообщение 1\n"
				+ "\\S+ \\S+ SEVERE \\[g4.test\\] сбой\njava.lang.IllegalStateException:\nboom\n .*"));
		assertFalse(text, text.contains("скрыто"));

		LoggerConfigurator.setupLogger(true, props.getPath(), logDir.getPath(), "main.log", 1, 100000);
		handlers = Logger.getLogger("").getHandlers();
		assertEquals(2, handlers.length);
		assertTrue(handlers[0] instanceof FileHandler);
		assertTrue(handlers[1] instanceof ConsoleHandler);
		assertTrue(handlers[1].getFormatter() instanceof StandartLogFormater);
	}
}
