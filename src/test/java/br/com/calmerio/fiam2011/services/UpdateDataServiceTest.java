/*
 * Runs UpdateDataService under Robolectric against StandInServer, which serves the JSON files
 * under the SERVED folder, then checks the database through the entities and the content resolver.
 * The first test compares each stored version and row count with versions.json and the per-entity
 * files, then spot-checks fields read back through the entities. The second shows that an equal
 * version is skipped while a lower one is fetched again. The third runs with no server and expects
 * stored rows and versions untouched. Expectations are read from the served files on disk, so they
 * follow whatever those files hold.
 */
package br.com.calmerio.fiam2011.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import br.com.calmerio.fiam2011.activities.FiamActivity;
import br.com.calmerio.fiam2011.core.DataProvider;
import br.com.calmerio.fiam2011.core.Main;
import br.com.calmerio.fiam2011.entities.Company;
import br.com.calmerio.fiam2011.entities.Local;
import br.com.calmerio.fiam2011.entities.Message;
import br.com.calmerio.fiam2011.entities.Photo;
import br.com.calmerio.fiam2011.entities.Product;
import br.com.calmerio.fiam2011.entities.Schedule;
import br.com.calmerio.fiam2011.entities.Speaker;
import br.com.calmerio.fiam2011.entities.SpeakerSchedule;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class UpdateDataServiceTest {

	/**
	 * A relative path, so the tests must run from the project root, as StandInServer's default
	 * root also needs.
	 */
	private static final String SERVED = "stubs/www.mapserver.example/fiam2011/structure/";

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	private static String served(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(SERVED + file)), StandardCharsets.UTF_8);
	}

	/** Runs the service as Android would and waits (at most 30 s) until it stops itself. */
	private static void run(Intent intent) throws Exception {
		ServiceController<UpdateDataService> service = Robolectric.buildService(UpdateDataService.class, intent)
				.create().startCommand(0, 1);
		// The service works on another thread; polling every 100 ms for at most 300 rounds gives
		// it 30 seconds to call stopSelf.
		for (int i = 0; i < 300 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			Thread.sleep(100);
		}
		assertTrue("the service ended", shadowOf(service.get()).isStoppedBySelf());
	}

	private static void run() throws Exception {
		run(new Intent(RuntimeEnvironment.getApplication(), UpdateDataService.class));
	}

	private static int count(Uri table) {
		Cursor cursor = Main.ContentResolver().query(table, null, null, null, null);
		// A null cursor counts as an empty table.
		int count = cursor == null ? 0 : cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	private static void rename(Uri table, String column, long id, String name) {
		ContentValues values = new ContentValues();
		values.put(column, name);
		// Only the row whose _id matches is changed.
		Main.ContentResolver().update(table, values, "_id = ?", new String[] { String.valueOf(id) });
	}

	@Test
	public void theStartStoresEveryServedEntityWithItsVersion() throws Exception {
		StandInServer.start(80);
		FiamActivity activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
		// Setting up the activity starts the update service; its recorded intent is run here.
		run(shadowOf(activity.getApplication()).getNextStartedService());

		JSONObject versions = new JSONObject(served("versions.json"));
		assertEquals(versions.getInt("Local"), Local.getVersionFromDatabase());
		assertEquals(versions.getInt("Company"), Company.getVersionFromDatabase());
		assertEquals(versions.getInt("Photo"), Photo.getVersionFromDatabase());
		assertEquals(versions.getInt("Speaker"), Speaker.getVersionFromDatabase());
		assertEquals(versions.getInt("Schedule"), Schedule.getVersionFromDatabase());
		assertEquals(versions.getInt("SpeakerSchedule"), SpeakerSchedule.getVersionFromDatabase());
		assertEquals(versions.getInt("Product"), Product.getVersionFromDatabase());
		assertEquals(versions.getInt("Message"), Message.getVersionFromDatabase());

		assertEquals(new JSONArray(served("Local.json")).length(), Local.getAllFromDatabase().size());
		assertEquals(new JSONArray(served("Company.json")).length(), Company.getAllFromDatabase().size());
		assertEquals(new JSONArray(served("Photo.json")).length(), Photo.getAllFromDatabase().size());
		assertEquals(new JSONArray(served("Speaker.json")).length(), Speaker.getAllFromDatabase().size());
		assertEquals(new JSONArray(served("Schedule.json")).length(), Schedule.getAllFromDatabase().size());
		// SpeakerSchedule rows are counted through the content URI rather than an entity list.
		assertEquals(new JSONArray(served("SpeakerSchedule.json")).length(),
				count(DataProvider.SpeakerScheduleTable.CONTENT_URI));
		assertEquals(new JSONArray(served("Product.json")).length(), Product.getAllFromDatabase().size());
		assertEquals(new JSONArray(served("Message.json")).length(), Message.getAllFromDatabase().size());

		// the rows come back through the entities as they were served
		Local fair = Local.getInstanceFromDatabaseByUniqueKey(new String[] { "8" });
		assertEquals(-3.1295, fair.getLatitude(), 1e-9);
		Company noContacts = Company.getInstanceFromDatabaseByUniqueKey(new String[] { "4" });
		// Company 4 is expected to come back with empty strings for its phone and fax numbers.
		assertEquals("", noContacts.getPhoneNumber1());
		assertEquals("", noContacts.getFaxNumber());
		Schedule seminar = Schedule.getInstanceFromDatabaseByUniqueKey(new String[] { "12" });
		assertEquals("Seminários", seminar.getType());
		// The start's day and minute are read in the Calendar's default time zone.
		assertEquals(28, seminar.getStart().get(Calendar.DAY_OF_MONTH));
		assertEquals(30, seminar.getStart().get(Calendar.MINUTE));
		assertEquals(8, seminar.getLocal().getId());
		assertEquals(2, seminar.getAllSpeakersForThisScheduleFromDatabase().size());
		assertEquals("Amazônia Eletrônicos Ltda", Product.getAllFromDatabase().get(0).getCompany().getName());
		Calendar first = Message.getAllFromDatabase().get(0).getDateTime();
		assertEquals(Calendar.OCTOBER, first.get(Calendar.MONTH));
		assertEquals(26, first.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void anEqualVersionIsLeftAloneAndARaisedOneReadAgain() throws Exception {
		StandInServer.start(80);
		run();
		// Both first rows get a local change, so the second run shows which tables were read
		// again. The company name sits in the suggest_text_1 column.
		rename(DataProvider.LocalTable.CONTENT_URI, "name", 1, "changed here");
		rename(DataProvider.CompanyTable.CONTENT_URI, "suggest_text_1", 1, "changed here");
		int served = Company.getVersionFromDatabase();
		// Only Company now looks older than the server's copy.
		Company.updateVersionInToDatabase(served - 1);

		run();

		// Local's stored version equals the served one, so its rows were not reread and the local
		// change survives.
		assertEquals("changed here", Local.getInstanceFromDatabaseByUniqueKey(new String[] { "1" }).getName());
		assertEquals("Amazônia Eletrônicos Ltda",
				Company.getInstanceFromDatabaseByUniqueKey(new String[] { "1" }).getName());
		// Rereading restores the served version and replaces rows rather than adding copies, so
		// the count still matches the file.
		assertEquals(served, Company.getVersionFromDatabase());
		assertEquals(new JSONArray(served("Company.json")).length(), Company.getAllFromDatabase().size());
	}

	@Test
	public void anUnreachableServerLeavesTheStoredDataAsItWas() throws Exception {
		// No server is started in this test, so every request fails. The @After stop then finds
		// nothing to stop.
		Local local = new Local();
		local.setId(1);
		local.setName("stored before");
		local.persistsInToDatabase(DataProvider.LocalTable.CONTENT_URI, new String[] { "_id" });
		Local.updateVersionInToDatabase(0);

		run();

		assertEquals(0, Local.getVersionFromDatabase());
		assertEquals(1, Local.getAllFromDatabase().size());
		assertEquals("stored before", Local.getAllFromDatabase().get(0).getName());
		// A table whose version was never stored reads as -1.
		assertEquals(-1, Company.getVersionFromDatabase());
		assertEquals(0, count(DataProvider.CompanyTable.CONTENT_URI));
	}
}
