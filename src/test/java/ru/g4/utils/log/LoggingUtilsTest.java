/*
 * Checks the text dumps: a throwable with its cause chain, the logger tree with levels and
 * handlers, the two date patterns, and the call stack.
 */
package ru.g4.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

import ru.g4.util.Utils;

public class LoggingUtilsTest {

	@Test
	public void dumpsThrowableWithCausesLoggerTreeAndCallStack() {
		String dump = LoggingUtils.dumpThrowable(new IllegalStateException("outer", new IOException("inner")));
		// Each throwable is its class and a colon, the message on the next line, then frames as
		// class#method[l: ...; causes follow, prefixed by cause:.
		assertTrue(dump, dump.startsWith("java.lang.IllegalStateException:\nouter\n ru.g4.utils.log.LoggingUtilsTest#dumpsThrowableWithCausesLoggerTreeAndCallStack[l: "));
		assertTrue(dump, dump.contains("\ncause:java.io.IOException:\ninner\n ru.g4.utils.log.LoggingUtilsTest#"));

		Logger logger = Logger.getLogger("g4.dump");
		// A logger with its own level and handler makes its entry in the tree show both.
		logger.setLevel(Level.FINE);
		logger.addHandler(new ConsoleHandler());
		String tree = LoggingUtils.dumpLoggingHierarchy();
		assertTrue(tree, tree.contains("name='g4.dump': \n    class='java.util.logging.Logger'\n    level='FINE'\n"));
		assertTrue(tree, tree.contains("    parentName='' (class="));
		assertTrue(tree, tree.contains("    class='java.util.logging.ConsoleHandler'\n"));

		assertEquals("yyyy.MM.dd HH.mm.ss.SSS", LoggingUtils.getNewStandartFormatter().toPattern());
		assertEquals("yyyy.MM.dd HH.mm.ss.SSS Z", LoggingUtils.getNewStandartFormatterWithZone().toPattern());

		String[] stack = Utils.dumpCallStack().split("\n");
		String last = stack[stack.length - 1];
		assertTrue(last, last.endsWith("ru.g4.utils.log.LoggingUtilsTest (dumpsThrowableWithCausesLoggerTreeAndCallStack : 34)"));
		// Frames run from outermost to this caller, each indented one space deeper, so the last of
		// n lines starts after n-1 spaces and the first line has none.
		assertEquals(stack.length - 1, last.indexOf("ru.g4"));
		assertTrue(stack[0], !stack[0].startsWith(" "));
	}
}
