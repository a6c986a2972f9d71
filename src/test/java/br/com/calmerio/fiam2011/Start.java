/*
 * Drives the app end to end under Robolectric. It starts StandInServer on port 80 and launches
 * FiamActivity. It then runs each service the app asked to start, one after another, because
 * Robolectric only records such requests. Each service gets up to 30 seconds to stop itself while
 * queued main-thread work runs, and afterwards the visible view tree is printed and the window
 * saved as an image.
 */
package br.com.calmerio.fiam2011;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calmerio.fiam2011.activities.FiamActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start, the host's part only (README): the stand-in server up, FiamActivity launched under
 * Robolectric on a tablet screen, the services that it started run as Android would run them,
 * and what the screen shows printed and drawn to target/screen.png. Not part of the test suite;
 * run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 80 is HTTP's default, which URLs without an explicit port connect to.
		StandInServer.start(80);
		new File("/data/data/br.com.calmerio.fiam2011").mkdirs();
		try {
			Activity activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
			Application app = activity.getApplication();
			Intent intent;
			// The queue is read again after each service, so services requested while another one
			// ran are also run, in request order.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// Flags 0 and startId 1; a service that calls stopSelf with its own startId
				// matches this id and counts as stopped.
				ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
				// Up to 300 rounds of 100 ms, 30 seconds in all, each running what the service's
				// threads posted to the main looper; the loop ends early once the service has
				// stopped itself.
				for (int i = 0; i < 300 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
				System.out.println("service " + type.getSimpleName() + " ran"
						+ (shadowOf(service.get()).isStoppedBySelf() ? " and stopped itself" : ", still running"));
			}
			// Runs main-thread tasks delayed by up to a second, such as animations, before the
			// screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			View screen = activity.getWindow().getDecorView();
			print(screen, "");
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen drawn to target/screen.png");
		} finally {
			StandInServer.stop();
		}
	}

	/**
	 * Walks the tree depth first, skipping views that are not VISIBLE together with their
	 * children; text views print their text, other views only when they carry an app resource id,
	 * whose package byte 0x7f puts it above 0x7f000000, unlike framework ids.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
