/*
 * Keeps one shared, growing list of tweets fed by a TweetsParser, loading either the first page or
 * the next older page on request. getInstance creates the manager and the parser together on first
 * use, so it must run before either load method. Each load sets isUpdating, parses a page, appends
 * only tweets not already in the list and clears the flag in finally. A call made while the flag
 * is set returns false without parsing.
 */
package br.com.calmerio.fiam2011.core;

import br.com.calmerio.fiam2011.entities.Tweet;
import br.com.calmerio.fiam2011.parsers.TweetsParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.SAXException;

public class TweetManager {

	private static TweetManager tManager;
	private static TweetsParser tParser;
	/**
	 * Static, so every TweetManager instance shares it; getTweetsList returns this live list, not
	 * a copy.
	 */
	private static ArrayList<Tweet> tweetsList = new ArrayList<Tweet>();
	
	private Boolean isUpdating = false;

	/**
	 * Last page requested by loadOldests; starts at 1 because loadNewests always reads page 1.
	 */
	private int paginaAtual = 1;
	
	public int getPaginaAtual() {
		return paginaAtual;
	}

	public void setPaginaAtual(int paginaAtual) {
		this.paginaAtual = paginaAtual;
	}
	
	public static TweetManager getInstance() {
		if (tManager == null) {
			tManager = new TweetManager();
			tParser = new TweetsParser();
		}
		return tManager;
	}
	
	public ArrayList<Tweet> getTweetsList() {
		return tweetsList;
	}
	
	public boolean isUpdating() {
		return isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}
	
	public boolean loadNewests() throws IOException, SAXException {
		synchronized (isUpdating) {
			boolean result = false;
			if (isUpdating) {
				result = false;
			} else {

				setUpdating(true);
				try {
					ArrayList<Tweet> tweetsToBeUpdated = tParser.parse(1);
					if (tweetsToBeUpdated != null) {
						copyNewTweets(tweetsToBeUpdated);
					}
				} catch (IOException e) {
					throw new IOException();
				} catch (SAXException e) {
					throw new SAXException();
				} finally {
					setUpdating(false);
				}
				result = true;
			}
			return result;
		}
	}

	public boolean loadOldests() throws IOException,SAXException {
		synchronized (isUpdating) {
			boolean result = false;
			if (isUpdating) {
				result = false;
			} else {
				setUpdating(true);
				// Advanced before parsing, so the page count stays advanced even if parse throws.
				paginaAtual += 1;
				try {
					ArrayList<Tweet> tweetsToBeUpdated = tParser.parse(paginaAtual);
					if (tweetsToBeUpdated != null) {
						copyNewTweets(tweetsToBeUpdated);
					}
				} catch (IOException e) {
					throw new IOException();
				} catch (SAXException e) {
					throw new SAXException();
				} finally {
					setUpdating(false);
				}
				result = true;
			}
			return result;
		}
	}	

	/**
	 * Appends candidates that have no equal tweet already in the list, keeping their order; e.g.
	 * list [A, B] and candidates [B, C] add only C.
	 */
	private void copyNewTweets(ArrayList<Tweet> tweetsCandidated) {
		ArrayList<Tweet> tweetsToUpdate = new ArrayList<Tweet>();
		tweetsToUpdate.addAll(tweetsCandidated);
		for (Tweet newTweetCandidate : tweetsCandidated) {
			for (Tweet tweetAlreadyKnown : tweetsList) {
				if (newTweetCandidate.equals(tweetAlreadyKnown)) {
					tweetsToUpdate.remove(newTweetCandidate);
					break;
				}
			}
		}
		tweetsList.addAll(tweetsToUpdate);
	}

}
