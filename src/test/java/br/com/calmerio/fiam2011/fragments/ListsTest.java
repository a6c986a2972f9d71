/*
 * Fills the database in start() with three companies, one Local, four schedules over 26 and 27
 * October, two speakers and three speaker-schedule links, then builds FiamActivity in an xlarge
 * landscape setup. Each click idles the main looper for a fixed time so fragment changes and
 * animations can finish. loadedList polls until the list fragment's progress bar is gone. The
 * tests cover the two-per-row exhibitor and speaker rows, hidden empty fields, bookmark toggles
 * written to the database, the e-mail and site intents, the schedule tabs and day paging, the
 * Favoritos lists, and the pinned-header adapter.
 */
package br.com.calmerio.fiam2011.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.activities.FiamActivity;
import br.com.calmerio.fiam2011.adapters.SpeakersAmazingAdapter;
import br.com.calmerio.fiam2011.core.DataProvider;
import br.com.calmerio.fiam2011.entities.Company;
import br.com.calmerio.fiam2011.entities.Local;
import br.com.calmerio.fiam2011.entities.Schedule;
import br.com.calmerio.fiam2011.entities.Speaker;
import br.com.calmerio.fiam2011.entities.SpeakerSchedule;
import br.com.calmerio.fiam2011.widgets.AmazingListView;

import java.time.Duration;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The exhibitors, speakers, schedule and Favoritos lists and the schedule detail, from the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ListsTest {

	/**
	 * The unique-key column list shared by every helper that stores an entity keyed by _id.
	 */
	private static final String[] KEY = { "_id" };
	private FiamActivity activity;

	@Before
	public void start() {
		// Alfa has every contact field, Beta has none, and Gama has only a second phone; the
		// visibility checks in the exhibitors test rely on this.
		company(1, "Alfa", "1111", "2222", "a@alfa.example", "alfa.example");
		company(2, "Beta", "", "", "", "");
		company(3, "Gama", "", "4444", "", "");
		Local local = new Local();
		local.setId(1);
		local.setName("Centro de Convenções");
		local.persistsInToDatabase(DataProvider.LocalTable.CONTENT_URI, KEY);
		// Schedules 1 to 3 fall on the 26th and schedule 4 on the 27th. Each schedule's type
		// decides which tab lists it.
		Schedule[] schedules = {
				schedule(1, "Abertura", "Programação Geral", 26, 9, 10),
				schedule(2, "Palestra Magna", "Programação Geral", 26, 14, 16),
				schedule(3, "Seminário A", "Seminários", 26, 10, 12),
				schedule(4, "Rodada A", "Rodada de Negócios", 27, 9, 12) };
		Speaker ana = speaker(1, "Ana", "Alfa");
		Speaker bruno = speaker(2, "Bruno", "Beta");
		// Ana is linked to schedules 1 and 3 and Bruno to schedule 1 only. So Ana's agenda has two
		// rows, and the Abertura detail lists two speakers.
		link(ana, schedules[0]);
		link(bruno, schedules[0]);
		link(ana, schedules[2]);
		activity = Robolectric.buildActivity(FiamActivity.class).setup().get();
	}

	private static void company(long id, String name, String phone1, String phone2, String email, String site) {
		Company c = new Company();
		c.setId(id);
		c.setName(name);
		c.setAddress("Rua " + id);
		c.setPhoneNumber1(phone1);
		c.setPhoneNumber2(phone2);
		// The fax copies phone1, so Beta's empty fax is hidden just like its phones.
		c.setFaxNumber(phone1);
		c.setEmail(email);
		c.setSite(site);
		c.persistsInToDatabase(DataProvider.CompanyTable.CONTENT_URI, KEY);
	}

	private static Schedule schedule(long id, String title, String type, int day, int from, int to) {
		Schedule s = new Schedule();
		s.setId(id);
		s.setTitle(title);
		s.setType(type);
		// Calendar months start at 0, so 9 is October; the minutes are fixed at 0, which gives
		// "09:00 - 10:00" in the detail.
		s.setStart(new GregorianCalendar(2011, 9, day, from, 0));
		s.setEnd(new GregorianCalendar(2011, 9, day, to, 0));
		// Every schedule points to local 1, which the detail shows as "Local: Centro de
		// Convenções".
		s.setLocalId(1);
		s.persistsInToDatabase(DataProvider.ScheduleTable.CONTENT_URI, KEY);
		return s;
	}

	private static Speaker speaker(long id, String name, String company) {
		Speaker s = new Speaker();
		s.setId(id);
		s.setName(name);
		s.setCompany(company);
		s.persistsInToDatabase(DataProvider.SpeakerTable.CONTENT_URI, KEY);
		return s;
	}

	private static void link(Speaker speaker, Schedule schedule) {
		SpeakerSchedule link = new SpeakerSchedule();
		link.setSpeaker(speaker);
		link.setSchedule(schedule);
		link.persistsInToDatabase(DataProvider.SpeakerScheduleTable.CONTENT_URI, new String[] { "speaker_id", "schedule_id" });
	}

	private void idle(long ms) {
		// idleFor moves the paused main looper's clock forward by ms and runs every task that
		// falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(View v) {
		v.performClick();
		// The 250 ms after each click let the fragment transaction it starts finish before the
		// next lookup.
		idle(250);
	}

	private void click(int id) {
		click(activity.findViewById(id));
	}

	private View content() {
		// Returns whichever fragment fills flInformations right now; this changes after each
		// navigation, so callers look it up again.
		return activity.getFragmentManager().findFragmentById(R.id.flInformations).getView();
	}

	/** Waits for the list fragment's AsyncTask, then returns its laid-out list. */
	private ListView loadedList() throws InterruptedException {
		// Runs at most 500 rounds of a 10 ms sleep plus 10 ms of idling. If the bar never hides,
		// the loop simply ends and the list is returned anyway.
		for (int i = 0; i < 500 && content().findViewById(R.id.pbLoading).getVisibility() != View.GONE; i++) {
			Thread.sleep(10);
			idle(10);
		}
		// The extra idle lets the list lay out its rows before getChildAt is called.
		idle(100);
		return (ListView) content().findViewById(R.id.lvItems);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int visibility(View parent, int id) {
		return parent.findViewById(id).getVisibility();
	}

	private static String title(ListView list, int position) {
		return ((Schedule) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void exhibitorsShowTwoPerRowHideEmptyFieldsAndActOnTheirButtons() throws Exception {
		click(R.id.btFiam);
		click(R.id.btExhibitors);
		ListView list = loadedList();
		// Three companies at two per row make two rows: Alfa and Beta in row 0, and Gama alone in
		// row 1 with its second half gone.
		assertEquals(2, list.getCount());
		View alfa = list.getChildAt(0).findViewById(R.id.rlLayoutOne);
		View beta = list.getChildAt(0).findViewById(R.id.rlLayoutTwo);
		View gama = list.getChildAt(1).findViewById(R.id.rlLayoutOne);
		assertEquals("Alfa", text(alfa, R.id.tvName));
		// Both phones are joined by " / "; Gama, with only the second phone, shows "Telefone:
		// 4444".
		assertEquals("Telefone: 1111 / 2222", text(alfa, R.id.tvPhone));
		assertEquals("Beta", text(beta, R.id.tvName));
		for (int id : new int[] { R.id.tvPhone, R.id.tvFax, R.id.tvSite, R.id.tvEmail }) {
			// Empty text fields become INVISIBLE and keep their space, while the e-mail button
			// becomes GONE.
			assertEquals(View.INVISIBLE, visibility(beta, id));
		}
		assertEquals(View.GONE, visibility(beta, R.id.ibEmail));
		assertEquals("Telefone: 4444", text(gama, R.id.tvPhone));
		assertEquals(View.GONE, visibility(list.getChildAt(1), R.id.rlLayoutTwo));

		// Clicking id_bookmark stores the flag and shows id_bookmark_add; clicking id_bookmark_add
		// clears the flag again.
		click(alfa.findViewById(R.id.id_bookmark));
		assertEquals(View.VISIBLE, visibility(alfa, R.id.id_bookmark_add));
		assertTrue(Company.getInstanceFromDatabaseByUniqueKey(new String[] { "1" }).isBookmark());
		click(alfa.findViewById(R.id.id_bookmark_add));
		assertFalse(Company.getInstanceFromDatabaseByUniqueKey(new String[] { "1" }).isBookmark());

		click(alfa.findViewById(R.id.ibEmail));
		// The e-mail goes through a chooser, so the SEND intent itself sits in the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("a@alfa.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(alfa.findViewById(R.id.ibSite));
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://alfa.example", site.getDataString());
	}

	@Test
	public void speakersFlipToTheirSchedulesAndBookmark() throws Exception {
		click(R.id.btFiam);
		click(R.id.btSpeakers);
		View row = loadedList().getChildAt(0);
		View resumo = row.findViewById(R.id.rlResumoOne);
		View evento = row.findViewById(R.id.rlEventoOne);
		assertEquals("Ana", text(resumo, R.id.tvName));
		assertEquals("Alfa", text(resumo, R.id.tvCompany));
		assertEquals("Bruno", text(row.findViewById(R.id.rlResumoTwo), R.id.tvName));

		click(resumo.findViewById(R.id.ibShowAgenda));
		// The 1500 ms let the flip animation finish before the visibilities are read.
		idle(1500);
		assertEquals(View.GONE, resumo.getVisibility());
		assertEquals(View.VISIBLE, evento.getVisibility());
		ListView agenda = (ListView) evento.findViewById(R.id.lvEventos);
		// Ana has two linked schedules, and the second row is Seminário A.
		assertEquals(2, agenda.getCount());
		assertEquals("Seminário A", title(agenda, 1));
		click(evento.findViewById(R.id.ibShowResumo));
		idle(1500);
		assertEquals(View.VISIBLE, resumo.getVisibility());
		assertEquals(View.GONE, evento.getVisibility());

		click(resumo.findViewById(R.id.ibBookMark));
		assertEquals(View.VISIBLE, visibility(resumo, R.id.id_bookmark_add));
		assertTrue(Speaker.getInstanceFromDatabaseByUniqueKey(new String[] { "1" }).isBookmark());
	}

	@Test
	public void aHalfRowRecycledForAFullRowShowsBothSpeakers() throws Exception {
		// A third speaker makes row 1 a half row.
		speaker(3, "Carla", "Gama");
		click(R.id.btFiam);
		click(R.id.btSpeakers);
		ListView list = loadedList();
		// Row 1, built without a convertView, has its second half GONE. Passing that view back in
		// as the convertView for the full row 0 checks that the adapter makes the second half
		// visible again.
		View half = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, visibility(half, R.id.rlResumoTwo));
		View full = list.getAdapter().getView(0, half, list);
		assertEquals(View.VISIBLE, visibility(full, R.id.rlResumoTwo));
		assertEquals("Bruno", text(full.findViewById(R.id.rlResumoTwo), R.id.tvName));
	}

	@Test
	public void scheduleTabsFilterByTypeAndDayAndARowOpensTheDetail() {
		click(R.id.btFiam);
		click(R.id.btSchedule);
		View screen = content();
		ListView list = (ListView) screen.findViewById(R.id.lvSchedules);
		// The PG tab is selected on opening, and the 26th has two Programação Geral schedules.
		assertTrue(screen.findViewById(R.id.btPG).isSelected());
		assertEquals(2, list.getCount());
		click(screen.findViewById(R.id.btSE));
		assertFalse(screen.findViewById(R.id.btPG).isSelected());
		assertEquals("Seminário A", title(list, 0));
		click(screen.findViewById(R.id.btRN));
		// There is no Rodada de Negócios on the 26th, so the list is hidden and the message is
		// shown; the next day shows Rodada A.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(activity.getString(R.string.have_no_schedules_for_this_day), text(screen, R.id.tvHaveNoSchedules));
		click(screen.findViewById(R.id.btNext));
		assertTrue(text(screen, R.id.tvDate).startsWith("27 de "));
		assertEquals("Rodada A", title(list, 0));
		// From the 27th, three Next clicks end on the 29th, so paging stops there. Four Previous
		// clicks from the 29th end on the 26th, so paging also stops at the 26th.
		for (int i = 0; i < 3; i++) {
			click(screen.findViewById(R.id.btNext));
		}
		assertTrue(text(screen, R.id.tvDate).startsWith("29 de "));
		for (int i = 0; i < 4; i++) {
			click(screen.findViewById(R.id.btPrevious));
		}
		assertTrue(text(screen, R.id.tvDate).startsWith("26 de "));

		click(screen.findViewById(R.id.btPG));
		idle(100);
		// Clicking the first row replaces the content with the Abertura detail.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle(250);
		View detail = content();
		assertEquals("Abertura", text(detail, R.id.tvTitle));
		assertTrue(text(detail, R.id.tvDay).startsWith("26 de "));
		assertEquals("Horário: 09:00 - 10:00", text(detail, R.id.tvTime));
		assertEquals("Local: Centro de Convenções", text(detail, R.id.tvLocal));
		ListView speakers = (ListView) detail.findViewById(R.id.speakers_list);
		assertEquals(2, speakers.getCount());
		// Both speakers linked to Abertura are listed, with Bruno second.
		assertEquals("Bruno", ((Speaker) speakers.getItemAtPosition(1)).getName());
		click(detail.findViewById(R.id.ibBookMark));
		assertTrue(Schedule.getInstanceFromDatabaseByUniqueKey(new String[] { "1" }).isBookmark());
	}

	@Test
	public void favoritosShowOnlyTheBookmarkedOnesOrTheDialog() throws Exception {
		click(R.id.btFav);
		// With no bookmarks yet, each Favoritos button shows the dialog and leaves the home
		// fragment in place.
		for (int id : new int[] { R.id.btExhibitorsBookMark, R.id.btSpeakersBookMark, R.id.btProgramacaoBookMark }) {
			click(id);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.there_are_no_bookmarks_msg), shadowOf(dialog).getMessage().toString());
			assertTrue(activity.getFragmentManager().findFragmentById(R.id.flInformations) instanceof FiamHomeFragment);
			dialog.dismiss();
		}

		// Bookmarks Gama, Bruno and Palestra Magna; schedule 5 is a new one on the 26th whose type
		// belongs to the SN tab.
		Company.getInstanceFromDatabaseByUniqueKey(new String[] { "3" }).addToBookmarks();
		Speaker.getInstanceFromDatabaseByUniqueKey(new String[] { "2" }).addToBookmarks();
		Schedule.getInstanceFromDatabaseByUniqueKey(new String[] { "2" }).addToBookmarks();
		// a bookmark of the last tab that day too
		schedule(5, "Feira", "Salão de Negócios", 26, 9, 18).addToBookmarks();
		click(R.id.btExhibitorsBookMark);
		ListView list = loadedList();
		assertEquals(1, list.getCount());
		assertEquals("Gama", text(list.getChildAt(0).findViewById(R.id.rlLayoutOne), R.id.tvName));
		// a list made without arguments shows them all
		activity.getFragmentManager().beginTransaction().replace(R.id.flInformations, FiamExhibitorsListFragment.newInstance()).commit();
		idle(250);
		assertEquals(2, loadedList().getCount());
		click(R.id.btSpeakersBookMark);
		list = loadedList();
		assertEquals(1, list.getCount());
		assertEquals("Bruno", text(list.getChildAt(0).findViewById(R.id.rlResumoOne), R.id.tvName));
		click(R.id.btProgramacaoBookMark);
		ListView schedules = (ListView) content().findViewById(R.id.lvSchedules);
		// Palestra Magna is the only bookmarked Programação Geral schedule on the 26th.
		assertEquals(1, schedules.getCount());
		assertEquals("Palestra Magna", title(schedules, 0));
		// tabs with no bookmarked schedule that day are hidden
		assertEquals(View.VISIBLE, visibility(content(), R.id.btPG));
		// SE is hidden because Seminário A is not bookmarked, and SN is visible because of Feira.
		assertEquals(View.GONE, visibility(content(), R.id.btSE));
		assertEquals(View.VISIBLE, visibility(content(), R.id.btSN));
	}

	@Test
	public void speakersAmazingAdapterListsSpeakersUnderOnePinnedSectionHeader() {
		// The list sits outside any layout, so it is measured, laid out and drawn by hand at 600
		// by 400; this creates its rows and positions the pinned header.
		AmazingListView list = new AmazingListView(activity);
		TextView pinned = (TextView) LayoutInflater.from(activity).inflate(R.layout.exhibitor_list_item_header, list, false);
		list.setPinnedHeaderView(pinned);
		list.setAdapter(new SpeakersAmazingAdapter(Speaker.getAllFromDatabase(), activity));
		list.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 400);
		list.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));

		String section = activity.getString(R.string.fiam_speakers);
		// Both speakers share one section, so only the first row shows the header and the second
		// row hides its own.
		assertEquals(2, list.getChildCount());
		assertEquals("Bruno", text(list.getChildAt(1), R.id.exhibitor_name));
		assertEquals(section, text(list.getChildAt(0), R.id.header));
		assertEquals(View.GONE, visibility(list.getChildAt(1), R.id.header));
		assertEquals(section, pinned.getText().toString());
		// A positive height shows that the pinned header was laid out during draw.
		assertTrue(pinned.getHeight() > 0);
	}
}
