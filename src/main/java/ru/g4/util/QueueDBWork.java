/*
 * Stores queue elements as Java-serialized blobs in a table named tags in an embedded HSQLDB file
 * database, and reads them back in windows of consecutive ids. The constructor opens the database,
 * creates the table when it is absent, prepares the insert, select and delete statements, and
 * finds the lowest stored id. Readers call getBuffer and then removeBuffer. getBuffer records the
 * id range it returned and sets bufferRead, and removeBuffer deletes exactly that range and moves
 * the window start past it. Only writeObject synchronizes, on the insert statement; the read and
 * remove calls share the window fields without locking.
 */
package ru.g4.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import ru.g4.utils.log.LoggingUtils;

public class QueueDBWork<QueueElement> {
	
	private Connection connection;
	private PreparedStatement insertToDB;
	private PreparedStatement selectTags;
	private PreparedStatement deleteTags;
	/**
	 * Lowest id of the next window, where 0 means not yet known. Identity values start at 1, and
	 * min(id) on an empty table is SQL NULL, which getLong reads as 0.
	 */
	private long bufferStartId = 0;
	/**
	 * Highest id returned by the last getBuffer, or bufferStartId - 1 when the window held no
	 * rows.
	 */
	private long bufferEndId = 0;
	private long bufferSize;
	private Logger specialLog = Logger.getLogger("special");
	/**
	 * Признак того, что буфер был прочитан из БД и может быть удален.
	 */
	private boolean bufferRead = false;
	private File dir;
	private Logger log;
	
	
	public QueueDBWork(File file, long bufSize) {
		
		this.dir = file;
		this.bufferSize = bufSize;
		// The logger name carries the directory name, so each queue directory logs under its own
		// name.
		log = Logger.getLogger("QueueDBWork_"+dir.getName());
		
		// Any driver or SQL failure while opening is rethrown as EQueueError with the dumped
		// cause, so construction fails rather than leaving statements unprepared.
		try {
			createConnection(file);
			dbInit();
			
		} catch (ClassNotFoundException e) {
			throw new EQueueError("Ошибка при инициализации подключения к БД или создании запросов. \n" + LoggingUtils.dumpThrowable(e));
		}catch (SQLException e) {
			throw new EQueueError("Ошибка при инициализации подключения к БД или создании запросов. \n" + LoggingUtils.dumpThrowable(e));
		}
		
	}
	
	public void writeObject(QueueElement obj) throws IOException, SQLException{
		synchronized (insertToDB) {
			long start = System.currentTimeMillis();
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			ObjectOutputStream objOutput = new ObjectOutputStream(byteOutput);
			objOutput.writeObject(obj);
			// Closing the object stream flushes its buffered data into byteOutput; reading
			// toByteArray before the close could miss the tail of the stream.
			objOutput.close();
			long mark1 = System.currentTimeMillis();
			insertToDB.setBytes(1, byteOutput.toByteArray());
			long mark2 = System.currentTimeMillis();
			insertToDB.execute();
			long mark3 = System.currentTimeMillis();
			// Times are wall-clock milliseconds. Only the total is compared with the limit; the
			// three parts are logged to show which step was slow.
			if ((mark3 - start) > FileQueueProxy.MAX_WORK_TIME)
				specialLog.info("Слишком долго работал метод время сериализации объекта ="
						+ (mark1 - start)
						+ ", время заполнения параметров запроса ="
						+ (mark2 - mark1)
						+ ", время выполнения запроса ="
						+ (mark3 - mark2)
						+ ", общее время работы =" + (mark3 - start));
		}
	}		
		
	public long getTagsInDBCount() throws SQLException{		
		Statement selectCount = connection.createStatement();
		 ResultSet rs = selectCount.executeQuery("select count(*) from tags");
		 long result = 0;
		// count(*) yields a single row, so the loop keeps its value; result stays 0 only if no row
		// comes back.
		while (rs.next()){
			result = rs.getLong(1);
		}
		selectCount.close();
		return result;	
	}
	
	public List<QueueElement> getBuffer() throws SQLException,
			ClassNotFoundException,  IOException {
		// min(id) is queried again while the start is 0, so a queue that was empty at startup
		// picks up its first row once one is written.
		if (bufferStartId == 0)
			selectFirstId();
		// Starting one below the window means an empty read leaves bufferEndId below
		// bufferStartId. removeBuffer then deletes an empty range and keeps the same start.
		bufferEndId = bufferStartId - 1;
		List<QueueElement> result = new ArrayList<QueueElement>();
		selectTags.setLong(1, bufferStartId);
		// Both bounds are inclusive, so a window spans bufferSize + 1 ids. With start 1 and
		// bufferSize 100, ids 1..101 are selected, and after removeBuffer the next window starts
		// at 102.
		selectTags.setLong(2, bufferStartId+bufferSize);
		log.finest("из БД будут запрошены теги с идентификаторами c "+bufferStartId+" по "+(bufferStartId+bufferSize));
		ResultSet rsTags = selectTags.executeQuery();
		while (rsTags.next()) {			
			long currentId = rsTags.getLong(1);
			// Tracking the maximum id seen, rather than counting rows, lets removeBuffer also
			// cover gaps and rows that failed to deserialize.
			bufferEndId = currentId > bufferEndId ? currentId : bufferEndId;		
			// получаем объект из его сериализованного представления
			byte[] tagAsByteArray = rsTags.getBytes(2);
			ByteArrayInputStream byteInp = new ByteArrayInputStream(tagAsByteArray);
			ObjectInputStream objInput = new ObjectInputStream(byteInp);
			try {
				result.add((QueueElement) objInput.readObject());
			} catch (ClassNotFoundException | ObjectStreamException e) {
				// строка, которую нельзя прочитать, удаляется вместе с окном, иначе очередь встанет
				log.warning("Не удалось прочитать объект id=" + currentId + ", он будет удалён из БД\n"
						+ LoggingUtils.dumpThrowable(e));
			} finally {
				objInput.close();
			}
		}
		// Set even when nothing was read, so a following removeBuffer always runs once.
		bufferRead = true;
		return result;
	}
	
	public void removeBuffer() throws SQLException{
		// Without a getBuffer since the last removal this does nothing, so a second call cannot
		// delete a window that was never read.
		if (bufferRead){	
			deleteTags.setLong(1, bufferStartId);
			deleteTags.setLong(2, bufferEndId);
			deleteTags.execute();
			connection.commit();
			// The next window begins just after the highest id that was read.
			bufferStartId = bufferEndId+1;
			bufferRead = false;
		}
		
	}
	
	public void close(){
		if (connection != null) {
			try {
				// SHUTDOWN is the HSQLDB command that closes the database and writes its files
				// before the JDBC connection is closed. Failures are only logged, never thrown.
				connection.createStatement().execute("SHUTDOWN");
				connection.close();
				
			} catch (SQLException e) {
				log.info("Ошибка при закрытии соединения с БД! \n"
						+ LoggingUtils.dumpThrowable(e));
			}
			
		}
	}
		
	
	private void createConnection(File file) throws ClassNotFoundException, SQLException {
		Properties connInfo = new Properties();
		// Credentials and encoding come from JVM system properties, with these values as
		// fallbacks.
		connInfo.put("user", System.getProperty("user", "sa"));
		connInfo.put("password", System.getProperty("password", ""));
		connInfo.put("useUnicode", System.getProperty("useUnicode", "true"));
		connInfo.put("characterEncoding", System.getProperty(
				"characterEncoding", "cp1251"));
		Class.forName("org.hsqldb.jdbcDriver");
		// Database files live in the db subdirectory of the given directory, under the base name
		// tags_db.
		connection = DriverManager.getConnection("jdbc:hsqldb:file:"+
				file.getAbsolutePath()+ File.separator +"db"+File.separator+"tags_db",connInfo);
	}
	
	private void dbInit() throws SQLException{
		 Statement stmt = connection.createStatement();
		 ResultSet rs = stmt.executeQuery("select table_name from information_schema.system_tables where table_type='TABLE'");
		 boolean tableExist = false;
		 while (rs.next()){
			 // Compared ignoring case because unquoted SQL identifiers are stored in upper case.
			 if (rs.getString(1).equalsIgnoreCase("tags")){
				 tableExist = true;
			 } 
		 }
		 if (!tableExist){
			 Statement createTbl = connection.createStatement();
			 createTbl.execute("create table tags ("+
			 		"id BIGINT generated by default as identity (start with 1), tag BINARY not null, primary key (id)"+
			 		")");
			
		 }
		 // Passing null for the identity column lets the database assign the next id.
		 insertToDB = connection.prepareStatement("insert into tags values(null,?)");
		 selectTags = connection.prepareStatement("select * from tags where id>= ? and id<=?");
		 deleteTags = connection.prepareStatement("delete from tags where id>= ? and id<=?");
		 // Sets bufferStartId before the first getBuffer call.
		 selectFirstId();
	}
	
	private void selectFirstId() throws SQLException{
		Statement selectId = connection.createStatement();
		ResultSet ids = selectId.executeQuery("select min(id) from tags");
		while (ids.next()){
			bufferStartId = ids.getLong(1);
		}
		selectId.close();
		
	}
	

}
