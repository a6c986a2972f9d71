/*
 * Stores a photo's name and URL under DataProvider.PhotoTable.CONTENT_URI, keyed by _id.
 * getAllFromDatabase turns every row into a Photo, and prepareDataToDatabase supplies the key and
 * column values that BaseEntity.persistsInToDatabase saves. Versions go through Version under the
 * class's simple name.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class Photo extends BaseEntity {

    private long id;
    private String name;
    private String url;

    public Photo() {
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

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Reads the version stored under the key "Photo".
     */
    public static int getVersionFromDatabase() {
        return Version.getVersionFromDatabase(Photo.class.getSimpleName());
    }

    public static boolean updateVersionInToDatabase(int version) {
        return Version.updateVersionInToDatabase(Photo.class.getSimpleName(), version);
    }

    protected static ArrayList<HashMap<String, String>> getAllPersistedObjectsInDatabase() {
        return BaseEntity.getAllPersistedObjectsInDatabase(DataProvider.PhotoTable.CONTENT_URI);
    }

    /**
     * A null or non-numeric _id in any row makes Long.parseLong throw; name and url are copied as
     * stored, including null.
     */
    public static ArrayList<Photo> getAllFromDatabase() {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        ArrayList<HashMap<String, String>> databaseResult = getAllPersistedObjectsInDatabase();

        for (HashMap<String, String> persistedObject : databaseResult) {
            Photo photo = new Photo();

            photo.setId(Long.parseLong(persistedObject.get("_id")));
            photo.setName(persistedObject.get("name"));
            photo.setURL(persistedObject.get("url"));

            photos.add(photo);
        }

        return photos;
    }

    @Override
    void prepareDataToDatabase() {

        // Key value is the _id as text; an id never set is written as 0.
        uniqueKeyValues = new String[] {String.valueOf(this.id)};

        dataToDatabase = new ContentValues();

        dataToDatabase.put("_id", this.id);
        // Null fields are written as explicit NULL, so an update clears a previously stored value.
        if (this.name != null) {
            dataToDatabase.put("name", this.name);
        } else {
            dataToDatabase.putNull("name");
        }
        if (this.url != null) {
            dataToDatabase.put("url", this.url);
        } else {
            dataToDatabase.putNull("url");
        }

    }

}
