/*
 * Stores a Company and a Schedule under id 7 with "_id" as the unique key, reads them back by that
 * key, and checks that their fields and start and end times come back unchanged. The bookmark flag
 * reads null until a bookmark call is made, true after addToBookmarks and false after
 * removeFromBookmarks. A query on is_bookmark with the argument "1" counts the bookmarked rows.
 */
package br.com.calmerio.fiam2011.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Company and Schedule stored and read back: fields, dates and the bookmark flag. */
@RunWith(RobolectricTestRunner.class)
public class CompanyScheduleTest {

	/**
	 * The lookup takes string arguments, so the id 7 given to both entities is written here as
	 * "7".
	 */
	private static final String[] KEY = { "7" };

	@Test
	public void companyIsReadBackAndItsBookmarkIsStored() {
		Company company = new Company();
		company.setId(7);
		company.setName("Alfa Ltda");
		// An empty phone number must come back as "" and not null, as checked further down.
		company.setPhoneNumber2("");
		company.setSite("alfa.example");
		company.setLatitude(-3.1);
		company.setIsExhibitor(true);
		assertTrue(company.persistsInToDatabase(DataProvider.CompanyTable.CONTENT_URI, new String[] { "_id" }));

		Company read = Company.getInstanceFromDatabaseByUniqueKey(KEY);
		assertEquals("Alfa Ltda", read.getName());
		assertEquals("", read.getPhoneNumber2());
		assertEquals("alfa.example", read.getSite());
		// A freshly stored company has never been bookmarked, so the flag is null rather than
		// false.
		assertNull(read.isBookmark());
		// An id with no row gives null instead of throwing.
		assertNull(Company.getInstanceFromDatabaseByUniqueKey(new String[] { "8" }));

		read.addToBookmarks();
		assertTrue(Company.getInstanceFromDatabaseByUniqueKey(KEY).isBookmark());
		// The is_bookmark column holds "1" for a bookmarked row, so this query finds exactly the
		// bookmarked company.
		assertEquals(1, Company.getInstancesFromDatabaseByQuery("is_bookmark = ?", new String[] { "1" }, null).size());
		read.removeFromBookmarks();
		assertFalse(Company.getInstanceFromDatabaseByUniqueKey(KEY).isBookmark());
		assertEquals(0, Company.getInstancesFromDatabaseByQuery("is_bookmark = ?", new String[] { "1" }, null).size());
	}

	@Test
	public void scheduleDatesAndBookmarkSurviveTheRoundTrip() {
		Calendar start = new GregorianCalendar(2011, Calendar.OCTOBER, 27, 14, 35);
		Calendar end = new GregorianCalendar(2011, Calendar.OCTOBER, 27, 16, 5);
		Schedule schedule = new Schedule();
		schedule.setId(7);
		schedule.setType("Seminários");
		schedule.setStart(start);
		schedule.setEnd(end);
		schedule.persistsInToDatabase(DataProvider.ScheduleTable.CONTENT_URI, new String[] { "_id" });

		Schedule read = Schedule.getInstanceFromDatabaseByUniqueKey(KEY);
		assertEquals("Seminários", read.getType());
		// Comparing milliseconds checks that the 14:35 time survives as well as the date.
		assertEquals(start.getTimeInMillis(), read.getStart().getTimeInMillis());
		assertEquals(end.getTimeInMillis(), read.getEnd().getTimeInMillis());
		assertNull(read.isBookmark());

		read.addToBookmarks();
		assertEquals(1, Schedule.getInstancesFromDatabaseByQuery("is_bookmark = ?", new String[] { "1" }, null).size());
		read.removeFromBookmarks();
		// Reads through the whole table instead of by key; this is the only schedule the test
		// stores.
		read = Schedule.getAllFromDatabase().get(0);
		assertFalse(read.isBookmark());
		assertEquals(start.getTimeInMillis(), read.getStart().getTimeInMillis());
	}
}
