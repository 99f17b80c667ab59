/*
 * Checks that the custom log manager gives each configured logger its own file handler, built from
 * settings under that logger's name: file pattern, formatter, encoding, limit, count, append and
 * filter. The test reads a configuration from a string, logs through two loggers, and closes their
 * handlers to flush them before reading the files.
 */
package ru.g4.utils.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * RtecLogManager задан в настройках surefire (java.util.logging.manager).
 */
public class RtecLogManagerTest {

	/** Пропускает только предупреждения и выше. */
	public static class WarningsOnly implements Filter {
		/**
		 * WARNING and SEVERE pass while INFO and lower are dropped; the class is public and static
		 * so it can be made from its name in the configuration.
		 */
		public boolean isLoggable(LogRecord record) {
			return record.getLevel().intValue() >= Level.WARNING.intValue();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void eachConfiguredLoggerWritesItsOwnFile() throws Exception {
		assertTrue(LogManager.getLogManager() instanceof RtecLogManager);
		File one = new File(tmp.getRoot(), "one.log");
		File two = new File(tmp.getRoot(), "two.log");
		String config = "g4.one.handlers=ru.g4.utils.log.RtecFileHandler\n"
				+ "g4.one.pattern=" + one.getPath() + "\n"
				+ "g4.one.formatter=ru.g4.utils.log.StandartLogFormater\n"
				+ "g4.one.encoding=UTF-8\n"
				+ "g4.two.handlers=ru.g4.utils.log.RtecFileHandler\n"
				+ "g4.two.pattern=" + two.getPath() + "\n"
				+ "g4.two.limit=100000\n"
				+ "g4.two.count=1\n"
				+ "g4.two.append=true\n"
				+ "g4.two.encoding=UTF-8\n"
				+ "g4.two.filter=" + WarningsOnly.class.getName() + "\n"
				+ "g4.two.formatter=java.util.logging.SimpleFormatter\n";
		// append=true: записи дописываются к прежнему содержимому
		Files.write(two.toPath(), "раньше\n".getBytes("UTF-8"));
		LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(config.getBytes("UTF-8")));
		Logger first = Logger.getLogger("g4.one");
		Logger second = Logger.getLogger("g4.two");
		first.info("первый");
		second.info("второй тихо");
		second.warning("второй громко");
		for (Handler h : first.getHandlers()) h.close();
		for (Handler h : second.getHandlers()) h.close();

		String textOne = read(one);
		// g4.one has no filter, so its one info record is the whole file, and none of g4.two's
		// records are in it.
		assertTrue(textOne, textOne.matches("\\S+ \\S+ INFO \\[g4.one\\] первый\n"));
		String textTwo = read(two);
		// The old text stays in front, the info record is dropped by the filter and the warning is
		// kept.
		assertTrue(textTwo, textTwo.startsWith("раньше\n") && textTwo.contains("второй громко"));
		assertFalse(textTwo, textTwo.contains("тихо") || textTwo.contains("первый"));
	}
}
