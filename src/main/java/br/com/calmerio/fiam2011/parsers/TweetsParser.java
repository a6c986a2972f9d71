/*
 * Fetches one page of the search feed over HTTP and collects one Tweet per entry. A single text
 * buffer is cleared at every start tag and read at the matching end tag. Elements outside an
 * entry, such as the feed's own id, are ignored through inEntry. Network failures come out as
 * IOException, and parse, date or parser-setup failures come out as SAXException.
 */
package br.com.calmerio.fiam2011.parsers;

import br.com.calmerio.fiam2011.entities.Tweet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one page of Twitter's Atom search feed for the event with SAX. Each entry gives a Tweet:
 * the id after the last ":" of its id, the HTML of its content and the date of published.
 */
public class TweetsParser {

	private static final String SEARCH_URL = "http://search.twitter.com/search.atom?q=%s&page=%d";
	private static final String QUERY = "fiam";

	public ArrayList<Tweet> parse(int page) throws IOException, SAXException {
		final ArrayList<Tweet> tweets = new ArrayList<Tweet>();
		// The 'Z' is matched as a literal letter, so the time zone is set to UTC explicitly;
		// "…T12:00:00Z" then parses as noon UTC.
		final SimpleDateFormat published = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		published.setTimeZone(TimeZone.getTimeZone("UTC"));

		DefaultHandler handler = new DefaultHandler() {
			private boolean inEntry = false;
			private StringBuilder text = new StringBuilder();
			private String id;
			private String message;
			private Date date;

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) {
				if (qName.equals("entry")) {
					inEntry = true;
					// The fields are cleared for each entry, so an entry that lacks an element
					// gets null instead of the previous entry's value.
					id = null;
					message = null;
					date = null;
				}
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				if (!inEntry) {
					return;
				}
				String value = text.toString().trim();
				if (qName.equals("id")) {
					// The part after the last colon is kept: "a:b:123" gives "123". With no colon,
					// lastIndexOf returns -1 and the whole value is kept.
					id = value.substring(value.lastIndexOf(':') + 1);
				} else if (qName.equals("content")) {
					message = value;
				} else if (qName.equals("published")) {
					try {
						date = published.parse(value);
					} catch (ParseException e) {
						// A single bad date aborts the whole page; tweets gathered so far are not
						// returned.
						throw new SAXException(e);
					}
				} else if (qName.equals("entry")) {
					tweets.add(new Tweet(id, message, date));
					inEntry = false;
				}
			}
		};

		// The query is URL-encoded and the page number is filled in with %d.
		URL url = new URL(String.format(SEARCH_URL, URLEncoder.encode(QUERY, "UTF-8"), page));
		InputStream in = url.openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			// The stream is closed whether parsing ends normally or with an exception.
			in.close();
		}
		return tweets;
	}

}
