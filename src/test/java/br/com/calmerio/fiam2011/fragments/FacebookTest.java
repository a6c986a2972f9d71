/*
 * Drives FiamActivity in an xlarge landscape setup. It opens the panel, clicks the Facebook item
 * once to sign in, and checks through SessionStore.restore that a valid session was saved and that
 * no toast appeared. A second click posts, and the test runs the main looper in a loop until the
 * "message sent" toast arrives.
 */
package br.com.calmerio.fiam2011.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;

import android.app.Activity;
import android.os.Looper;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.activities.FiamActivity;

import com.facebook.android.Facebook;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The panel's Facebook item: the first click signs in and stores the session, the next one posts
 * to the wall and shows the "message sent" toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FacebookTest {

	/** SessionEvents' listener lists are static and would outlive this test's activity. */
	@Before
	@After
	public void clearSessionListeners() throws Exception {
		// The null target in f.get works because both fields are static. The names must match
		// SessionEvents' private fields, or getDeclaredField throws and the test fails.
		for (String name : new String[] {"mAuthListeners", "mLogoutListeners"}) {
			Field f = SessionEvents.class.getDeclaredField(name);
			f.setAccessible(true);
			((List<?>) f.get(null)).clear();
		}
	}

	@Test
	public void firstClickSignsInNextClickPosts() throws Exception {
		// setup() runs the activity through create, start and resume, so the buttons can be found.
		Activity activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
		// btFacebook is reached through the panel that btFiam opens.
		activity.findViewById(R.id.btFiam).performClick();
		activity.findViewById(R.id.btFacebook).performClick();

		// A new Facebook object with the same APP_ID, filled from SessionStore, shows what the
		// first click saved.
		Facebook stored = new Facebook(FiamListPanelFragment.APP_ID);
		SessionStore.restore(stored, activity);
		assertTrue(stored.isSessionValid());
		assertNull(ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btFacebook).performClick();
		// Polls for up to 5 seconds, sleeping 10 ms and then running queued main-looper tasks each
		// round. If no toast ever shows, the assertion below fails on null.
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.facebook_message_sent), ShadowToast.getTextOfLatestToast());
	}
}
