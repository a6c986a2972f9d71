/*
 * Lists exhibiting companies sorted by name, either all of them or only bookmarked ones.
 * onCreateView inflates the layout and reads the bookmark flag from the arguments.
 * onActivityCreated then finds the views and starts a background task that queries Company and
 * builds the adapter. Back on the UI thread, the task hides the progress bar and shows either the
 * list or an empty-state text. The flag must be read in onCreateView before the task starts, since
 * doInBackground reads it.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.adapters.ExhibitorListAdapter;
import br.com.calmerio.fiam2011.entities.Company;

import java.util.List;

public class FiamExhibitorsListFragment extends Fragment {

	private ListView lvItems;
	private TextView tvHaveNoExhibitors;
	private List<Company> listaExhibitors;
	private ExhibitorListAdapter lAdapter;
	/**
	 * Read from this fragment's own arguments, so each instance keeps its own filter.
	 */
	private boolean isBookMark;
	private ProgressBar pbLoading;

	/**
	 * Adds no arguments, so isBookMark stays false and every exhibitor is listed.
	 */
	public static FiamExhibitorsListFragment newInstance() {
		final FiamExhibitorsListFragment iFragment = new FiamExhibitorsListFragment();

		return iFragment;
	}

	public FiamExhibitorsListFragment() {
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		tvHaveNoExhibitors = (TextView) this.getView().findViewById(
				R.id.tvHaveNoExhibitors);
		lvItems = (ListView) this.getView().findViewById(R.id.lvItems);
		pbLoading = (ProgressBar) this.getView().findViewById(R.id.pbLoading);

		// The query runs off the UI thread. listaExhibitors and lAdapter are written in
		// doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
		// afterwards.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				long tempo = System.currentTimeMillis();

				// Only rows whose is_bookmark equals "1" are selected. Either way, rows are
				// ordered by suggest_text_1, the name column.
				if (isBookMark) {
					listaExhibitors = Company.getInstancesFromDatabaseByQuery(
							"is_bookmark = ?",
							new String[] { "1" },
							"suggest_text_1 ASC");
				} else {
					listaExhibitors = Company.getInstancesFromDatabaseByQuery(
							null, null,
							"suggest_text_1 ASC");
				}

				lAdapter = new ExhibitorListAdapter(getActivity(),
						listaExhibitors);

				// Logs the query and adapter time in milliseconds under the tag "tempo", for
				// example "42ms. ".
				Log.w("tempo",
						System.currentTimeMillis() - tempo + "ms. ");
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// The progress bar is hidden in both branches, so the empty case also stops
				// showing a loader.
				pbLoading.setVisibility(View.GONE);

				// Relies on the query returning a list, possibly empty, never null.
				if (listaExhibitors.size() == 0) {
					tvHaveNoExhibitors.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				} else {
					tvHaveNoExhibitors.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
					lvItems.setAdapter(lAdapter);
				}

				super.onPostExecute(result);
			}

		}.execute();

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View mView = inflater.inflate(R.layout.tela_expositores,
				container, false);

		final Bundle mArgs = getArguments();

		if (mArgs != null) {
			// Missing arguments, or a Bundle without the key, leave the flag false.
			isBookMark = mArgs.getBoolean("BOOKMARK_EXTRAS");
		}

		return mView;
	}
}
