/*
 * Drives FiamActivity's Twitter panel under Robolectric against the local StandInServer. Setup
 * resets TweetManager's shared state, starts the server, opens the list with two clicks, runs
 * UpdateTwitterService by hand and waits for the first load. The tests read rows through the
 * adapter and control paging by holding the AsyncTask work in a list.
 */
package br.com.calmerio.fiam2011.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.activities.FiamActivity;
import br.com.calmerio.fiam2011.core.TweetManager;
import br.com.calmerio.fiam2011.services.UpdateTwitterService;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The panel's Twitter item: the service it starts loads the newest page, newest first with
 * relative times; the footer adds the next older page; with the server stopped an update shows
 * the internet-problems toast and keeps the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TwitterTest {

	private Activity activity;
	private ListView list;

	/** TweetManager's list and page live in statics that outlast each test's application. */
	@Before
	public void start() throws Exception {
		TweetManager manager = TweetManager.getInstance();
		manager.getTweetsList().clear();
		manager.setPaginaAtual(1);
		manager.setUpdating(false);
		// start does nothing when a server is already up, so calling it again is harmless.
		StandInServer.start(80);

		activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
		click(activity.findViewById(R.id.btFiam));
		click(activity.findViewById(R.id.btTwitter));
		list = (ListView) activity.findViewById(R.id.lvTwitter);
		Intent service;
		// Robolectric only records started services, so intents are taken in order until the
		// UpdateTwitterService one; any other service the activity started first is skipped.
		do {
			service = shadowOf(activity.getApplication()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(UpdateTwitterService.class.getName()));
		// Creating and starting the service by hand is what begins the first tweet load.
		Robolectric.buildService(UpdateTwitterService.class, service).create().startCommand(0, 1);
		waitForLoad();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	private void click(View v) {
		v.performClick();
		// The main looper is paused, so work posted by the click runs only when its clock is
		// advanced here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	/** Until the load's onPostExecute hides the "updating" strip, at most 10 s. */
	private void waitForLoad() throws InterruptedException {
		View updating = activity.findViewById(R.id.llUpdating);
		long end = System.currentTimeMillis() + 10000;
		// The read runs on a real background thread, so real time must pass. Each idle() lets
		// posted results, such as onPostExecute, run on the main looper.
		while (updating.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, updating.getVisibility());
	}

	private String text(int row, int id) {
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithTheNewestPageAndTheFooterAddsTheOlderOne() throws Exception {
		// Five tweets make one server page, plus the footer row that asks for older ones.
		assertEquals(5 + 1, list.getCount());
		assertEquals("Encerramento da FIAM 2011. Até a próxima edição!", text(0, R.id.tvText));
		assertEquals("Sexta na FIAM: seminários de bioeconomia e turismo.", text(4, R.id.tvText));
		// The expected text is computed from the current instant, since the newest tweet's age in
		// whole days grows every day.
		long days = Duration.between(Instant.parse("2011-10-29T20:45:00Z"), Instant.now()).toDays();
		assertEquals("Postado há " + days + " dias", text(0, R.id.tvPubDate));

		List<Runnable> loads = new ArrayList<Runnable>();
		// AsyncTask work is queued in loads instead of run, so the test decides when the older
		// page is fetched.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ListAdapter adapter = list.getAdapter();
		click(adapter.getView(adapter.getCount() - 1, null, list));
		// the older page is read and kept off the UI thread; the list shows it once the load ends
		loads.remove(0).run();
		// Right after the run the count is still six, because nothing has yet run the load's
		// result on the main looper.
		assertEquals(5 + 1, adapter.getCount());
		waitForLoad();
		assertEquals(10 + 1, list.getCount());
		assertEquals("Provei o açaí do estande do Amazonas na #fiam2011. Recomendo!", text(5, R.id.tvText));
		assertEquals("Palestra sobre P&D na Amazônia lotada na FIAM 2011.", text(7, R.id.tvText));
		assertTrue(text(9, R.id.tvPubDate).startsWith("Postado há "));
	}

	@Test
	public void updateWithTheServerStoppedShowsTheInternetToastAndKeepsTheList() throws Exception {
		// With nothing listening, the update's request fails and the toast path is taken.
		StandInServer.stop();
		click(activity.findViewById(R.id.btUpdate));
		waitForLoad();
		assertEquals(activity.getString(R.string.internet_problems_message), ShadowToast.getTextOfLatestToast());
		assertEquals(5 + 1, list.getCount());
		assertEquals("Encerramento da FIAM 2011. Até a próxima edição!", text(0, R.id.tvText));
	}
}
