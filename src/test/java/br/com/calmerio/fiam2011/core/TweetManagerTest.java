package br.com.calmerio.fiam2011.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.calmerio.fiam2011.entities.Tweet;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * TweetManager over the stand-in search: a page read again adds none of the tweets it holds
 * (Tweet equality by the tweet's id), and the older pages follow below.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetManagerTest {

	private TweetManager manager;

	/** The manager and its list are static, shared with the other tests of this run. */
	@Before
	public void start() throws Exception {
		manager = TweetManager.getInstance();
		// The manager and its list outlive each test, so they are emptied, set back to page 1 and
		// marked not updating before every test.
		manager.getTweetsList().clear();
		manager.setPaginaAtual(1);
		manager.setUpdating(false);
		StandInServer.start(80);
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void aPageReadAgainAddsNothingItHolds() throws Exception {
		ArrayList<Tweet> tweets = manager.getTweetsList();
		assertTrue(manager.loadNewests());
		assertEquals(5, tweets.size());
		Tweet newest = tweets.get(0);

		assertTrue(manager.loadNewests());
		assertEquals(5, tweets.size());
		// This checks for the same object, not just an equal one. The second read left the head of
		// the list in place instead of replacing it.
		assertTrue(newest == tweets.get(0));

		assertTrue(manager.loadOldests());
		assertEquals(10, tweets.size());
		// The set uses Tweet equality, so ten distinct tweets mean the older page shares none with
		// the newest one.
		assertEquals(10, new HashSet<Tweet>(tweets).size());
		// Index 5 is the first tweet of the older page, added after the five newest.
		assertEquals("Provei o açaí do estande do Amazonas na #fiam2011. Recomendo!",
				tweets.get(5).getUserMessage());
	}
}
