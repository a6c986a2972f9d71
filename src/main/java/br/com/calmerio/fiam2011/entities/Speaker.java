package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Persists through BaseEntity using "_id" as its only unique key. The name is stored in the
 * "suggest_text_1" column, which is also the column that lists sort by.
 */
public class Speaker extends BaseEntity {

	private long id;
	private String name;
	private String curriculumVitae;
	private String company;
	private String email;
	private String photo;
	/**
	 * Boolean rather than boolean so that null can mean the bookmark state was never read from the
	 * database.
	 */
	private Boolean isBookmark;

	/**
	 * @return the id
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the curriculumVitae
	 */
	public String getCurriculumVitae() {
		return this.curriculumVitae;
	}

	/**
	 * @param curriculumVitae
	 *            the curriculumVitae to set
	 */
	public void setCurriculumVitae(String curriculumVitae) {
		this.curriculumVitae = curriculumVitae;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return this.company;
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return this.email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the photo
	 */
	public String getPhoto() {
		return this.photo;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	/**
	 * @param isBookmark
	 *            the isBookmark to set
	 */
	protected void setIsBookmark(Boolean isBookmark) {
		this.isBookmark = isBookmark;
	}

	/**
	 * Adiciona o objeto aos itens bookmarkeados e o persiste novamente na
	 * base de dados do aplicativo
	 */
	public void addToBookmarks() {
		// The flag is set before persisting because prepareDataToDatabase reads this field when it
		// builds the row.
		this.isBookmark = true;
		this.persistsInToDatabase(DataProvider.SpeakerTable.CONTENT_URI,
				new String[] { "_id" });
	}

	/**
	 * Indica se o objeto Speaker corrente é um item bookmarkeado ou não.
	 * 
	 * Se retornar null significa que o objeto não foi provavelmente persistido
	 * na base de dados e por isso é melhor evitar conclusões equivocadas em
	 * situações desse assim
	 * 
	 * @return boolean
	 */
	public Boolean isBookmark() {
		return this.isBookmark;
	}

	/**
	 * Remove o objeto aos itens bookmarkeados e o persiste novamente na
	 * base de dados do aplicativo
	 */	
	public void removeFromBookmarks() {
		this.isBookmark = false;
		this.persistsInToDatabase(DataProvider.SpeakerTable.CONTENT_URI,
				new String[] { "_id" });
	}

	
	/**
	 * Returns -1 when no version row exists for "Speaker".
	 */
	public static int getVersionFromDatabase() {
		return Version.getVersionFromDatabase(Speaker.class.getSimpleName());
	}

	public static ArrayList<Speaker> getInstancesFromDatabaseByQuery(
			String selection, String[] selectionArgs, String sortOrder) {
		ArrayList<HashMap<String, String>> databaseResult;
		databaseResult = BaseEntity.getPersistedObjectsByQueryInDatabase(
				DataProvider.SpeakerTable.CONTENT_URI, selection, selectionArgs, sortOrder);
		return Speaker.databaseDataToObject(databaseResult);
	}

	public static boolean updateVersionInToDatabase(int version) {
		return Version.updateVersionInToDatabase(Speaker.class.getSimpleName(),
				version);
	}

	/**
	 * Recupera um objeto da base de dados solicitando um ou mais campos
	 * indicados como chave única
	 * 
	 * @param uniqueKeyValues
	 *            Valores referentes à chave única para fazer a pesquisa (em
	 *            mesma ordem de uniqueKeyNames)
	 * @return Speaker Objeto do tipo Speaker correspondente ao resultado da
	 *         pesquisa
	 */
	public static Speaker getInstanceFromDatabaseByUniqueKey(
			String[] uniqueKeyValues) {
		// Stays null when no row matches the given "_id" values.
		Speaker speaker = null;
		String[] uniqueKeyNames = { "_id" };
		HashMap<String, String> persistedObject = BaseEntity
				.getAnPersistedObjectFromDatabaseByUniqueKey(
						DataProvider.SpeakerTable.CONTENT_URI, uniqueKeyNames,
						uniqueKeyValues);
		if (persistedObject != null) {
			ArrayList<HashMap<String, String>> databaseResult = new ArrayList<HashMap<String, String>>();
			databaseResult.add(persistedObject);
			// A one-element list is built so the single row goes through the same mapping as query
			// results, and get(0) then always exists.
			speaker = Speaker.databaseDataToObject(databaseResult).get(0);
		}
		return speaker;
	}

	/**
	 * Recupera todos os objetos Schedule relacionados com esse objeto Speaker
	 * instanciado
	 * 
	 * @return ArrayList<Schedule> Uma lista com todas os objetos do tipo
	 *         Schedule relacionados a esse Speaker
	 */
	public ArrayList<Schedule> getAllSchedulesForThisSpeakerFromDatabase() {
		ArrayList<Schedule> schedules = new ArrayList<Schedule>();
		// This is a selection on the speaker/schedule join table, not a unique key. It can match
		// any number of rows, including none.
		String scheduleUniqueKeyNames = "speaker_id = ?";
		String[] scheduleUniqueKeyValues = { String.valueOf(this.id) };

		ArrayList<HashMap<String, String >> persistedObjects = 
			BaseEntity.getPersistedObjectsByQueryInDatabase(
                          DataProvider.SpeakerScheduleTable.CONTENT_URI, scheduleUniqueKeyNames,
			  scheduleUniqueKeyValues);
		for (HashMap<String, String> persistedObject : persistedObjects) {
			// One extra lookup is made per join row. A schedule_id with no matching Schedule row
			// adds null to the result.
			Schedule schedule = Schedule
					.getInstanceFromDatabaseByUniqueKey(new String[] { persistedObject
							.get("schedule_id") });
			schedules.add(schedule);
		}
		return schedules;
	}

	protected static ArrayList<HashMap<String, String>> getAllPersistedObjectsInDatabase() {
		return BaseEntity.getAllPersistedObjectsInDatabase(DataProvider.SpeakerTable.CONTENT_URI);
	}

	/**
	 * Retorna todos os palestrantes persistidos na base de dados da aplicação
	 * 
	 * @return ArrayList<Speaker> Uma lista com os speakers
	 */
	public static ArrayList<Speaker> getAllFromDatabase() {
		return Speaker.databaseDataToObject(Speaker
				.getAllPersistedObjectsInDatabase());
	}

	/**
	 * Every row must carry a numeric "_id", otherwise parseLong throws and the whole conversion
	 * fails.
	 */
	protected static ArrayList<Speaker> databaseDataToObject(
			ArrayList<HashMap<String, String>> databaseResultQuery) {
		ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		for (HashMap<String, String> persistedObject : databaseResultQuery) {
			Speaker speaker = new Speaker();
			speaker.setId(Long
					.parseLong(persistedObject.get("_id")));
			speaker.setName(persistedObject
					.get("suggest_text_1"));
			speaker.setCurriculumVitae(persistedObject
					.get("curriculum_vitae"));
			speaker.setCompany(persistedObject.get("company"));
			speaker.setEmail(persistedObject.get("email"));
			speaker.setPhoto(persistedObject.get("photo"));
			// A missing is_bookmark keeps null, so isBookmark() can tell "unknown" apart from
			// false. Any positive stored value counts as bookmarked.
			if (persistedObject.get("is_bookmark") != null) {
				speaker.setIsBookmark(Integer.parseInt(persistedObject
						.get("is_bookmark")) > 0);
			} else {
				speaker.setIsBookmark(null);
			}
			speakers.add(speaker);
		}
		return speakers;
	}

	/**
	 * Every column is written, with null values written explicitly, so persisting overwrites stale
	 * values instead of leaving them as they were.
	 */
	@Override
	void prepareDataToDatabase() {
		// The unique key values in that order for (_id)
		this.uniqueKeyValues = new String[] { String.valueOf(this.id) };
		this.dataToDatabase = new ContentValues();
		this.dataToDatabase.put("_id", this.id);
		if (this.name != null) {
			this.dataToDatabase.put("suggest_text_1", this.name);
		} else {
			this.dataToDatabase.putNull("suggest_text_1");
		}
		if (this.curriculumVitae != null) {
			this.dataToDatabase.put("curriculum_vitae",
					this.curriculumVitae);
		} else {
			this.dataToDatabase.putNull("curriculum_vitae");
		}
		if (this.email != null) {
			this.dataToDatabase.put("email", this.email);
		} else {
			this.dataToDatabase.putNull("email");
		}
		if (this.photo != null) {
			this.dataToDatabase.put("photo", this.photo);
		} else {
			this.dataToDatabase.putNull("photo");
		}
		if (this.isBookmark != null) {
			this.dataToDatabase.put("is_bookmark", this.isBookmark);
		} else {
			this.dataToDatabase.putNull("is_bookmark");
		}
		if (this.company != null) {
			this.dataToDatabase.put("company", this.company);
		} else {
			this.dataToDatabase.putNull("company");
		}
	}

}
