/*
 * Shows the schedules for one day and one category tab by filtering a list that is loaded once
 * from the database. onCreateView reads the BOOKMARK_EXTRAS argument before onActivityCreated
 * runs. onActivityCreated then tags five tab buttons, wires the previous/next day buttons and
 * loads either all schedules or only bookmarked ones. Every tab click and day change ends in
 * refineSchedules. It refills the list the adapter holds, keeping only schedules that match the
 * selected tab's type label and selectedDate's dd/MM/yyyy string. Tapping a row replaces the
 * flInformations frame with a detail fragment.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.adapters.ScheduleListAdapter;
import br.com.calmerio.fiam2011.entities.Schedule;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment que mostra a lista de eventos e programações
 */
public class FiamSchedulesListFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * The day being shown; schedules are compared with it only through brData, so its time of day
	 * never matters.
	 */
	private Calendar selectedDate;
	private boolean isBookmark;
	private TextView tvDate, tvHaveNoSchedules;
	/**
	 * abaSelected is the selected tab, and refineSchedules reads its tag, so setAbaSelecionada
	 * must have run before the first refineSchedules call.
	 */
	private Button btPG, btRT, btRN, btSN, btSE, abaSelected = null;
	private ListView lvSchedules;
	private List<Schedule> listaSchedules;
	/**
	 * This is the list instance handed to the adapter; it is cleared and refilled, never
	 * reassigned, so notifyDataSetChanged shows the new contents.
	 */
	private List<Schedule> filteredSchedulesList;
	private ScheduleListAdapter lAdapter;
	private DecimalFormat dFormat = new DecimalFormat("00");
	private SimpleDateFormat sdFormat = new SimpleDateFormat("EEEE");
	private SimpleDateFormat smFormat = new SimpleDateFormat("MMMM");
	private SimpleDateFormat brData = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Day-of-month bounds for navigation; changeSelectedDayIfPossible undoes any step that lands
	 * outside them.
	 */
	private final int minDayOfEvents = 26, maxDayOfEvents = 29;
	private static final int ID_PROG_GERAL = 0, ID_SEMINARIOS = 1,
			ID_ROD_NEGOCIOS = 2, ID_ROD_TURISMO = 3, ID_SALAO_NEGOCIOS = 4;
	/**
	 * Order in which removeEventsButton checks the tabs.
	 */
	private int[] buttonsTags = { ID_PROG_GERAL, ID_SEMINARIOS,
			ID_ROD_NEGOCIOS, ID_ROD_TURISMO, ID_SALAO_NEGOCIOS };

	public static FiamSchedulesListFragment newInstance() {
		FiamSchedulesListFragment iFragment = new FiamSchedulesListFragment();
		return iFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before updateTvDate and refineSchedules, which both read selectedDate.
		startCalendars();
		// Pega o widgets
		Button btPreviousDay = (Button) getView().findViewById(R.id.btPrevious);
		Button btNextDay = (Button) getView().findViewById(R.id.btNext);
		tvDate = (TextView) getView().findViewById(R.id.tvDate);
		tvHaveNoSchedules = (TextView) getView().findViewById(
				R.id.tvHaveNoSchedules);
		// Cofigura os botões
		btPG = (Button) getView().findViewById(R.id.btPG);
		// The Integer tag is what refineSchedules switches on to pick the type label.
		btPG.setTag(ID_PROG_GERAL);
		putClickListener(btPG);

		btSE = (Button) getView().findViewById(R.id.btSE);
		putClickListener(btSE);
		btSE.setTag(ID_SEMINARIOS);

		btRN = (Button) getView().findViewById(R.id.btRN);
		putClickListener(btRN);
		btRN.setTag(ID_ROD_NEGOCIOS);

		btRT = (Button) getView().findViewById(R.id.btRT);
		putClickListener(btRT);
		btRT.setTag(ID_ROD_TURISMO);

		btSN = (Button) getView().findViewById(R.id.btSN);
		putClickListener(btSN);
		btSN.setTag(ID_SALAO_NEGOCIOS);

		updateTvDate(tvDate);

		// false steps one day back, true one day forward.
		btPreviousDay.setOnClickListener(new OnDataChangerListener(false));
		btNextDay.setOnClickListener(new OnDataChangerListener(true));

		filteredSchedulesList = new ArrayList<Schedule>();
		// isBookmark was set in onCreateView; in bookmark mode only rows with is_bookmark equal to
		// 1 are loaded.
		if (isBookmark) {
			listaSchedules = Schedule.getInstancesFromDatabaseByQuery(
					"is_bookmark = ?", new String[] { "1" },
					null);
		} else {
			listaSchedules = Schedule.getAllFromDatabase();
		}
		// The copy starts unfiltered, but refineSchedules below narrows it before the list is
		// first seen.
		filteredSchedulesList.addAll(listaSchedules);
		lAdapter = new ScheduleListAdapter(getActivity(), filteredSchedulesList);
		lvSchedules = (ListView) getView().findViewById(R.id.lvSchedules);
		lvSchedules.setOnItemClickListener(this);
		lvSchedules.setAdapter(lAdapter);

		// The first tab is selected by default, which also gives refineSchedules the abaSelected
		// it needs.
		setAbaSelecionada(btPG);
		refineSchedules();
		// This runs only here, so tabs hidden for the starting day stay hidden after the day
		// changes.
		if (isBookmark)
			removeEventsButton();
	}

	/**
	 * All five tabs share this behaviour: mark the clicked button as selected, then refilter.
	 */
	private void putClickListener(Button bt) {
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAbaSelecionada(v);
				refineSchedules();
			}
		});
	}

	/**
	 * Keeps exactly one tab in the selected state by clearing the previous one; abaSelected is
	 * null only before the first call.
	 */
	private void setAbaSelecionada(View aba) {
		if (abaSelected != null)
			abaSelected.setSelected(false);
		abaSelected = (Button) aba;
		abaSelected.setSelected(true);
	}

	/**
	 * Example: with the Seminários tab selected and selectedDate on day 27, only schedules whose
	 * type equals "Seminários" ignoring case and whose start formats to the same dd/MM/yyyy string
	 * are kept.
	 */
	private void refineSchedules() {
		filteredSchedulesList.clear();
		String stringToMatch = "";
		String dateToMatch = brData.format(selectedDate.getTime());

		switch ((Integer) abaSelected.getTag()) {
		case ID_PROG_GERAL:
			stringToMatch = "Programação Geral";
			break;
		case ID_SEMINARIOS:
			stringToMatch = "Seminários";
			break;
		case ID_ROD_NEGOCIOS:
			stringToMatch = "Rodada de Negócios";
			break;
		case ID_ROD_TURISMO:
			stringToMatch = "Rodada de Turismo";
			break;
		case ID_SALAO_NEGOCIOS:
			stringToMatch = "Salão de Negócios";
			break;
		}

		for (Schedule s : listaSchedules) {
			if (s.getType().equalsIgnoreCase(stringToMatch)
					&& brData.format(s.getStart().getTime())
							.equals(dateToMatch)) {
				filteredSchedulesList.add(s);
			}
		}
		lAdapter.notifyDataSetChanged();
		// An empty source list and an empty filtered list get different messages, so the source
		// list is checked first.
		if (listaSchedules.size() == 0) {
			tvHaveNoSchedules.setText(getString(R.string.have_no_schedules_internet));
			lvSchedules.setVisibility(View.GONE);
			tvHaveNoSchedules.setVisibility(View.VISIBLE);
		} else if (filteredSchedulesList.size() == 0) {
			tvHaveNoSchedules.setText(getString(R.string.have_no_schedules_for_this_day));
			lvSchedules.setVisibility(View.GONE);
			tvHaveNoSchedules.setVisibility(View.VISIBLE);
		} else {
			lvSchedules.setVisibility(View.VISIBLE);
			tvHaveNoSchedules.setVisibility(View.GONE);
		}
	}

	/**
	 * For each tag in buttonsTags, collects the loaded schedules matching that tab's type on
	 * selectedDate and hides the tab's button when there are none. For example, if no loaded
	 * "Rodada de Turismo" schedule starts on the shown day, btRT becomes GONE.
	 */
	private void removeEventsButton() {
		String stringToMatch = "";
		String dateToMatch = brData.format(selectedDate.getTime());
		Button tempBt = new Button(getActivity());
		int btIndex = 0;
		// A list of its own, so the adapter's list keeps the selected tab's schedules.
		List<Schedule> tabSchedules = new ArrayList<Schedule>();

		// Each case sets the type label, button and btIndex together; btIndex is read again below
		// to pick the same button.
		for (int i = 0; i < buttonsTags.length; i++) {
			tabSchedules.clear();
			switch (buttonsTags[i]) {
			case ID_PROG_GERAL:
				stringToMatch = "Programação Geral";
				btIndex = 0;
				tempBt = btPG;
				break;
			case ID_SEMINARIOS:
				stringToMatch = "Seminários";
				tempBt = btSE;
				btIndex = 1;
				break;
			case ID_ROD_NEGOCIOS:
				stringToMatch = "Rodada de Negócios";
				tempBt = btRN;
				btIndex = 2;
				break;
			case ID_ROD_TURISMO:
				stringToMatch = "Rodada de Turismo";
				tempBt = btRT;
				btIndex = 3;
				break;
			case ID_SALAO_NEGOCIOS:
				stringToMatch = "Salão de Negócios";
				tempBt = btSN;
				btIndex = 4;
				break;
			}
			for (Schedule s : listaSchedules) {
				if (s.getType().equalsIgnoreCase(stringToMatch)
						&& brData.format(s.getStart().getTime()).equals(
								dateToMatch)) {
					tabSchedules.add(s);
				}
			}

			if (tabSchedules.isEmpty()) {
				switch (btIndex) {
				case 0:
					tempBt = btPG;
					break;
				case 1:
					tempBt = btSE;
					break;
				case 2:
					tempBt = btRN;
					break;
				case 3:
					tempBt = btRT;
					break;
				case 4:
					tempBt = btSN;
					break;
				}
				tempBt.setVisibility(View.GONE);
				// refineSchedules refills filteredSchedulesList for the selected tab.
				refineSchedules();
			}
		}
	}

	/**
	 * Moves selectedDate one day, then undoes the move if the new day of month falls outside
	 * minDayOfEvents..maxDayOfEvents. Example: on day 29, pressing next gives day 30, which is out
	 * of range, so valueToRollback of -1 brings it back to 29 and the click changes nothing. Only
	 * the day of month is checked.
	 */
	private void changeSelectedDayIfPossible(boolean isIncrease) {
		int valueToRollback;
		if (isIncrease) {
			valueToRollback = -1;
			selectedDate.add(Calendar.DAY_OF_MONTH, +1);
		} else {
			valueToRollback = +1;
			selectedDate.add(Calendar.DAY_OF_MONTH, -1);
		}

		if (selectedDate.get(Calendar.DAY_OF_MONTH) < minDayOfEvents
				|| selectedDate.get(Calendar.DAY_OF_MONTH) > maxDayOfEvents)
			selectedDate.add(Calendar.DAY_OF_MONTH, valueToRollback);
	}

	/**
	 * The text is a two-digit day (dFormat turns 5 into "05"), then " de ", the month name, " | "
	 * and the weekday name, with names in the default locale.
	 */
	private void updateTvDate(TextView tvDate) {
		tvDate.setText(dFormat.format(selectedDate.get(Calendar.DAY_OF_MONTH))
				+ " de " + smFormat.format(selectedDate.getTime()) + " | "
				+ sdFormat.format(selectedDate.getTime()));
	}

	/**
	 * Pins selectedDate to a fixed day whose day of month equals minDayOfEvents; Calendar.MONTH is
	 * zero-based, and the hour and minute fields keep their current values.
	 */
	private void startCalendars() {
		selectedDate = Calendar.getInstance();
		selectedDate.set(Calendar.DAY_OF_MONTH, 26);
		selectedDate.set(Calendar.MONTH, 9);
		selectedDate.set(Calendar.YEAR, 2011);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tela_programacao, container, false);
		// Without arguments, isBookmark stays false and all schedules are loaded.
		Bundle b = getArguments();
		if (b != null) {
			isBookmark = b.getBoolean("BOOKMARK_EXTRAS");
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The item comes from the adapter, so it is taken from filteredSchedulesList.
		Schedule selectedSchedule = (Schedule) parent.getItemAtPosition(pos);
		FiamScheduleDetailFragment scheduleFrag = FiamScheduleDetailFragment
				.newInstance();
		Bundle bundle = new Bundle();
		bundle.putLong("EXTRAS_SCHEDULE", selectedSchedule.getId());
		scheduleFrag.setArguments(bundle);
		changeFrameFragment(scheduleFrag);
	}

	/**
	 * Swaps the detail fragment into flInformations; with disallowAddToBackStack, Back does not
	 * return to this list.
	 */
	private void changeFrameFragment(Fragment newFragment) {
		FragmentTransaction fragTransaction = getFragmentManager()
				.beginTransaction();
		fragTransaction.replace(R.id.flInformations, newFragment);
		fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragTransaction.disallowAddToBackStack();
		fragTransaction.commit();
	}

	/**
	 * Each click steps the day within the allowed window, relabels tvDate and refilters the list.
	 */
	class OnDataChangerListener implements View.OnClickListener {

		private boolean isIncrease;

		public OnDataChangerListener(boolean isIncrease) {
			this.isIncrease = isIncrease;
		}

		@Override
		public void onClick(View v) {
			changeSelectedDayIfPossible(isIncrease);
			updateTvDate(tvDate);
			// Muda o data a ser pesquisada e atualiza o painel
			refineSchedules();
		}

	}
}
