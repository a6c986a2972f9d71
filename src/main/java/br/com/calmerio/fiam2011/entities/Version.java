/*
 * Keeps one integer version per entity name in the version table, keyed on the "entity" column.
 * Entity classes pass their simple class name to the two static methods. A read returns -1 when no
 * row matches, and an update builds a Version object and persists it through BaseEntity.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.HashMap;

public class Version extends BaseEntity {

	private String entity_name;
	private int version;

	/**
	 * Construtor deve sempre receber o nome da entidade e a versão válida
	 * 
	 * @param entity_name
	 * @param version
	 */
	public Version(String entity_name, int version) {
		this.entity_name = entity_name;
		this.version = version;
	}

	protected static int getVersionFromDatabase(String entity) {
		// Stays -1 when no row matches the entity name.
		int version = -1;
		String[] uniqueKeyNames = { "entity" };
		String[] uniqueKeyValues = { entity };
		HashMap<String, String> persistedObject = BaseEntity
				.getAnPersistedObjectFromDatabaseByUniqueKey(
						DataProvider.VersionTable.CONTENT_URI, uniqueKeyNames,
						uniqueKeyValues);
		
		if (persistedObject != null) {
			// The column comes back as text, so a value that is not an integer throws
			// NumberFormatException.
			version = Integer.parseInt(persistedObject
					.get("version"));
		} 
		
		return version;
		
	}

	protected static boolean updateVersionInToDatabase(String entity,
			int version) {
		Version objVersion = new Version(entity, version);
		// The key name "entity" here lines up with the single key value set in
		// prepareDataToDatabase, so both must stay the same length and order.
		return objVersion.persistsInToDatabase(DataProvider.VersionTable.CONTENT_URI,
				new String[] { "entity" });
	}

	@Override
	void prepareDataToDatabase() {
		this.uniqueKeyValues = new String[] { entity_name };
		this.dataToDatabase = new ContentValues();
		this.dataToDatabase.put("entity", entity_name);
		// The version is stored as its decimal string, which getVersionFromDatabase parses back.
		this.dataToDatabase.put("version", String
				.valueOf(this.version));
	}

}
