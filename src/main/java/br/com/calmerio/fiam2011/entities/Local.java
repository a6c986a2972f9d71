/*
 * Holds a place with a name, an address, optional coordinates and photo and logo strings, and maps
 * it to and from rows under DataProvider.LocalTable.CONTENT_URI. Reads go through BaseEntity's
 * static helpers and databaseDataToObject, which turns each column map into a Local. Writes go
 * through prepareDataToDatabase, which BaseEntity.persistsInToDatabase calls to get the _id key
 * and the column values. Version numbers are read and written through Version under the class's
 * simple name.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class Local extends BaseEntity {

    private long id;
    private String name;
    private String address;
    /**
     * Boxed so a missing coordinate stays null; both coordinates are stored as text.
     */
    private Double latitude;
    private Double longitude;
    private String photo;
    private String logo;

    public Local() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Looks up the version stored under the key "Local".
     */
    public static int getVersionFromDatabase() {
        return Version.getVersionFromDatabase(Local.class.getSimpleName());
    }

    public static boolean updateVersionInToDatabase(int version) {
        return Version.updateVersionInToDatabase(Local.class.getSimpleName(), version);
    }

    /**
     * uniqueKeyValues holds the _id as text, e.g. {"7"}. The single row found is wrapped in a list
     * only to reuse databaseDataToObject; returns null when no row matches.
     */
    public static Local getInstanceFromDatabaseByUniqueKey(String[] uniqueKeyValues) {
        String[] uniqueKeyNames = {"_id"};
        HashMap<String, String> persistedObject = BaseEntity.getAnPersistedObjectFromDatabaseByUniqueKey(DataProvider.LocalTable.CONTENT_URI, uniqueKeyNames,
                uniqueKeyValues);

        Local instance = null;
        if (persistedObject != null) {
            ArrayList<HashMap<String, String>> databaseResult = new ArrayList<HashMap<String, String>>();
            databaseResult.add(persistedObject);
            instance = databaseDataToObject(databaseResult).get(0);
        }
        return instance;
    }

    /**
     * Overload without parameters that fixes the URI to the Local table.
     */
    protected static ArrayList<HashMap<String, String>> getAllPersistedObjectsInDatabase() {
        return BaseEntity.getAllPersistedObjectsInDatabase(DataProvider.LocalTable.CONTENT_URI);
    }

    public static ArrayList<Local> getAllFromDatabase() {
        return databaseDataToObject(getAllPersistedObjectsInDatabase());
    }

    /**
     * Expects _id in each map; a null or non-numeric _id makes Long.parseLong throw. Coordinate
     * text is parsed back, e.g. "-22.5" gives -22.5, and a null column leaves the field null; the
     * other columns are copied as they are.
     */
    protected static ArrayList<Local> databaseDataToObject(ArrayList<HashMap<String, String>> databaseResultQuery) {
        ArrayList<Local> locals = new ArrayList<Local>();

        for (HashMap<String, String> persistedObject : databaseResultQuery) {
            Local local = new Local();

            local.setId(Long.parseLong(persistedObject.get("_id")));
            local.setName(persistedObject.get("name"));
            local.setAddress(persistedObject.get("address"));
            if (persistedObject.get("latitude") != null) {
                local.setLatitude(Double.parseDouble(persistedObject.get("latitude")));
            } else {
                local.setLatitude(null);
            }
            if (persistedObject.get("longitude") != null) {
                local.setLongitude(Double.parseDouble(persistedObject.get("longitude")));
            } else {
                local.setLongitude(null);
            }
            local.setPhoto(persistedObject.get("photo"));
            local.setLogo(persistedObject.get("logo"));

            locals.add(local);
        }

        return locals;
    }

    @Override
    void prepareDataToDatabase() {

        // Key value is the _id as text, matching the {"_id"} names used by
        // getInstanceFromDatabaseByUniqueKey; an id never set is written as 0.
        uniqueKeyValues = new String[] {String.valueOf(this.id)};

        dataToDatabase = new ContentValues();

        dataToDatabase.put("_id", this.id);
        // Every column is written, with an explicit NULL for null fields, so an update clears
        // values that were set before.
        if (this.name != null) {
            dataToDatabase.put("name", this.name);
        } else {
            dataToDatabase.putNull("name");
        }
        if (this.address != null) {
            dataToDatabase.put("address", this.address);
        } else {
            dataToDatabase.putNull("address");
        }
        if (this.latitude != null) {
            // Written with String.valueOf, e.g. -22.5 becomes "-22.5", which databaseDataToObject
            // parses back.
            dataToDatabase.put("latitude", String.valueOf(this.latitude));
        } else {
            dataToDatabase.putNull("latitude");
        }
        if (this.longitude != null) {
            dataToDatabase.put("longitude", String.valueOf(this.longitude));
        } else {
            dataToDatabase.putNull("longitude");
        }
        if (this.photo != null) {
            dataToDatabase.put("photo", this.photo);
        } else {
            dataToDatabase.putNull("photo");
        }
        if (this.logo != null) {
            dataToDatabase.put("logo", this.logo);
        } else {
            dataToDatabase.putNull("logo");
        }

    }

}
