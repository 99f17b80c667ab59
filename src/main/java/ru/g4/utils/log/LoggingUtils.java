/*
 * Builds log text. It provides date formatters from two fixed patterns, a plain-text dump of a
 * throwable and its causes, and a dump of every logger the LogManager has registered, with its
 * handlers. Each formatter call returns a new SimpleDateFormat, since that class is not
 * thread-safe and should not be shared. dumpThrowable and dumpLoggingHierarchy each create one
 * StringBuffer and hand it to private helpers, which only append to it.
 */
package ru.g4.utils.log;

import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LoggingUtils {

    /**
     * Dots separate the date parts and the time parts, and milliseconds follow the seconds.
     */
    public final static String dateFormatString = "yyyy.MM.dd HH.mm.ss.SSS"; 

    /**
     * Same as dateFormatString, followed by the zone as an RFC 822 offset such as +0300.
     */
    public final static String zoneDateFormatString = "yyyy.MM.dd HH.mm.ss.SSS Z"; 

    /**
     * Получение новой структуры форматирования даты/времени
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getNewStandartFormatter() {
            return new SimpleDateFormat(dateFormatString);
    }

    /**
     * Получение новой структуры форматирования даты/времени с указанием зоны
     * @return SimpleDateFormat
     */

    public static SimpleDateFormat getNewStandartFormatterWithZone() {
            return new SimpleDateFormat(zoneDateFormatString);
    }
    
    public static String dumpThrowable(Throwable ex) {
    	StringBuffer sb = new StringBuffer();
    	dump(sb, ex);
    	return sb.toString();
    }
    
    private static void dump(StringBuffer sb, Throwable ex) {
        sb.append(ex.getClass().getName());
        sb.append(":\n");
    	// A null message is appended as the text "null".
    	sb.append(ex.getMessage());
    	sb.append("\n");
    	StackTraceElement[] ste = ex.getStackTrace();
    	// Every frame is indented by one space. shift is rebuilt on each call, so frames of a
    	// cause are not indented further.
    	StringBuffer shift = new StringBuffer();
    	shift.append(" ");
        for (int i=0; i<ste.length; i++) {
        	sb.append(shift);
            sb.append(ste[i].getClassName());
            sb.append("#");
            sb.append(ste[i].getMethodName());
            sb.append("[l: ");
            // This is negative when the line number is unknown, for example for native methods.
            sb.append(ste[i].getLineNumber());
            sb.append("]\n");
        }
        Throwable cause = ex.getCause();
        // The cause's class name follows "cause:" on the same line, and its frames and further
        // causes are appended by the same recursion.
        if (cause!=null) { sb.append("cause:"); dump(sb,cause); }
        
    }

    /**
     * Выдает состояние иерархии логгеров по именам (для диагностики).
     * @return текстовое описание логгеров и их обработчиков
     */
    public static String dumpLoggingHierarchy() {
        StringBuffer result = new StringBuffer("Loggers = {\n");
        LogManager manager = LogManager.getLogManager();
        // Only loggers registered with this manager are listed. The root logger has the empty
        // name.
        Enumeration<String> names = manager.getLoggerNames();
        while (names.hasMoreElements()) {
                String name = names.nextElement();
                Logger log = Logger.getLogger(name);
                result.append("name='").append(name).append("': \n");
                Class<?> cl = log.getClass();
                result.append("    class='").append(cl.getName()).append("'\n");
                Level level = log.getLevel();
                // A null level means the logger inherits its level, so only levels set explicitly
                // are printed.
                if (level !=null) {
                        result.append("    level='").append(level).append("'\n");
                }
                result.append("    UseParentHandlers=").append(log.getUseParentHandlers()).append("\n");
                result.append("    ResourceBundleName=").append(log.getResourceBundleName()).append("\n");

                Logger parent = log.getParent();
                if (parent != null) {
                        result.append("    parentName='").append(parent.getName()).append("' (").
                                        append("class='").append(parent.getClass().getName()).append("')\n");
                }
                Filter filter = log.getFilter();
                if (filter !=null) {
                        // This prints the Class object itself, which renders as "class " followed
                        // by the name. The handler dump uses the bare name instead.
                        result.append("    filterClass='").append(filter.getClass()).append("'\n");
                }
                Handler[] handlers = log.getHandlers();
                result.append("    handlers=[\n");
                if (handlers != null) {
                        for (Handler handler : handlers) {
                                // Each handler's lines are appended to the same buffer inside this
                                // logger's brackets.
                                dumpHandlerInfo(handler, result);
                        }
                }
                result.append("    ]\n");
        }
        result.append("}");

        return result.toString();
    }

    private static void dumpHandlerInfo(Handler handler, StringBuffer result) {
            Class<?> clH = handler.getClass();
            result.append("    class='").append(clH.getName()).append("'\n");        	
            // A null encoding is printed as "null", meaning the handler uses the platform default.
            result.append("        encoding='").append(handler.getEncoding()).append("'\n");

            Level levelH  = handler.getLevel();
            if (levelH !=null) {
                    result.append("        level='").append(handler.getLevel()).append("'\n");
            }
            Filter filterH = handler.getFilter();
            if (filterH != null) {
                    result.append("        filterClass='").append(handler.getFilter().getClass().getName()).append("'\n");
            }
            Formatter formatter = handler.getFormatter();
            if (formatter != null) {
                    result.append("        formatterClass='").append(formatter.getClass().getName()).append("'\n");
            }
    }
   
}
