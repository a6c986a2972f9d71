/*
 * Checks FiamActivity's side panel and content area under Robolectric on a large landscape screen.
 * Each test starts from a freshly set-up activity. click presses a view and then advances the main
 * looper so that slides and fragment changes finish, and content returns whatever fragment fills
 * the content frame. The tests cover the launch state, how section buttons open and close their
 * sub-menus, how the home button resets them, and which page each item of two sections shows.
 */
package br.com.calmerio.fiam2011.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.fragments.FiamHomeFragment;
import br.com.calmerio.fiam2011.services.UpdateDataService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FiamActivityTest {

	private FiamActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// past the panel's 200 ms slide-out, and any fragment transaction
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	private Fragment content() {
		return activity.getFragmentManager().findFragmentById(R.id.flInformations);
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void startShowsPanelAndHomeAndAsksForTheDataUpdate() {
		for (int id : new int[] { R.id.btFiam, R.id.btCide, R.id.btMapas, R.id.btFav, R.id.btMais, R.id.bt_icone_home }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		for (int id : new int[] { R.id.llFiam, R.id.llCide, R.id.llMapas, R.id.llFavoritos, R.id.llMais }) {
			assertEquals(View.GONE, visibility(id));
		}
		assertTrue(content() instanceof FiamHomeFragment);
		// Robolectric only records started services; this reads the first request, the data
		// update, without running it.
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(UpdateDataService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void sectionsToggleTheirSubMenusAndHomeResets() {
		// A second press on the same section closes it again and clears its selection.
		click(R.id.btFiam);
		assertEquals(View.VISIBLE, visibility(R.id.llFiam));
		assertTrue(activity.findViewById(R.id.btFiam).isSelected());
		click(R.id.btFiam);
		assertEquals(View.GONE, visibility(R.id.llFiam));
		assertFalse(activity.findViewById(R.id.btFiam).isSelected());

		// Opening Mapas closes Cide, so only one sub-menu is open at a time.
		click(R.id.btCide);
		click(R.id.btMapas);
		assertEquals(View.GONE, visibility(R.id.llCide));
		assertEquals(View.VISIBLE, visibility(R.id.llMapas));
		assertFalse(activity.findViewById(R.id.btCide).isSelected());
		assertTrue(activity.findViewById(R.id.btMapas).isSelected());

		// performClick fires even though Cide's sub-menu is closed; home then clears the open
		// section and the selected item and brings back the home fragment.
		click(R.id.bt_cide_about);
		click(R.id.bt_icone_home);
		assertEquals(View.GONE, visibility(R.id.llMapas));
		assertFalse(activity.findViewById(R.id.btMapas).isSelected());
		assertFalse(activity.findViewById(R.id.bt_cide_about).isSelected());
		assertTrue(content() instanceof FiamHomeFragment);
	}

	@Test
	public void cideAndMaisItemsShowTheirOwnPages() {
		int[][] pages = {
				{ R.id.bt_cide_about, R.string.fiam_about_title },
				{ R.id.bt_cide_founders, R.string.fiam_founders_title },
				{ R.id.bt_cide_associated_comp, R.string.fiam_associated_comp_title },
				{ R.id.bt_cide_resident_comp, R.string.fiam_resident_comp_title },
				{ R.id.btMaisSuframa, R.string.fiam_suframa_title },
				{ R.id.btMaisAmLegal, R.string.fiam_am_legal_title },
				{ R.id.btMaisInfoTour, R.string.fiam_info_tour_title },
				{ R.id.btMaisCredits, R.string.fiam_credits_title } };
		// Items are pressed one after another without opening their sections; each must swap in a
		// page whose tvTitle shows the paired string and leave its own button selected.
		for (int[] page : pages) {
			click(page[0]);
			TextView title = (TextView) content().getView().findViewById(R.id.tvTitle);
			assertEquals(activity.getString(page[1]), title.getText().toString());
			assertTrue(activity.findViewById(page[0]).isSelected());
		}
	}
}
