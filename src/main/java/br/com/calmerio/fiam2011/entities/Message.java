/*
 * Stores a message's text and optional date and time under DataProvider.MessageTable.CONTENT_URI,
 * keyed by _id. prepareDataToDatabase writes the date as "year-month-dayThour:minute" text, and
 * getAllFromDatabase splits that text back into a Calendar, so the two must keep the same layout.
 * Versions go through Version under the class's simple name.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

import br.com.calmerio.fiam2011.core.DataProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Message extends BaseEntity {

    private long id;
    private String content;
    private Calendar datetime;

    public Message() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Calendar getDateTime() {
        return datetime;
    }

    public void setDateTime(Calendar datetime) {
        this.datetime = datetime;
    }

    /**
     * Reads the version stored under the key "Message".
     */
    public static int getVersionFromDatabase() {
        return Version.getVersionFromDatabase(Message.class.getSimpleName());
    }

    public static boolean updateVersionInToDatabase(int version) {
        return Version.updateVersionInToDatabase(Message.class.getSimpleName(), version);
    }

    protected static ArrayList<HashMap<String, String>> getAllPersistedObjectsInDatabase() {
        return BaseEntity.getAllPersistedObjectsInDatabase(DataProvider.MessageTable.CONTENT_URI);
    }

    /**
     * Converts every row of the table into a Message; a null or non-numeric _id makes
     * Long.parseLong throw.
     */
    public static ArrayList<Message> getAllFromDatabase() {
        ArrayList<Message> messages = new ArrayList<Message>();
        ArrayList<HashMap<String, String>> databaseResult = getAllPersistedObjectsInDatabase();

        for (HashMap<String, String> persistedObject : databaseResult) {
            Message message = new Message();

            message.setId(Long.parseLong(persistedObject.get("_id")));
            message.setContent(persistedObject.get("content"));

            // Expects "y-m-d" before "T" and "h:m" after it, as prepareDataToDatabase writes;
            // seconds and milliseconds are zeroed. A value without "T" throws on strTime.
            if (persistedObject.get("date_time") != null) {
                String[] strDateTime = persistedObject.get("date_time").split("T");
                String[] strDate = strDateTime[0].split("-");
                String[] strTime = strDateTime[1].split(":");

                // Starts from the current time, then overwrites the date, hour and minute fields
                // with the stored ones.
                Calendar calDateTime = Calendar.getInstance();

                calDateTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDate[2]));
                // The stored month is Calendar's zero-based value, as written by
                // prepareDataToDatabase, so it is set back without adjustment.
                calDateTime.set(Calendar.MONTH, Integer.parseInt(strDate[1]));
                calDateTime.set(Calendar.YEAR, Integer.parseInt(strDate[0]));
                calDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strTime[0]));
                calDateTime.set(Calendar.MINUTE, Integer.parseInt(strTime[1]));
                calDateTime.set(Calendar.SECOND, 0);
                calDateTime.set(Calendar.MILLISECOND, 0);

                message.setDateTime(calDateTime);
            } else {
                message.setDateTime(null);
            }

            messages.add(message);
        }

        return messages;
    }

    @Override
    void prepareDataToDatabase() {

        // Key value is the _id as text, for lookups on the _id column.
        uniqueKeyValues = new String[] {String.valueOf(this.id)};

        dataToDatabase = new ContentValues();

        dataToDatabase.put("_id", this.id);
        if (this.content != null) {
            dataToDatabase.put("content", this.content);
        } else {
            dataToDatabase.putNull("content");
        }
        if (this.datetime != null) {
            // Zero-pads each field, e.g. a day of 5 becomes "05" and a year of 987 becomes "0987",
            // so every part has a fixed width.
            DecimalFormat twoDigits = new DecimalFormat("00");
            DecimalFormat fourDigits = new DecimalFormat("0000");

            // Arguments run year, month, day, hour, minute; with year YYYY, month index 2, day 5,
            // hour 9 and minute 7 this gives "YYYY-02-05T09:07".
            String datetimeFormat = "%s-%s-%sT%s:%s";

            String day = twoDigits.format(this.datetime.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, so the first month is written as "00".
            String month = twoDigits.format(this.datetime.get(Calendar.MONTH));
            String year = fourDigits.format(this.datetime.get(Calendar.YEAR));
            String hour = twoDigits.format(this.datetime.get(Calendar.HOUR_OF_DAY));
            String minute = twoDigits.format(this.datetime.get(Calendar.MINUTE));

            dataToDatabase.put("date_time", String.format(datetimeFormat, year, month, day, hour, minute));
        } else {
            dataToDatabase.putNull("date_time");
        }

    }

}
