package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Persists through BaseEntity using "_id" as its only unique key. start and end are stored as
 * "yyyy-MM-dd HH:mm:ss" text in the default time zone, and read back from it.
 */
public class Schedule extends BaseEntity {

	/**
	 * Used both to write and to read. Changing it makes rows stored with the old pattern read back
	 * with null dates.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private long id;
	private String title;
	private String details;
	private String type;
	private String description;
	private Calendar start;
	private Calendar end;
	/**
	 * Stays 0 when the row had no local_id, and prepareDataToDatabase then writes 0 rather than
	 * NULL.
	 */
	private long localId;
	/**
	 * Boolean rather than boolean so that null can mean the bookmark state was never read from the
	 * database.
	 */
	private Boolean isBookmark;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Calendar getStart() {
		return this.start;
	}

	public void setStart(Calendar start) {
		this.start = start;
	}

	public Calendar getEnd() {
		return this.end;
	}

	public void setEnd(Calendar end) {
		this.end = end;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	/**
	 * @return o Local de local_id, ou null quando não há esse Local na base
	 */
	public Local getLocal() {
		// Queries the database on every call; nothing is cached on this object.
		return Local.getInstanceFromDatabaseByUniqueKey(new String[] { String
				.valueOf(this.localId) });
	}

	protected void setIsBookmark(Boolean isBookmark) {
		this.isBookmark = isBookmark;
	}

	/**
	 * Adiciona o objeto aos itens bookmarkeados e o persiste novamente na
	 * base de dados do aplicativo
	 */
	public void addToBookmarks() {
		this.isBookmark = true;
		this.persistsInToDatabase(DataProvider.ScheduleTable.CONTENT_URI,
				new String[] { "_id" });
	}

	/**
	 * Indica se o Schedule é um item bookmarkeado; null quando o estado não
	 * foi lido da base de dados.
	 */
	public Boolean isBookmark() {
		return this.isBookmark;
	}

	/**
	 * Remove o objeto dos itens bookmarkeados e o persiste novamente na
	 * base de dados do aplicativo
	 */
	public void removeFromBookmarks() {
		this.isBookmark = false;
		this.persistsInToDatabase(DataProvider.ScheduleTable.CONTENT_URI,
				new String[] { "_id" });
	}

	/**
	 * Returns -1 when no version row exists for "Schedule".
	 */
	public static int getVersionFromDatabase() {
		return Version.getVersionFromDatabase(Schedule.class.getSimpleName());
	}

	public static boolean updateVersionInToDatabase(int version) {
		return Version.updateVersionInToDatabase(Schedule.class.getSimpleName(),
				version);
	}

	public static ArrayList<Schedule> getInstancesFromDatabaseByQuery(
			String selection, String[] selectionArgs, String sortOrder) {
		return Schedule.databaseDataToObject(BaseEntity.getPersistedObjectsByQueryInDatabase(
				DataProvider.ScheduleTable.CONTENT_URI, selection, selectionArgs, sortOrder));
	}

	/**
	 * Looks up one row by "_id"; returns null when no row matches.
	 */
	public static Schedule getInstanceFromDatabaseByUniqueKey(
			String[] uniqueKeyValues) {
		Schedule schedule = null;
		String[] uniqueKeyNames = { "_id" };
		HashMap<String, String> persistedObject = BaseEntity
				.getAnPersistedObjectFromDatabaseByUniqueKey(
						DataProvider.ScheduleTable.CONTENT_URI, uniqueKeyNames,
						uniqueKeyValues);
		if (persistedObject != null) {
			ArrayList<HashMap<String, String>> databaseResult = new ArrayList<HashMap<String, String>>();
			databaseResult.add(persistedObject);
			// One row in gives exactly one Schedule out, so get(0) always exists here.
			schedule = Schedule.databaseDataToObject(databaseResult).get(0);
		}
		return schedule;
	}

	/**
	 * Retorna todas as programações persistidas na base de dados da aplicação
	 */
	public static ArrayList<Schedule> getAllFromDatabase() {
		return Schedule.databaseDataToObject(BaseEntity
				.getAllPersistedObjectsInDatabase(DataProvider.ScheduleTable.CONTENT_URI));
	}

	/**
	 * Recupera todos os objetos Speaker relacionados com esse Schedule, pela
	 * tabela speaker_schedule. Um speaker_id sem Speaker acrescenta null.
	 */
	public ArrayList<Speaker> getAllSpeakersForThisScheduleFromDatabase() {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		ArrayList<HashMap<String, String>> persistedObjects = BaseEntity
				.getPersistedObjectsByQueryInDatabase(
						DataProvider.SpeakerScheduleTable.CONTENT_URI,
						"schedule_id = ?",
						new String[] { String.valueOf(this.id) });
		for (HashMap<String, String> persistedObject : persistedObjects) {
			// One extra query per speaker_schedule row. Speakers come in the order the link rows
			// are returned.
			speakers.add(Speaker.getInstanceFromDatabaseByUniqueKey(new String[] { persistedObject
					.get("speaker_id") }));
		}
		return speakers;
	}

	private static String calendarToText(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		// A new formatter per call, since SimpleDateFormat holds state and is not thread-safe.
		// Seconds are the finest unit kept: 10:30:15.250 is written as 10:30:15 and reads back
		// without the 250 ms. The default time zone is used, so a change of device zone shifts the
		// times read back.
		return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
	}

	/**
	 * Text that is null or not in DATE_PATTERN gives null.
	 */
	private static Calendar textToCalendar(String text) {
		if (text == null) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			// parse is lenient by default and reads from the start of text. Out-of-range fields
			// roll over and trailing text is ignored instead of failing.
			calendar.setTime(new SimpleDateFormat(DATE_PATTERN).parse(text));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Every row must carry a numeric "_id"; a missing is_bookmark keeps null.
	 */
	protected static ArrayList<Schedule> databaseDataToObject(
			ArrayList<HashMap<String, String>> databaseResultQuery) {
		ArrayList<Schedule> schedules = new ArrayList<Schedule>();
		for (HashMap<String, String> persistedObject : databaseResultQuery) {
			Schedule schedule = new Schedule();
			schedule.setId(Long.parseLong(persistedObject.get("_id")));
			schedule.setTitle(persistedObject.get("title"));
			schedule.setDetails(persistedObject.get("details"));
			schedule.setType(persistedObject.get("type"));
			schedule.setDescription(persistedObject.get("description"));
			// A missing or unparseable start or end leaves that field null.
			schedule.setStart(textToCalendar(persistedObject.get("start")));
			schedule.setEnd(textToCalendar(persistedObject.get("end")));
			if (persistedObject.get("local_id") != null) {
				schedule.setLocalId(Long.parseLong(persistedObject.get("local_id")));
			}
			if (persistedObject.get("is_bookmark") != null) {
				schedule.setIsBookmark(Integer.parseInt(persistedObject
						.get("is_bookmark")) > 0);
			}
			schedules.add(schedule);
		}
		return schedules;
	}

	/**
	 * Every column is written, with null values written explicitly, so persisting overwrites stale
	 * values instead of leaving them as they were.
	 */
	@Override
	void prepareDataToDatabase() {
		this.uniqueKeyValues = new String[] { String.valueOf(this.id) };
		this.dataToDatabase = new ContentValues();
		this.dataToDatabase.put("_id", this.id);
		this.dataToDatabase.put("title", this.title);
		this.dataToDatabase.put("details", this.details);
		this.dataToDatabase.put("type", this.type);
		this.dataToDatabase.put("description", this.description);
		// A null Calendar becomes null text, written as NULL.
		this.dataToDatabase.put("start", calendarToText(this.start));
		this.dataToDatabase.put("end", calendarToText(this.end));
		// localId is a long, so it is always written as a number, never NULL.
		this.dataToDatabase.put("local_id", this.localId);
		this.dataToDatabase.put("is_bookmark", this.isBookmark);
	}

}
