/*
 * Registers a statistic source with the StatisticDumper singleton and watches its periodic dumps
 * through a handler on the Statistic logger. Counters are expected as their value followed by the
 * change since the previous dump, and absolutes as plain values marked L for numbers and S for
 * text. The source's section is expected to vanish from dumps once the source is removed.
 */
package ru.g4.launcher;

import static org.junit.Assert.assertTrue;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class StatisticDumperTest {

	/**
	 * The handler appends to this from the dumper's thread while the test reads it, hence a
	 * copy-on-write list.
	 */
	private final List<String> dumps = new CopyOnWriteArrayList<String>();

	/** Ждёт дамп (период ru.g4.launcher.log_stat_period = 200 мс в настройках surefire), в котором есть или нет текст. */
	private String awaitDump(String text, boolean present) throws InterruptedException {
		// Clearing first means only dumps published after the call can match; it waits up to 100 ×
		// 50 ms, about 5 s.
		dumps.clear();
		for (int i = 0; i < 100; i++) {
			for (String dump : dumps) {
				if (dump.contains(text) == present) return dump;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("нет дампа: " + text);
	}

	@Test
	public void dumpsCountersWithTheirChangeAndAbsolutes() throws Exception {
		Logger.getLogger("Statistic").addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				// The raw message is stored, so the checks see the dump text without a logging
				// format around it.
				dumps.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// The dumper reads this map from its own thread while the test updates it.
		final Map<String, Long> counters = new ConcurrentHashMap<String, Long>();
		counters.put("sent", 1000L);
		final Map<String, Object> absolutes = new HashMap<String, Object>();
		absolutes.put("size", 7);
		absolutes.put("state", "ok");
		IStatisticSource source = new IStatisticSource() {
			public String getSourceName() {
				return "queue";
			}

			public Map<String, Long> getCounters() {
				return counters;
			}

			public Map<String, Object> getAbsolutes() {
				return absolutes;
			}
		};
		// Expected numbers go through the same grouping pattern, so the checks do not depend on
		// the locale's grouping separator.
		DecimalFormat format = new DecimalFormat("#,###");
		StatisticDumper.getInstance().addStatisticSource(source);
		String first = awaitDump("src.queue", true);
		assertTrue(first, first.contains("L.sent = " + format.format(1000) + " / 0"));
		// Against the previous 1000 this should be reported with a change of 500.
		counters.put("sent", 1500L);
		String second = awaitDump("L.sent = " + format.format(1500), true);
		assertTrue(second, second.contains("L.sent = " + format.format(1500) + " / 500\n"));
		assertTrue(second, second.contains("\tL.size = 7\n\tS.state = ok\n"));
		StatisticDumper.getInstance().removeStatisticSource(source);
		awaitDump("src.queue", false);
	}
}
