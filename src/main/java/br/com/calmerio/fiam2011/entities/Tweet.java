package br.com.calmerio.fiam2011.entities;

import java.util.Date;

/**
 * One tweet of the event's search: its own id, the message as HTML, the post date and the
 * relative time text that the list shows. Two tweets are equal when their ids are.
 */
public class Tweet {

	/**
	 * Only the part after the last ":" of the feed entry's id.
	 */
	private String id;
	private String userMessage;
	private Date postDate;
	private String differenceTime;

	public Tweet(String id, String userMessage, Date postDate) {
		this.id = id;
		this.userMessage = userMessage;
		this.postDate = postDate;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public Date getPostDate() {
		return postDate;
	}

	public String getDifferenceTime() {
		return differenceTime;
	}

	public void setDifferenceTime(String differenceTime) {
		this.differenceTime = differenceTime;
	}

	@Override
	public boolean equals(Object o) {
		// Only id counts; message and dates are ignored. id must not be null, since equals and
		// hashCode dereference it.
		return o instanceof Tweet && id.equals(((Tweet) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

}
