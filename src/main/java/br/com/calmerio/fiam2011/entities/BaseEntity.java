/*
 * Base for entities that save and read themselves through Main.ContentResolver(). A subclass fills
 * uniqueKeyValues and dataToDatabase in prepareDataToDatabase. persistsInToDatabase then looks the
 * row up by those key values and updates it if present, otherwise inserts it. The static helpers
 * read rows back as maps from column name to string value, which subclasses convert into objects.
 */
package br.com.calmerio.fiam2011.entities;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import br.com.calmerio.fiam2011.core.Main;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
abstract class BaseEntity extends Application {

	/**
	 * Must set both uniqueKeyValues and dataToDatabase; persistsInToDatabase calls it before
	 * building its query.
	 */
	abstract void prepareDataToDatabase();
	
	protected String[] uniqueKeyValues;
	protected ContentValues dataToDatabase;
	
	public boolean persistsInToDatabase(Uri entityURI, String[] uniqueKeyNames) {
		
		prepareDataToDatabase();
		
		// Builds one placeholder per key name, e.g. {"company_id", "ncm"} gives "company_id = ?
		// AND ncm = ?". Values bind by position, so uniqueKeyValues must follow the same order as
		// uniqueKeyNames.
		String whereClause = "";
		for (String fieldName : uniqueKeyNames) {
			if (!whereClause.equals("")) {
				whereClause += " AND ";
			}
			whereClause += fieldName+" = ?";
		}
		Cursor cursor = Main.ContentResolver().query(entityURI, uniqueKeyNames, whereClause, uniqueKeyValues, null);
		// Returns true only when the update touches at least one row or the insert returns a
		// non-null Uri.
		if (cursor != null && cursor.getCount() > 0){
			cursor.close();
			if (Main.ContentResolver().update(entityURI, dataToDatabase, whereClause, uniqueKeyValues) > 0) {
				return true;
			}					
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (Main.ContentResolver().insert(entityURI, dataToDatabase) != null) {
				return true;
			}
		}
		
		return false;
	}

	public boolean deleteFromDatabase() {
		
		prepareDataToDatabase();
		
		return false;	
	}
	
	/**
	 * Returns every column of the first matching row, or null when the query yields no cursor or
	 * no rows.
	 */
	protected static HashMap<String,String> getAnPersistedObjectFromDatabaseByUniqueKey(Uri entityURI, String[] uniqueKeyNames, String[] uniqueKeyValues) {
		String whereClause = "";
		for (String fieldName : uniqueKeyNames) {
			if (!whereClause.equals("")) {
				whereClause += " AND ";
			}
			whereClause += fieldName+" = ?";
		}
		Cursor cursor = Main.ContentResolver().query(entityURI, null, whereClause, uniqueKeyValues, null);
		if (cursor != null && cursor.getCount() > 0){
			if (cursor.moveToFirst()) {
				HashMap<String,String> object = new HashMap<String,String>();
				for (String column : cursor.getColumnNames()) {
					String data = cursor.getString(cursor.getColumnIndex(column));
	            	object.put(column, data);					
				}
	 			cursor.close();
				return object;				
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return null;
	}
	
	/**
	 * sortOrder takes at most one value, passed as the sort argument, or null when omitted.
	 * Returns an empty list, never null, when nothing matches.
	 */
	protected static ArrayList<HashMap<String,String>> getPersistedObjectsByQueryInDatabase(Uri entityURI, String selection, String [] selectionArgs, String... sortOrder) {
		ArrayList<HashMap<String,String>> persistedObjects = new ArrayList<HashMap<String,String>>();
		
		assert sortOrder.length <= 1;

		String sort;
		
		if (sortOrder.length > 0) {
			sort = sortOrder[0];			
		} else {
			sort = null;
		}
			
		Cursor cursor = Main.ContentResolver().query(entityURI,null , selection, selectionArgs, sort);
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					HashMap<String,String> object = new HashMap<String,String>();
	                for (String column : cursor.getColumnNames()) {
	                    String data = cursor.getString(cursor.getColumnIndex(column));
	                    object.put(column, data);
	                }
	                persistedObjects.add(object);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return persistedObjects;
	}
	/**
	 * Same row-to-map conversion as the query helper, over every row of entityURI with no filter
	 * or sort.
	 */
	protected static ArrayList<HashMap<String,String>> getAllPersistedObjectsInDatabase(Uri entityURI) {
		ArrayList<HashMap<String,String>> persistedObjects = new ArrayList<HashMap<String,String>>();
		Cursor cursor = Main.ContentResolver().query(entityURI,null , null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					HashMap<String,String> object = new HashMap<String,String>();
	                for (String column : cursor.getColumnNames()) {
	                    String data = cursor.getString(cursor.getColumnIndex(column));
	                    object.put(column, data);
	                }
	                persistedObjects.add(object);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return persistedObjects;
	}

}
