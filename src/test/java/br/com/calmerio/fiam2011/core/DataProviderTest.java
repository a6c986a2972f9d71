/*
 * Exercises DataProvider through the application's ContentResolver under Robolectric. The tests
 * cover inserting, querying, updating and deleting version rows, a rejected insert, and search
 * suggestions for companies and speakers. versionOf reads one entity's version string and relies
 * on the provider returning null for an empty result and a cursor already on its first row.
 */
package br.com.calmerio.fiam2011.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private String versionOf(String entity) {
		Cursor cursor = resolver.query(DataProvider.VersionTable.CONTENT_URI, null, "entity = ?", new String[] { entity }, null);
		if (cursor == null) {
			return null;
		}
		// No moveToFirst: the value is read at the position the provider's cursor starts on.
		String version = cursor.getString(cursor.getColumnIndex("version"));
		cursor.close();
		return version;
	}

	@Test
	public void insertQueryUpdateAndDeleteOnAPlainTable() {
		ContentValues values = new ContentValues();
		values.put("entity", "Company");
		values.put("version", "3");
		assertNotNull(resolver.insert(DataProvider.VersionTable.CONTENT_URI, values));
		assertEquals("3", versionOf("Company"));

		values.put("version", "4");
		// update and delete each report one affected row for the single match.
		assertEquals(1, resolver.update(DataProvider.VersionTable.CONTENT_URI, values, "entity = ?", new String[] { "Company" }));
		assertEquals("4", versionOf("Company"));

		assertEquals(1, resolver.delete(DataProvider.VersionTable.CONTENT_URI, "entity = ?", new String[] { "Company" }));
		// an empty result is null, not an empty cursor
		assertNull(versionOf("Company"));
	}

	@Test
	public void aFailedInsertReturnsNullAndWritesNoOtherTable() {
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("name", "Centro de Convenções");
		assertNotNull(resolver.insert(DataProvider.LocalTable.CONTENT_URI, values));
		// the same primary key again; photo, a later table, has both columns too
		assertNull(resolver.insert(DataProvider.LocalTable.CONTENT_URI, values));
		// A null query result means the photo table has no rows, so the failed insert wrote
		// nothing there.
		assertNull(resolver.query(DataProvider.PhotoTable.CONTENT_URI, null, null, null, null));
	}

	@Test
	public void companyAndSpeakerSuggestionsMatchByPrefix() {
		// The same names and ids go into both tables; they are separate tables, so ids 1 to 3 do
		// not clash.
		for (Uri table : new Uri[] { DataProvider.CompanyTable.CONTENT_URI, DataProvider.SpeakerTable.CONTENT_URI }) {
			String[] names = { "Alfa", "Beta Alfa", "Altura" };
			for (int id = 1; id <= names.length; id++) {
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, names[id - 1]);
				resolver.insert(table, values);
			}
			// Suggestions are queried on the table's URI with search_suggest_query appended.
			Uri suggestions = Uri.withAppendedPath(table, SearchManager.SUGGEST_URI_PATH_QUERY);
			Cursor cursor = resolver.query(suggestions, new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 },
					SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ?", new String[] { "Al" }, "_id");
			assertEquals(2, cursor.getCount());
			assertEquals("Alfa", cursor.getString(0));
			// The suggestion's intent data id carries the row's _id as text; ordered by _id, the
			// matches come back as 1 then 3.
			assertEquals("1", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
			cursor.moveToNext();
			assertEquals("Altura", cursor.getString(0));
			assertEquals("3", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
			cursor.close();
		}
	}
}
