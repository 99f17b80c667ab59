package ru.g4.utils.log;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Стандартный формат записи лога: время, уровень, имя логгера, сообщение,
 * затем исключение записи, если оно есть. Одна запись - одна строка.
 */
public class StandartLogFormater extends Formatter {

	@Override
	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		sb.append(LoggingUtils.getNewStandartFormatter().format(new Date(record.getMillis())));
		sb.append(" ").append(record.getLevel());
		sb.append(" [").append(record.getLoggerName()).append("] ");
		sb.append(formatMessage(record));
		// The newline comes before the exception dump, so a record without an exception takes
		// exactly one line.
		sb.append("\n");
		if (record.getThrown() != null) {
			sb.append(LoggingUtils.dumpThrowable(record.getThrown()));
		}
		return sb.toString();
	}

}
