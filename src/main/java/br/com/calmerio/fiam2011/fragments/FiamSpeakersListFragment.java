/*
 * Lists speakers, either all of them or only bookmarked ones depending on the BOOKMARK_EXTRAS
 * argument read in onCreateView. The speakers are sorted by suggest_text_1 and loaded off the UI
 * thread. onActivityCreated looks up the views and starts an AsyncTask. Its doInBackground queries
 * the database and builds the adapter. Its onPostExecute hides the progress bar and shows either
 * the list or the empty-state text.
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
import br.com.calmerio.fiam2011.adapters.SpeakerListAdapter;
import br.com.calmerio.fiam2011.entities.Speaker;

import java.util.List;

public class FiamSpeakersListFragment extends Fragment {
	/**
	 * Set in onCreateView, which runs before onActivityCreated starts the query.
	 */
	private boolean isBookmark;
	private SpeakerListAdapter lAdapter;
	private List<Speaker> listaSpeakers;
	private ListView lvItems;
	private ProgressBar pbLoading;
	private TextView tvHaveNoSpeakers;

	public static FiamSpeakersListFragment newInstance() {
		FiamSpeakersListFragment iFragment = new FiamSpeakersListFragment();
		return iFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvHaveNoSpeakers = (TextView) getView().findViewById(
				R.id.tvHaveNoSpeakers);
		lvItems = (ListView) getView().findViewById(R.id.lvItems);
		pbLoading = (ProgressBar) getView().findViewById(R.id.pbLoading);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// start is used only to log how many milliseconds the query and adapter creation
				// took.
				long start = System.currentTimeMillis();
				if (isBookmark) {
					listaSpeakers = Speaker.getInstancesFromDatabaseByQuery(
							"is_bookmark = ?",
							new String[] { "1" }, "suggest_text_1 ASC");
				} else {
					listaSpeakers = Speaker.getInstancesFromDatabaseByQuery(
							null, null, "suggest_text_1 ASC");
				}
				// The adapter is built here but attached to the ListView only in onPostExecute, on
				// the UI thread.
				lAdapter = new SpeakerListAdapter(getActivity(), listaSpeakers);
				Log.w("tempo",
						System.currentTimeMillis() - start + "ms. ");

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				pbLoading.setVisibility(View.GONE);
				// With no results the adapter is never attached and only the empty-state text
				// shows.
				if (listaSpeakers.size() == 0) {
					tvHaveNoSpeakers.setVisibility(View.VISIBLE);
					lvItems.setVisibility(View.GONE);
				} else {
					tvHaveNoSpeakers.setVisibility(View.GONE);
					lvItems.setVisibility(View.VISIBLE);
					lvItems.setAdapter(lAdapter);
				}
				super.onPostExecute(result);
			}

		}.execute();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tela_palestrantes, container, false);
		Bundle b = getArguments();
		if (b != null) {
			isBookmark = b.getBoolean("BOOKMARK_EXTRAS");
		}
		return v;
	}
}
