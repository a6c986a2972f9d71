/*
 * Maps a company row, reached through DataProvider.CompanyTable's content URI, to and from a
 * Company object. Static readers take rows from BaseEntity as maps of column name to text and turn
 * each into a Company through databaseDataToObject. The bookmark methods change the flag and then
 * call persistsInToDatabase with "_id" as the key column; prepareDataToDatabase is the BaseEntity
 * hook that fills uniqueKeyValues and dataToDatabase from the fields. The name lives in the column
 * "suggest_text_1", so reading and writing must keep that key in step.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class Company extends BaseEntity {

	private long id;
	private String name;
	private String address;
	private String cnpj;
	private String email;
	private String phoneNumber1;
	private String phoneNumber2;
	private String faxNumber;
	private String site;
	/**
	 * Latitude and longitude are boxed, so they stay null when a row has no such column.
	 */
	private Double latitude;
	private Double longitude;
	private String line;
	/**
	 * Both flags have three states: true, false, or null when the row carried no value.
	 */
	private Boolean isExhibitor;
	private Boolean isBookmark;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber1() {
		return this.phoneNumber1;
	}

	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}

	public String getPhoneNumber2() {
		return this.phoneNumber2;
	}

	public void setPhoneNumber2(String phoneNumber2) {
		this.phoneNumber2 = phoneNumber2;
	}

	public String getFaxNumber() {
		return this.faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getSite() {
		return this.site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setIsExhibitor(Boolean isExhibitor) {
		this.isExhibitor = isExhibitor;
	}

	protected void setIsBookmark(Boolean isBookmark) {
		this.isBookmark = isBookmark;
	}

	/**
	 * Adiciona o objeto aos itens bookmarkeados e o persiste novamente na
	 * base de dados do aplicativo
	 */
	public void addToBookmarks() {
		// The flag is set first, and the object is then persisted by its "_id" key.
		this.isBookmark = true;
		this.persistsInToDatabase(DataProvider.CompanyTable.CONTENT_URI,
				new String[] { "_id" });
	}

	/**
	 * Indica se a Company é um item bookmarkeado; null quando o estado não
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
		this.persistsInToDatabase(DataProvider.CompanyTable.CONTENT_URI,
				new String[] { "_id" });
	}

	/**
	 * Returns -1 when no version row exists for "Company".
	 */
	public static int getVersionFromDatabase() {
		return Version.getVersionFromDatabase(Company.class.getSimpleName());
	}

	public static boolean updateVersionInToDatabase(int version) {
		return Version.updateVersionInToDatabase(Company.class.getSimpleName(),
				version);
	}

	public static ArrayList<Company> getInstancesFromDatabaseByQuery(
			String selection, String[] selectionArgs, String sortOrder) {
		return Company.databaseDataToObject(BaseEntity.getPersistedObjectsByQueryInDatabase(
				DataProvider.CompanyTable.CONTENT_URI, selection, selectionArgs, sortOrder));
	}

	public static Company getInstanceFromDatabaseByUniqueKey(
			String[] uniqueKeyValues) {
		Company company = null;
		// Matching uniqueKeyValues must hold one value, the id as text; for example, {"42"} looks
		// up _id 42.
		String[] uniqueKeyNames = { "_id" };
		HashMap<String, String> persistedObject = BaseEntity
				.getAnPersistedObjectFromDatabaseByUniqueKey(
						DataProvider.CompanyTable.CONTENT_URI, uniqueKeyNames,
						uniqueKeyValues);
		// When no row matches, company stays null and null is returned.
		if (persistedObject != null) {
			ArrayList<HashMap<String, String>> databaseResult = new ArrayList<HashMap<String, String>>();
			databaseResult.add(persistedObject);
			// The single row is wrapped in a one-element list so the shared row mapper can be
			// reused, and its only result is taken.
			company = Company.databaseDataToObject(databaseResult).get(0);
		}
		return company;
	}

	/**
	 * Retorna todas as empresas persistidas na base de dados da aplicação
	 */
	public static ArrayList<Company> getAllFromDatabase() {
		return Company.databaseDataToObject(BaseEntity
				.getAllPersistedObjectsInDatabase(DataProvider.CompanyTable.CONTENT_URI));
	}

	/**
	 * Every row must carry a numeric "_id". Booleans come back as "1"/"0"; a missing value keeps
	 * null.
	 */
	protected static ArrayList<Company> databaseDataToObject(
			ArrayList<HashMap<String, String>> databaseResultQuery) {
		ArrayList<Company> companies = new ArrayList<Company>();
		for (HashMap<String, String> persistedObject : databaseResultQuery) {
			Company company = new Company();
			company.setId(Long.parseLong(persistedObject.get("_id")));
			company.setName(persistedObject.get("suggest_text_1"));
			company.setAddress(persistedObject.get("address"));
			company.setCnpj(persistedObject.get("cnpj"));
			company.setEmail(persistedObject.get("email"));
			company.setPhoneNumber1(persistedObject.get("phone_number_1"));
			company.setPhoneNumber2(persistedObject.get("phone_number_2"));
			company.setFaxNumber(persistedObject.get("fax_number"));
			company.setSite(persistedObject.get("site"));
			// The null check keeps latitude null when the column is empty; without it, parseDouble
			// would throw NullPointerException. Non-numeric text still throws
			// NumberFormatException.
			if (persistedObject.get("latitude") != null) {
				company.setLatitude(Double.parseDouble(persistedObject.get("latitude")));
			}
			if (persistedObject.get("longitude") != null) {
				company.setLongitude(Double.parseDouble(persistedObject.get("longitude")));
			}
			company.setLine(persistedObject.get("line"));
			if (persistedObject.get("is_exhibitor") != null) {
				// Any integer above zero reads as true: "1" and "2" give true, while "0" and "-1"
				// give false.
				company.setIsExhibitor(Integer.parseInt(persistedObject
						.get("is_exhibitor")) > 0);
			}
			if (persistedObject.get("is_bookmark") != null) {
				company.setIsBookmark(Integer.parseInt(persistedObject
						.get("is_bookmark")) > 0);
			}
			companies.add(company);
		}
		return companies;
	}

	@Override
	void prepareDataToDatabase() {
		// One value, in the same order as the key names {"_id"} passed by addToBookmarks and
		// removeFromBookmarks.
		this.uniqueKeyValues = new String[] { String.valueOf(this.id) };
		this.dataToDatabase = new ContentValues();
		// Each column key here must match the one read in databaseDataToObject. Null Double and
		// Boolean fields are put as null values.
		this.dataToDatabase.put("_id", this.id);
		this.dataToDatabase.put("suggest_text_1", this.name);
		this.dataToDatabase.put("address", this.address);
		this.dataToDatabase.put("cnpj", this.cnpj);
		this.dataToDatabase.put("email", this.email);
		this.dataToDatabase.put("phone_number_1", this.phoneNumber1);
		this.dataToDatabase.put("phone_number_2", this.phoneNumber2);
		this.dataToDatabase.put("fax_number", this.faxNumber);
		this.dataToDatabase.put("site", this.site);
		this.dataToDatabase.put("latitude", this.latitude);
		this.dataToDatabase.put("longitude", this.longitude);
		this.dataToDatabase.put("line", this.line);
		this.dataToDatabase.put("is_exhibitor", this.isExhibitor);
		this.dataToDatabase.put("is_bookmark", this.isBookmark);
	}

}
