package ru.g4.utils.log;

import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * 
 * Since JDK API Does not provided any mechanism to automatically loads Logging properties for a Logger
 * we need to create custom LogManager to create per-logger handlers for the loggers via logging.properties file
 */

public class RtecLogManager extends LogManager {
	public static final String currentLoggerProperty = "CurrentLogger";
	@Override
	public synchronized boolean addLogger (Logger logger)
	{
		// The property is process-wide, and synchronized only guards against other addLogger
		// calls; RtecFileHandler reads it while the handlers are built inside super.addLogger.
		System.setProperty(currentLoggerProperty, logger.getName());
		boolean result =  super.addLogger (logger);
		// The property is removed even when super.addLogger returns false, but an exception from
		// super.addLogger leaves it set.
		System.getProperties().remove(currentLoggerProperty);
		return result;
	}

}
