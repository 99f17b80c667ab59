/*
 * Periodically logs statistics gathered from registered sources. The single shared instance
 * schedules itself on a timer when it is constructed. Each run walks the sources in name order and
 * logs each counter's value together with its change since the previous run, then each absolute
 * value as it stands. The source registry is a concurrent map that callers may change at any time,
 * while previous counter values are kept in a plain map touched only from run. All output for one
 * run goes into a single info record of the Statistic logger.
 */
package ru.g4.launcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import ru.g4.utils.log.LoggingUtils;

/**
 * Класс собирает статистику по зарегистрированным IStatisticSource-ам.
 */
public class StatisticDumper extends TimerTask {
	/** Название параметра в {@link System#getProperty(String)}, задающего как часто собирать статистику. */
	public final static String STATISTIC_DUMP_PERIOD_PROPERTY_NAME = "ru.g4.launcher.log_stat_period";
	
	/**
	 * Created eagerly when the class loads, so touching this field or getInstance starts the timer
	 * unless the log_statistic property is false.
	 */
	public final static StatisticDumper instance = new StatisticDumper();
	
	private Logger statLog = Logger.getLogger("Statistic");
	private Logger log = Logger.getLogger("StatisticDumper");
	
	private Map<String, IStatisticSource> sources = new ConcurrentHashMap<String, IStatisticSource>();
	/**
	 * Last seen counter values per source name, used to compute deltas; an entry is created on a
	 * source's first dump and is kept after the source is removed.
	 */
	private Map<String, Map<String, Long>> previosCounterValues = new HashMap<String, Map<String, Long>>();
	private final long dumpPeriod;
	private DecimalFormat format;

	/**
	 * The default period is 15 * 60 * 1000 = 900000 ms (15 minutes), and the first dump comes one
	 * full period after construction.
	 */
	private StatisticDumper() {
		//задает период логгирования статистики
		dumpPeriod = Long.parseLong(System.getProperty(STATISTIC_DUMP_PERIOD_PROPERTY_NAME, String.valueOf(15 * 60 * 1000)));
		
		format = new DecimalFormat("#,###"); // 1000000 в формате "1,000,000"
		
		// With the property set to false no timer is created, so run is never scheduled even
		// though sources can still be registered.
		boolean logStatistic = Boolean.parseBoolean(System.getProperty("ru.g4.launcher.log_statistic", "true"));
		if (logStatistic) {
			Timer timer = new Timer("StatisticDumperTimer");
			timer.schedule(this, dumpPeriod, dumpPeriod);
		}
	}
	
	public static StatisticDumper getInstance() {
		return instance;
	}

	/**
	 * Добавление нового клиента, добавленные клиенты будут опрошены.
	 */
	public void addStatisticSource(IStatisticSource source) {
		// Sources are keyed by name, so adding a second source with the same name replaces the
		// first.
		this.sources.put(source.getSourceName(), source);
	}
	
	
	/**
	 * Удаление клиента из списка опрошенных.
	 */
	public void removeStatisticSource(IStatisticSource source) {
		this.sources.remove(source.getSourceName());
	}

	@Override
	public void run() {
		try {
			StringBuilder sb = new StringBuilder("");
			
			// Copying the names into a list lets them be sorted, and additions or removals during
			// the run do not disturb this pass.
			List<String> sourceNames =new ArrayList<String>(sources.keySet()); 
			// сортируем имена счетчиков
			Collections.sort(sourceNames);
			for (String sourceName:sourceNames) {
				try {		
					sb.append("src.").append(sourceName).append("\n");
					IStatisticSource source = sources.get(sourceName);
					
					//1. Счетчики 
					Map<String, Long> counters = source.getCounters();
					
					Map<String, Long> previosCnt = previosCounterValues.get(sourceName);
					if (previosCnt == null) {
						previosCnt = new HashMap<String, Long>();
						previosCounterValues.put(sourceName, previosCnt);
					}
					
					List<String> names =new ArrayList<String>(counters.keySet()); 
					// сортируем имена счетчиков
					Collections.sort(names);
					
					// для каждого счетчика выводим текущее значение и разницу с прошлым показателем
					for (String counterName:names) {
						Long value = counters.get(counterName);
						Long previosValue = previosCnt.get(counterName);
						Long diff = null;
						if (previosValue != null) {
							// Example: a previous value of 1200 and a current value of 1500 give a
							// diff of 300 and the line "L.name = 1,500 / 300"; when a counter
							// appears for the first time its diff prints as 0.
							diff = value - previosValue;
						}
						previosCnt.put(counterName, value);
						sb.append("\t").append("L.").append(counterName).append(" = ")
							.append(format.format(value)).append(" / ");
						
						if (diff == null) {
							diff = 0L;
						}
						sb.append(format.format(diff));
						
						sb.append("\n");
					}
					
					// 2. просто абсолютные счетчики
					Map<String, Object> absolutes = source.getAbsolutes();
					names =new ArrayList<String>(absolutes.keySet()); 
					// сортируем имена абсолютных значений
					Collections.sort(names);
					
					// для каждого счетчика выводим его значение
					for (String counterName:names) {
						Object value = absolutes.get(counterName);
						sb.append("\t");
						
						// Any other type, null included, gets the S. prefix and is printed in its
						// string form without digit grouping.
						if (value instanceof Long || value instanceof Integer) {
							// чтобы чиселки не отличались от счетчиков, аналогично добавляем "L"-префикс
							sb.append("L.");
						} else {
							sb.append("S.");
						}
						
						sb.append(counterName).append(" = ").append(value).append("\n");
					}
					
					sb.append("\n");
					
				} catch (Throwable ex) {
					// A failing source loses only the rest of its own section: lines already
					// appended for it stay in the output, and the remaining sources are still
					// dumped.
					log.warning("Возникла ошибка при обработке статистики от клиента " + sourceName + "\n" + LoggingUtils.dumpThrowable(ex));
				}
			}
			statLog.info(sb.toString());
		} catch (Throwable ex) {
			// Catching Throwable keeps the timer thread alive, since an exception escaping a
			// TimerTask's run stops the Timer.
			log.warning("Возникла ошибка при обработке статистики \n" + LoggingUtils.dumpThrowable(ex));
		}
	}
}
