/*
 * Runs the event-data refresh off the main thread each time the service is started, then stops the
 * service with that start's id. updateAll fetches the server's version map once and walks eight
 * entity names in a fixed order, calling update for each. update picks the branch for that name
 * and compares versions; when the server's is newer it downloads the entity's array through
 * download, turns every row into an entity object (dates through toCalendar), persists them with
 * the entity's key columns and then stores the new version. A failure in one entity is logged and
 * the next entity is still tried; a failure to get the version map ends the run with nothing
 * written.
 */
package br.com.calmerio.fiam2011.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import br.com.calmerio.fiam2011.core.DataProvider;
import br.com.calmerio.fiam2011.entities.Company;
import br.com.calmerio.fiam2011.entities.Local;
import br.com.calmerio.fiam2011.entities.Message;
import br.com.calmerio.fiam2011.entities.Photo;
import br.com.calmerio.fiam2011.entities.Product;
import br.com.calmerio.fiam2011.entities.Schedule;
import br.com.calmerio.fiam2011.entities.Speaker;
import br.com.calmerio.fiam2011.entities.SpeakerSchedule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Atualiza a base de dados com os dados do servidor do evento. Em uma thread própria, lê
 * versions.json ({"Local": 1, ...}); para cada entidade cuja versão no servidor é maior que a
 * guardada, lê <Entidade>.json (um array de objetos, um por linha), grava as linhas e então a
 * versão. Uma entidade cujo download ou documento falha fica como estava. Ao fim o serviço se
 * encerra.
 */
public class UpdateDataService extends Service {

	private static final String TAG = "UpdateDataService";

	/**
	 * Base that download puts in front of each file name; the trailing slash makes the name a path
	 * segment, so "Local.json" lands directly under the structure directory.
	 */
	private static final String URL_STRUCTURE = "http://www.mapserver.example/fiam2011/structure/";

	/**
	 * Key columns passed to persistsInToDatabase for entities identified by their own id; the two
	 * link-style entities pass their pair of id columns instead.
	 */
	private static final String[] ID_KEY = { "_id" };

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding clients get no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// download blocks on the network, which Android refuses on the main thread, so the whole
		// run moves to a new thread and onStartCommand returns at once.
		new Thread() {
			@Override
			public void run() {
				try {
					updateAll();
				} finally {
					// In finally so the service also stops when updateAll throws an unchecked
					// exception; passing startId means the stop is ignored if a newer start has
					// arrived meanwhile, leaving that start's thread to stop it.
					stopSelf(startId);
				}
			}
		}.start();
		// If the process is killed mid-run the system does not restart the service; the next
		// explicit start runs the full check again.
		return START_NOT_STICKY;
	}

	private void updateAll() {
		JSONObject versions;
		try {
			// Without the version map no entity can be compared, so the run ends here with nothing
			// downloaded or written.
			versions = new JSONObject(download("versions.json"));
		} catch (Exception e) {
			Log.w(TAG, "versions.json: " + e);
			return;
		}
		// Referenced entities come earlier in this list: Local before Schedule (local_id), Company
		// before Product (company_id), Speaker and Schedule before SpeakerSchedule.
		String[] entities = { "Local", "Company", "Photo", "Speaker", "Schedule",
				"SpeakerSchedule", "Product", "Message" };
		for (String entity : entities) {
			try {
				// getInt throws JSONException when the map lacks this entity, e.g. {"Local": 2}
				// with no "Company"; that goes to the catch below and the loop moves on to Photo.
				update(entity, versions.getInt(entity));
			} catch (Exception e) {
				// Nada foi gravado para esta entidade: as linhas e a versão ficam como estavam.
				Log.w(TAG, entity + ": " + e);
			}
		}
	}

	/**
	 * Todas as linhas são lidas e montadas antes da primeira gravação, para que um documento com
	 * erro não deixe a entidade pela metade.
	 */
	private void update(String entity, int version) throws IOException, JSONException,
			ParseException {
		// The else-if chain matches one name and && short-circuits, so only the matching entity's
		// stored version is read; an equal or lower server version (server 3, stored 3) skips the
		// download, and an unknown name does nothing.
		if (entity.equals("Local") && version > Local.getVersionFromDatabase()) {
			// JSONArray's constructor throws JSONException if the body is not a JSON array, before
			// any row is built.
			JSONArray rows = new JSONArray(download("Local.json"));
			ArrayList<Local> locals = new ArrayList<Local>();
			for (int i = 0; i < rows.length(); i++) {
				// Each getX below throws JSONException on a missing key or a value of the wrong
				// type, aborting the whole entity; the document names the key "id", while the key
				// column given to persistsInToDatabase is "_id".
				JSONObject row = rows.getJSONObject(i);
				Local local = new Local();
				local.setId(row.getLong("id"));
				local.setName(row.getString("name"));
				local.setAddress(row.getString("address"));
				local.setLatitude(row.getDouble("latitude"));
				local.setLongitude(row.getDouble("longitude"));
				local.setPhoto(row.getString("photo"));
				local.setLogo(row.getString("logo"));
				locals.add(local);
			}
			// Rows are written one at a time; if a write throws, the version below is not stored,
			// so the next run still sees the server version as newer and processes the entity
			// again.
			for (Local local : locals) {
				local.persistsInToDatabase(DataProvider.LocalTable.CONTENT_URI, ID_KEY);
			}
			// Stored last, so the new version is recorded only after every row of this entity has
			// been written.
			Local.updateVersionInToDatabase(version);
		} else if (entity.equals("Company") && version > Company.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("Company.json"));
			ArrayList<Company> companies = new ArrayList<Company>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Company company = new Company();
				company.setId(row.getLong("id"));
				company.setName(row.getString("name"));
				company.setAddress(row.getString("address"));
				company.setCnpj(row.getString("cnpj"));
				company.setEmail(row.getString("email"));
				company.setPhoneNumber1(row.getString("phone_number_1"));
				company.setPhoneNumber2(row.getString("phone_number_2"));
				company.setFaxNumber(row.getString("fax_number"));
				company.setSite(row.getString("site"));
				company.setLatitude(row.getDouble("latitude"));
				company.setLongitude(row.getDouble("longitude"));
				company.setLine(row.getString("line"));
				company.setIsExhibitor(row.getBoolean("is_exhibitor"));
				companies.add(company);
			}
			for (Company company : companies) {
				company.persistsInToDatabase(DataProvider.CompanyTable.CONTENT_URI, ID_KEY);
			}
			Company.updateVersionInToDatabase(version);
		} else if (entity.equals("Photo") && version > Photo.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("Photo.json"));
			ArrayList<Photo> photos = new ArrayList<Photo>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Photo photo = new Photo();
				photo.setId(row.getLong("id"));
				photo.setName(row.getString("name"));
				photo.setURL(row.getString("url"));
				photos.add(photo);
			}
			for (Photo photo : photos) {
				photo.persistsInToDatabase(DataProvider.PhotoTable.CONTENT_URI, ID_KEY);
			}
			Photo.updateVersionInToDatabase(version);
		} else if (entity.equals("Speaker") && version > Speaker.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("Speaker.json"));
			ArrayList<Speaker> speakers = new ArrayList<Speaker>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Speaker speaker = new Speaker();
				speaker.setId(row.getLong("id"));
				speaker.setName(row.getString("name"));
				speaker.setCurriculumVitae(row.getString("curriculum_vitae"));
				speaker.setCompany(row.getString("company"));
				speaker.setEmail(row.getString("email"));
				speaker.setPhoto(row.getString("photo"));
				speakers.add(speaker);
			}
			for (Speaker speaker : speakers) {
				speaker.persistsInToDatabase(DataProvider.SpeakerTable.CONTENT_URI, ID_KEY);
			}
			Speaker.updateVersionInToDatabase(version);
		} else if (entity.equals("Schedule") && version > Schedule.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("Schedule.json"));
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Schedule schedule = new Schedule();
				schedule.setId(row.getLong("id"));
				schedule.setTitle(row.getString("title"));
				schedule.setDetails(row.getString("details"));
				schedule.setType(row.getString("type"));
				schedule.setDescription(row.getString("description"));
				// A ParseException from a malformed start or end propagates like a JSON error and
				// stops the entity before any write.
				schedule.setStart(toCalendar(row.getString("start")));
				schedule.setEnd(toCalendar(row.getString("end")));
				schedule.setLocalId(row.getLong("local_id"));
				schedules.add(schedule);
			}
			for (Schedule schedule : schedules) {
				schedule.persistsInToDatabase(DataProvider.ScheduleTable.CONTENT_URI, ID_KEY);
			}
			Schedule.updateVersionInToDatabase(version);
		} else if (entity.equals("SpeakerSchedule")
				&& version > SpeakerSchedule.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("SpeakerSchedule.json"));
			ArrayList<SpeakerSchedule> links = new ArrayList<SpeakerSchedule>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// The link needs only the two ids, so these Speaker and Schedule objects get
				// nothing but setId.
				Speaker speaker = new Speaker();
				speaker.setId(row.getLong("speaker_id"));
				Schedule schedule = new Schedule();
				schedule.setId(row.getLong("schedule_id"));
				SpeakerSchedule link = new SpeakerSchedule();
				link.setSpeaker(speaker);
				link.setSchedule(schedule);
				links.add(link);
			}
			for (SpeakerSchedule link : links) {
				// A link row is identified by its speaker_id and schedule_id pair rather than by
				// an _id.
				link.persistsInToDatabase(DataProvider.SpeakerScheduleTable.CONTENT_URI,
						new String[] { "speaker_id", "schedule_id" });
			}
			SpeakerSchedule.updateVersionInToDatabase(version);
		} else if (entity.equals("Product") && version > Product.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("Product.json"));
			ArrayList<Product> products = new ArrayList<Product>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				// The company is given only its id, which the product row refers to.
				Company company = new Company();
				company.setId(row.getLong("company_id"));
				Product product = new Product();
				product.setCompany(company);
				product.setNCM(row.getLong("ncm"));
				product.setName(row.getString("name"));
				product.setDescription(row.getString("description"));
				products.add(product);
			}
			for (Product product : products) {
				// A product has no id of its own here; company_id plus ncm is its key.
				product.persistsInToDatabase(DataProvider.ProductTable.CONTENT_URI,
						new String[] { "company_id", "ncm" });
			}
			Product.updateVersionInToDatabase(version);
		} else if (entity.equals("Message") && version > Message.getVersionFromDatabase()) {
			JSONArray rows = new JSONArray(download("Message.json"));
			ArrayList<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Message message = new Message();
				message.setId(row.getLong("id"));
				message.setContent(row.getString("content"));
				message.setDateTime(toCalendar(row.getString("date_time")));
				messages.add(message);
			}
			for (Message message : messages) {
				message.persistsInToDatabase(DataProvider.MessageTable.CONTENT_URI, ID_KEY);
			}
			Message.updateVersionInToDatabase(version);
		}
	}

	/**
	 * Datas do servidor no formato "2011-10-26T09:00" (hora local do evento).
	 */
	private static Calendar toCalendar(String dateTime) throws ParseException {
		// The pattern has no zone, and the formatter uses the device's default zone and locale, so
		// the text is read as wall-clock time in that zone; parse(String) stops after the minutes,
		// so trailing text such as seconds is ignored, while text that does not begin with the
		// pattern throws ParseException.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(dateTime));
		return calendar;
	}

	/**
	 * Lê o arquivo inteiro do servidor como UTF-8; uma resposta diferente de 200 é um erro.
	 */
	private static String download(String fileName) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL_STRUCTURE + fileName)
				.openConnection();
		try {
			// getResponseCode sends the request; any status but 200 becomes an IOException naming
			// the status and the file, e.g. "HTTP 404 Local.json", which the callers log per
			// entity.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + fileName);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Copies in 4096-byte chunks until read returns -1; the whole body is held in memory
			// before decoding.
			while ((read = in.read(buffer)) != -1) {
				content.write(buffer, 0, read);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return content.toString("UTF-8");
		} finally {
			// Runs on every path, including a non-200 status or a failed read.
			connection.disconnect();
		}
	}

}
