/*
 * Stores Message, Photo, Product, SpeakerSchedule and Local entities with persistsInToDatabase and
 * reads them back. The columns passed as the unique key decide when a second persist updates the
 * existing row instead of adding one. Product uses company_id plus ncm as its key, and
 * SpeakerSchedule uses speaker_id plus schedule_id. The Company, Speaker or Schedule these rows
 * point to is stored first, so that reads can resolve it.
 */
package br.com.calmerio.fiam2011.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitiesPersistTest {

	@Test
	public void messageReadsBackItsDateAndTime() {
		Message message = new Message();
		message.setId(7);
		Calendar written = Calendar.getInstance();
		// Calendar.getInstance keeps the current seconds and milliseconds, so the checks below
		// cover only year through minute.
		written.set(2011, Calendar.OCTOBER, 26, 14, 5);
		message.setDateTime(written);
		message.persistsInToDatabase(DataProvider.MessageTable.CONTENT_URI, new String[] { "_id" });

		Calendar date = Message.getAllFromDatabase().get(0).getDateTime();
		assertEquals(2011, date.get(Calendar.YEAR));
		assertEquals(Calendar.OCTOBER, date.get(Calendar.MONTH));
		assertEquals(26, date.get(Calendar.DAY_OF_MONTH));
		assertEquals(14, date.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, date.get(Calendar.MINUTE));
	}

	@Test
	public void photoReadsBackNameAndUrl() {
		Photo photo = new Photo();
		photo.setId(3);
		photo.setName("Abertura");
		photo.setURL("http://www.mapserver.example/abertura.jpg");
		photo.persistsInToDatabase(DataProvider.PhotoTable.CONTENT_URI, new String[] { "_id" });

		Photo read = Photo.getAllFromDatabase().get(0);
		assertEquals(3, read.getId());
		assertEquals("Abertura", read.getName());
		assertEquals("http://www.mapserver.example/abertura.jpg", read.getURL());
	}

	@Test
	public void productIsKeyedByCompanyAndNcmAndReadsBackItsCompany() {
		Company company = new Company();
		company.setId(4);
		company.setName("Castanha do Norte");
		company.persistsInToDatabase(DataProvider.CompanyTable.CONTENT_URI, new String[] { "_id" });
		Product product = new Product();
		// The company is stored before the product, so a read of the product can fill in its
		// company's name.
		product.setCompany(company);
		product.setNCM(8012200L);
		product.setName("Castanha");
		product.setDescription("Sem casca");
		// With company 4 and ncm 8012200 as the key, the second persist below updates this row.
		// The result is one product with the new name, and the description it already had is kept.
		product.persistsInToDatabase(DataProvider.ProductTable.CONTENT_URI, new String[] { "company_id", "ncm" });
		product.setName("Castanha selecionada");
		product.persistsInToDatabase(DataProvider.ProductTable.CONTENT_URI, new String[] { "company_id", "ncm" });

		ArrayList<Product> products = Product.getAllFromDatabase();
		assertEquals(1, products.size());
		assertEquals("Castanha do Norte", products.get(0).getCompany().getName());
		// NCM is stored and returned as a Long object, so it is compared with Long.valueOf.
		assertEquals(Long.valueOf(8012200L), products.get(0).getNCM());
		assertEquals("Castanha selecionada", products.get(0).getName());
		assertEquals("Sem casca", products.get(0).getDescription());
	}

	@Test
	public void speakerScheduleLinksASpeakerToItsSchedulesOnce() {
		Speaker speaker = new Speaker();
		speaker.setId(2);
		speaker.setName("Ana");
		speaker.persistsInToDatabase(DataProvider.SpeakerTable.CONTENT_URI, new String[] { "_id" });
		Schedule schedule = new Schedule();
		schedule.setId(12);
		schedule.setTitle("Seminário");
		schedule.persistsInToDatabase(DataProvider.ScheduleTable.CONTENT_URI, new String[] { "_id" });
		SpeakerSchedule link = new SpeakerSchedule();
		link.setSpeaker(speaker);
		link.setSchedule(schedule);
		link.persistsInToDatabase(DataProvider.SpeakerScheduleTable.CONTENT_URI, new String[] { "speaker_id", "schedule_id" });
		// Persisting the same speaker and schedule pair twice must still leave a single link.
		link.persistsInToDatabase(DataProvider.SpeakerScheduleTable.CONTENT_URI, new String[] { "speaker_id", "schedule_id" });

		// Finds speaker 2's schedules through the link table, so the duplicate persist above would
		// show up here as two rows.
		ArrayList<Schedule> schedules = speaker.getAllSchedulesForThisSpeakerFromDatabase();
		assertEquals(1, schedules.size());
		assertEquals("Seminário", schedules.get(0).getTitle());
	}

	@Test
	public void localReadsBackItsCoordinatesAndIsUpdatedInPlace() {
		Local local = new Local();
		local.setId(8);
		local.setName("Pavilhão");
		local.setAddress("Av. Rodrigo Otávio, 3555");
		local.setLatitude(-3.1295);
		local.setLongitude(-59.9797);
		local.persistsInToDatabase(DataProvider.LocalTable.CONTENT_URI, new String[] { "_id" });
		Local read = Local.getInstanceFromDatabaseByUniqueKey(new String[] { "8" });
		assertEquals("Av. Rodrigo Otávio, 3555", read.getAddress());
		// A tolerance of 1e-9 allows for rounding when the double is stored.
		assertEquals(-3.1295, read.getLatitude(), 1e-9);
		assertEquals(-59.9797, read.getLongitude(), 1e-9);

		local.setName("Pavilhão de Exposições");
		// Persisting again under _id 8 writes null over -3.1295, and the row count stays at 1.
		local.setLatitude(null);
		local.persistsInToDatabase(DataProvider.LocalTable.CONTENT_URI, new String[] { "_id" });
		assertEquals(1, Local.getAllFromDatabase().size());
		read = Local.getInstanceFromDatabaseByUniqueKey(new String[] { "8" });
		assertEquals("Pavilhão de Exposições", read.getName());
		assertNull(read.getLatitude());
	}
}
