package ru.g4.utils.log;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.LogManager;
import java.util.logging.XMLFormatter;

/**
* This Class Extends from FileHandler provided by Java JDK. Our aim is to allow
* configure each Log with separate Format, FileName And etc. Settings via
* logging.properties file rather than simple single logger configuration.
* <br> <br><b>Example logging.properties entries:</b>
* 
* <pre>
* Logger.global.pattern=logs/bl.log
* Logger.global.limit=1000000
* Logger.global.count=10
* Logger.global.append=true
* Logger.global.encoding=utf-8
* Logger.global.formatter=java.util.logging.SimpleFormatter
* </pre>
* The settings are looked up by the name of the logger being added, which
* RtecLogManager temporarily puts into the "CurrentLogger" system property
* while the handler is created. Missing settings fall back to FileHandler-like
* defaults (pattern %h/java%u.log, no limit, one file, no append, XMLFormatter).
*/

public class RtecFileHandler extends FileHandler {

    private static final String pattern      = ".pattern";
    private static final String limitProp    = ".limit";
    private static final String countProp    = ".count";
    private static final String appendProp   = ".append";
    private static final String filter        = ".filter";
    private static final String formatterProp = ".formatter";
    private static final String encodingProp  = ".encoding";

    /**
     * Initialize a FileHandler to write to a set of files. When (approximately)
     * the given limit has been written to one file, another file will be opened.
     * The output will cycle through a set of count files.
     * @throws java.io.IOException If Something Is Going WRONG
     * @throws SecurityException if Log Manager Does Not Allow Loggers to Be Controlled.
     */
    public RtecFileHandler() throws IOException, SecurityException {
      // Every value is looked up under the logger name taken from the "CurrentLogger" system
      // property, or under "" when it is unset. For logger "a.b" with "a.b.limit=1000" the limit
      // is 1000. The defaults are pattern "%h/java%u.log", limit 0 (no limit), count 1, append
      // false. A non-numeric limit or count makes parseInt throw, and construction fails.
      super( LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + pattern)!=null?LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + pattern):"%h/java%u.log",
               Integer.parseInt(LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + limitProp)!=null?LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + limitProp):"0"),
               Integer.parseInt(LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + countProp)!=null?LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + countProp):"1"),
               Boolean.parseBoolean(LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + appendProp)!=null?LogManager.getLogManager().getProperty((System.getProperty("CurrentLogger")!=null?System.getProperty("CurrentLogger"):"") + appendProp):"false"));
      
      //Get Logger name
      String currentLoggerName = System.getProperty("CurrentLogger");
      if (currentLoggerName == null) {
          currentLoggerName="";       
      }
      // Set Logger Filter For The Current Logger
      String filterProp = LogManager.getLogManager().getProperty(currentLoggerName + filter);

      try
      {
    	  if (filterProp != null) {
    		  Class filterClass = ClassLoader.getSystemClassLoader().loadClass(filterProp);
    		  setFilter((Filter)filterClass.newInstance());
    	  } else {
    		  // With no filter configured, any filter set earlier is cleared, so every record
    		  // reaching this handler is written.
    		  setFilter(null);
    	  }
      }
      catch (ClassNotFoundException e1) {
    	System.err.println("ошибка при создании фильтра для лога " + currentLoggerName);
        e1.printStackTrace();
      }
      catch (InstantiationException e1) {
        	System.err.println("ошибка при создании фильтра для лога " + currentLoggerName);
	        e1.printStackTrace();
      }
      catch (IllegalAccessException e1) {
          	System.err.println("ошибка при создании фильтра для лога " + currentLoggerName);
          	e1.printStackTrace();
      } 
      catch (Throwable ex) {
    	System.err.println("ошибка при создании фильтра для лога " + currentLoggerName);
    	ex.printStackTrace();
      }

      // Set Logger Encoding
      try {
    	// A null property sets the platform default encoding; an unknown name throws and falls
    	// back to null below.
    	setEncoding(LogManager.getLogManager().getProperty(currentLoggerName + encodingProp));
      }
      catch (Throwable ex) {
    	  setEncoding(null);
    	System.err.println("ошибка при задании кодировки для лога " + currentLoggerName);
      	ex.printStackTrace();
      }
      
      // Set Logger Formatter 
      String formatterClassName = LogManager.getLogManager().getProperty(currentLoggerName + formatterProp);
      
      try
      {
    	  // Filter and formatter classes are loaded by the system class loader, so classes visible
    	  // only to an application loader are not found.
    	  if (formatterClassName != null) {
    		  Class clz = ClassLoader.getSystemClassLoader().loadClass(formatterClassName);
			  // If creating the formatter fails, the formatter set by FileHandler's own
			  // configuration stays in place instead of XMLFormatter.
			  setFormatter((Formatter)clz.newInstance());
    	  } else {
    		  // если форматтер не задан то используем XMLFormatter (это по умолчанию)
    		  setFormatter(new XMLFormatter());
    	  }
      } catch(InstantiationException e){
    	System.err.println("ошибка при создании форматтера для лога " + currentLoggerName);
        e.printStackTrace();      
      } catch (IllegalAccessException ex) {
    	System.err.println("ошибка при создании форматтера для лога " + currentLoggerName);
      	ex.printStackTrace();        	  
      } catch (ClassNotFoundException ex) {
    	System.err.println("ошибка при создании форматтера для лога " + currentLoggerName);
      	ex.printStackTrace();        	  
      }  catch(Throwable ex) {
    	System.err.println("ошибка при создании форматтера для лога " + currentLoggerName);
    	ex.printStackTrace();
      }
    }
}
