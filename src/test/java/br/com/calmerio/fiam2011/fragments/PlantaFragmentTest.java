/*
 * Tests the fair plan screen reached through btMapas and then btMapaFeira. With nothing listening
 * on port 80, the bundled plan named by DEFAULT_IMAGE is shown, fitted to the view. With
 * StandInServer on port 80 a dialog offers the server's version: its positive button downloads the
 * plan to SAVED and stores the version under "VERSION" in the zoom_image_version preferences, and
 * its negative button shows the current plan. Native graphics mode decodes real bitmaps, so the
 * colour of the centre pixel tells which plan is on screen. Other tests cover leaving the screen
 * during the version check and the private isNewVersion, called by reflection.
 */
package br.com.calmerio.fiam2011.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.activities.FiamActivity;
import br.com.calmerio.fiam2011.imagezoom.ImageViewTouch;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlantaFragmentTest {

	/**
	 * The file the downloaded plan is expected in; it is deleted before and after each test so a
	 * download never carries over to the next one.
	 */
	private static final File SAVED = new File("/data/data/br.com.calmerio.fiam2011/mapa_studio5.jpg");
	/** The server's stubs/www.mapserver.example/fiam2011/structure/Mapa/version.txt holds "version=1.1". */
	private static final String SERVER_VERSION = "1.1";

	private FiamActivity activity;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		// as on a device, the app's data directory exists
		SAVED.getParentFile().mkdirs();
		SAVED.delete();
		// static: a plan saved by an earlier test would stay the default
		Field defaultImage = PlantaFragment.class.getDeclaredField("DEFAULT_IMAGE");
		defaultImage.setAccessible(true);
		// Points DEFAULT_IMAGE back at the bundled raw resource.
		defaultImage.set(null, "android.resource://br.com.calmerio.fiam2011/raw/mapas5");
		activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
		// The "VERSION" key in this file holds the version last downloaded; the tests set it,
		// remove it and read it.
		prefs = activity.getSharedPreferences("zoom_image_version", Context.MODE_PRIVATE);
	}

	@After
	public void stop() {
		StandInServer.stop();
		SAVED.delete();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 500 rounds of a 20 ms sleep plus a looper idle; the assertion after the
		// loop fails the test if the condition never became true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private ImageViewTouch plan() {
		return (ImageViewTouch) activity.findViewById(R.id.imagezoomcontrol);
	}

	private ImageViewTouch openPlan() throws InterruptedException {
		click(R.id.btMapas);
		click(R.id.btMapaFeira);
		ImageViewTouch plan = plan();
		// Opening is done once a bitmap is shown or the download question is up.
		waitFor(() -> plan.getDrawable() instanceof BitmapDrawable || downloadDialog() != null);
		return plan;
	}

	private static AlertDialog downloadDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a kind of AlertDialog, so it is excluded; only a showing, non-progress
		// dialog counts as the question.
		return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
	}

	/** The centre pixel of the shown plan: green for the bundled one, blue for the server's. */
	private static int centre(ImageViewTouch plan) {
		Bitmap bitmap = ((BitmapDrawable) plan.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean bundled(ImageViewTouch plan) {
		int c = centre(plan);
		// Green must exceed blue by more than 60, so only a clearly green pixel counts as the
		// bundled plan.
		return Color.green(c) > Color.blue(c) + 60;
	}

	private static boolean fromServer(ImageViewTouch plan) {
		int c = centre(plan);
		return Color.blue(c) > Color.green(c) + 60;
	}

	@Test
	public void offlineShowsTheBundledPlanFittedToTheView() throws Exception {
		// Stores the server's version first; with no server answering, that stored value must stay
		// unchanged.
		prefs.edit().putString("VERSION", SERVER_VERSION).commit();
		ImageViewTouch plan = openPlan();

		assertNull(downloadDialog());
		// the version of the plan that was downloaded before is kept
		assertEquals(SERVER_VERSION, prefs.getString("VERSION", null));
		assertTrue(bundled(plan));
		RectF shown = new RectF(plan.getDrawable().getBounds());
		// Maps the drawable's bounds through the image matrix into view coordinates.
		plan.getImageMatrix().mapRect(shown);
		// Fitted means one side matches the view within a pixel and the whole image lies inside
		// the view, allowing half a pixel.
		assertTrue(Math.abs(shown.width() - plan.getWidth()) < 1 || Math.abs(shown.height() - plan.getHeight()) < 1);
		assertTrue(shown.left >= -0.5f && shown.top >= -0.5f
				&& shown.right <= plan.getWidth() + 0.5f && shown.bottom <= plan.getHeight() + 0.5f);
	}

	@Test
	public void leavingThePlanDuringTheVersionCheckShowsHome() throws Exception {
		// a server that takes the version request and answers it only by closing
		try (ServerSocket server = new ServerSocket(80)) {
			click(R.id.btMapas);
			click(R.id.btMapaFeira);
			PlantaFragment checking = (PlantaFragment) activity.getFragmentManager().findFragmentById(R.id.flInformations);
			// Goes home while the version request is still waiting for an answer.
			activity.findViewById(R.id.bt_icone_home).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The connection is accepted and closed with no reply, and the fragment's connected
			// field is then polled until it turns false.
			server.accept().close();
			waitFor(() -> !checking.connected);
			// Lets the tasks posted after the failed check run before the home fragment is
			// checked.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.flInformations) instanceof FiamHomeFragment);
	}

	@Test
	public void newVersionDownloadedOnYesThenShownWithoutAskingAgain() throws Exception {
		StandInServer.start(80);
		openPlan();
		AlertDialog dialog = downloadDialog();
		assertNotNull(dialog);
		// The positive button starts the download, and the test waits until the server's version
		// is stored.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> SERVER_VERSION.equals(prefs.getString("VERSION", null)));

		assertTrue(SAVED.length() > 0);
		assertTrue(fromServer(plan()));

		// Clears the old dialog so downloadDialog cannot find it on the second opening.
		ShadowAlertDialog.reset();
		click(R.id.btMapaFeira);
		ImageViewTouch again = plan();
		waitFor(() -> again.getDrawable() instanceof BitmapDrawable || downloadDialog() != null);
		// Now the stored version equals the server's, so no question is asked and the downloaded
		// plan is shown.
		assertNull(downloadDialog());
		assertTrue(fromServer(again));
	}

	@Test
	public void newVersionDeclinedShowsTheCurrentPlan() throws Exception {
		StandInServer.start(80);
		openPlan();
		// The negative button leaves no saved file and no stored version.
		downloadDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> plan().getDrawable() instanceof BitmapDrawable);

		assertTrue(bundled(plan()));
		assertFalse(SAVED.exists());
		assertNull(prefs.getString("VERSION", null));
	}

	@Test
	public void isNewVersionComparesWithTheLastShown() throws Exception {
		// No server is started; the fragment is needed only as the target of the reflective call.
		openPlan();
		PlantaFragment fragment = (PlantaFragment) activity.getFragmentManager().findFragmentById(R.id.flInformations);
		Method isNewVersion = PlantaFragment.class.getDeclaredMethod("isNewVersion", String.class);
		isNewVersion.setAccessible(true);

		prefs.edit().remove("VERSION").commit();
		assertEquals(false, isNewVersion.invoke(fragment, "0.0"));
		assertEquals(true, isNewVersion.invoke(fragment, "1.0"));
		prefs.edit().putString("VERSION", "1.1").commit();
		assertEquals(false, isNewVersion.invoke(fragment, "1.1"));
		// Together with the checks above: with no stored version "0.0" is not new but "1.0" is,
		// and with "1.1" stored a lower "1.0" still counts as new.
		assertEquals(true, isNewVersion.invoke(fragment, "1.0"));
	}
}
