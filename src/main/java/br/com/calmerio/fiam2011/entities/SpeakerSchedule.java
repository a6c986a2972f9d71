/*
 * Links one Speaker to one Schedule as a row of two ids, and reads or updates the version number
 * stored for this entity through Version under the key "SpeakerSchedule". The static version
 * methods need no instance, while prepareDataToDatabase fills the inherited uniqueKeyValues and
 * dataToDatabase fields from the two linked objects.
 */
package br.com.calmerio.fiam2011.entities;

import android.content.ContentValues;

public class SpeakerSchedule extends BaseEntity {

	private Speaker speaker;
	private Schedule schedule;

	/**
	 * @return the speaker
	 */
	public Speaker getSpeaker() {
		return this.speaker;
	}

	/**
	 * @param speaker
	 *            the speaker to set
	 */
	public void setSpeaker(Speaker speaker) {
		this.speaker = speaker;
	}

	/**
	 * @return the schedule
	 */
	public Schedule getSchedule() {
		return this.schedule;
	}

	/**
	 * @param schedule
	 *            the schedule to set
	 */
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}
	
	public static int getVersionFromDatabase() {
		return Version.getVersionFromDatabase(SpeakerSchedule.class
				.getSimpleName());
	}

	public static boolean updateVersionInToDatabase(int version) {
		return Version.updateVersionInToDatabase(SpeakerSchedule.class
				.getSimpleName(), version);
	}

	@Override
	void prepareDataToDatabase() {
		// The unique key is the speaker id then the schedule id, in that order. Both objects must
		// be set first: a null speaker or schedule throws NullPointerException here.
		this.uniqueKeyValues = new String[] {
				String.valueOf(this.speaker.getId()),
				String.valueOf(this.schedule.getId()) };
		this.dataToDatabase = new ContentValues();
		this.dataToDatabase.put("speaker_id", this.speaker.getId());
		this.dataToDatabase.put("schedule_id", this.schedule.getId());
	}

}
