/*
 * Shows tweets held by the TweetManager of the Main application, newest first, and loads newer or
 * older ones on demand. onActivityCreated registers this fragment with Main and wires the update
 * button and a "load older" list footer. It builds a TweetAdapter over a copy of the manager's
 * list and starts UpdateTwitterService. loadTweetsInBackground runs loadNewests or loadOldests in
 * an AsyncTask. On success it recomputes each tweet's relative-time label; on I/O or parse errors
 * it shows a toast. In both cases it then copies the manager's list into the adapter.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.core.Main;
import br.com.calmerio.fiam2011.core.TweetManager;
import br.com.calmerio.fiam2011.entities.Tweet;
import br.com.calmerio.fiam2011.services.UpdateTwitterService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xml.sax.SAXException;

public class FiamTwitterListFragment extends Fragment {

	/**
	 * Values passed to loadTweetsInBackground; doInBackground compares them with equals, since
	 * they are Integer objects.
	 */
	public static final Integer ID_NEWESTS = 0;
	public static final Integer ID_OLDESTS = 1;
	private LinearLayout llLoadingScreen;
	private TweetManager tweetManager;
	private Resources res;
	private TweetAdapter tAdapter;

	public static FiamTwitterListFragment newInstance() {
		FiamTwitterListFragment iFragment = new FiamTwitterListFragment();
		return iFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Button btUpdate = (Button) getView().findViewById(R.id.btUpdate);
		btUpdate.setOnClickListener(new OnUpdateClickListener());
		((Main) getActivity().getApplication()).setTwitterFragment(this);

		tweetManager = ((Main) getActivity().getApplication())
				.getTweetManager();

		llLoadingScreen = (LinearLayout) getView().findViewById(
				R.id.llUpdating);
		llLoadingScreen.setVisibility(View.GONE);
		res = getResources();
		// The footer row is the "load older" trigger handled by FooterClickListener.
		View footer = getActivity().getLayoutInflater().inflate(R.layout.load_older_tweets_view, null);
		footer.setOnClickListener(new FooterClickListener());
		ListView lvTwitter = (ListView) getView().findViewById(R.id.lvTwitter);
		lvTwitter.addFooterView(footer);
		// The adapter wraps a copy of the manager's tweet list. Loads change the manager's list off
		// the UI thread; onPostExecute copies it over, and notifyDataSetChanged re-sorts it.
		tAdapter = new TweetAdapter(getActivity().getBaseContext(),
				R.layout.twitter_list_item, new ArrayList<Tweet>(tweetManager.getTweetsList()));

		lvTwitter.setAdapter(tAdapter);
		getActivity().startService(
				new Intent(getActivity(), UpdateTwitterService.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tela_twitter, container, false);
		return v;
	}

	/**
	 * Wrapping the task in runOnUiThread lets callers on any thread use this method, while execute
	 * still runs on the UI thread, so onPreExecute shows llLoadingScreen there.
	 */
	public void loadTweetsInBackground(final Integer id_update) {

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AsyncTask<Integer, Void, String>() {

					@Override
					protected void onPreExecute() {
						llLoadingScreen.setVisibility(View.VISIBLE);
					}

					@Override
					protected String doInBackground(Integer... params) {
						// The result is "done", "error_io" or "error_sax"; onPostExecute branches
						// on these strings.
						String s = "";
						try {
							if (params[0].equals(ID_NEWESTS)) {
								tweetManager.loadNewests();
							} else {
								tweetManager.loadOldests();
							}
							s = "done";
						} catch (IOException e) {
							e.printStackTrace();
							s = "error_io";
						} catch (SAXException e) {
							Log.w("erro", "sax");
							e.printStackTrace();
							s = "error_sax";
						}
						return s;
					}

					@Override
					protected void onPostExecute(String result) {
						// Relative-time labels are recomputed only after a successful load.
						if (result.equals("done")) {
							for (Tweet t : tweetManager.getTweetsList())
								t.setDifferenceTime(miliToMessageTime(t
										.getPostDate().getTime()));
						} else if (result.equals("error_io")) {
							Toast.makeText(getActivity(),
									res.getString(R.string.internet_problems_message),
									Toast.LENGTH_LONG).show();
						} else if (result.equals("error_sax")) {
							Toast.makeText(getActivity(),
									res.getString(R.string.twitter_parse_error_message),
									Toast.LENGTH_LONG).show();
						}
						llLoadingScreen.setVisibility(View.GONE);
						// clear plus addAll keep the same ArrayList the ArrayAdapter was built
						// with, so the adapter sees the new contents.
						tAdapter.listaTweets.clear();
						tAdapter.listaTweets.addAll(tweetManager.getTweetsList());
						tAdapter.notifyDataSetChanged();
					}

				}.execute(id_update);

			}
		});
	}

	/**
	 * Picks the largest whole unit of elapsed time. Example: a tweet 90,000 ms old gives
	 * diffSeconds 90, diffMinutes 1 and diffHours 0, so the minutes plural is used with "[number]"
	 * replaced by "1". A difference under one second, or a negative one, gives
	 * few_time_ago_message. If anything throws, "error" is returned.
	 */
	private String miliToMessageTime(long post_miliseconds) {
		long diff = System.currentTimeMillis() - post_miliseconds;
		int diffSeconds = (int) (diff / 1000);

		int diffMinutes = (int) (diff / (60 * 1000));
		int diffHours = (int) (diff / (60 * 60 * 1000));
		int diffDays = (int) (diff / (24 * 60 * 60 * 1000));

		String finalString = "error";
		try {
			if (diffDays > 0) {
				finalString = getActivity().getResources().getQuantityString(
						R.plurals.posted_message_days, diffDays).replace(
						"[number]", String.valueOf(diffDays));
			} else if (diffHours > 0) {
				finalString = getActivity().getResources().getQuantityString(
						R.plurals.posted_message_hours, diffHours).replace(
						"[number]", String.valueOf(diffHours));
			} else if (diffMinutes > 0) {
				finalString = getActivity()
						.getResources()
						.getQuantityString(R.plurals.posted_message_minutes,
								diffMinutes).replace("[number]",
								String.valueOf(diffMinutes));
			} else if (diffSeconds > 0) {
				finalString = getActivity()
						.getResources()
						.getQuantityString(R.plurals.posted_message_seconds,
								diffSeconds).replace("[number]",
								String.valueOf(diffSeconds));
			} else {
				finalString = getString(R.string.few_time_ago_message);
			}
		} catch (Throwable e) {
			System.out.println("erro");
		}

		return finalString;

	}


	/**
	 * ArrayAdapter over the fragment's copy of the tweets, kept sorted newest first by its
	 * constructor and by every notifyDataSetChanged call.
	 */
	public class TweetAdapter extends ArrayAdapter<Tweet> {

		private ArrayList<Tweet> listaTweets;

		public TweetAdapter(Context context, int textViewResourceId,
				ArrayList<Tweet> items) {
			super(context, textViewResourceId, items);
			listaTweets = items;
			// Sorts the list once at construction, so the first display is already newest
			// first.
			bringLastTweetsFirst();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Tweet item = getItem(position);
			LinearLayout rowView;
			// A recycled row is reused as is; otherwise twitter_list_item is inflated into a new
			// LinearLayout, which is why the cast on the reuse path holds.
			if (convertView == null) {
				rowView = new LinearLayout(getContext());
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(R.layout.twitter_list_item, rowView, true);

			} else {
				rowView = (LinearLayout) convertView;
			}

			TextView tvUserMessage = (TextView) rowView
					.findViewById(R.id.tvText);
			TextView tvPubDate = (TextView) rowView
					.findViewById(R.id.tvPubDate);

			// The message text is rendered as HTML.
			tvUserMessage.setText(Html.fromHtml(item.getUserMessage()));
			tvPubDate.setText(item.getDifferenceTime());

			return rowView;
		}

		/**
		 * Notifies the data set change, with the sorting first
		 */
		@Override
		public void notifyDataSetChanged() {
			bringLastTweetsFirst();
			super.notifyDataSetChanged();
		}

		/**
		 * A later post date compares greater, and negating the result places that tweet before
		 * older ones.
		 */
		private void bringLastTweetsFirst() {
			// Ordering by date - "-" means it's a inverse order
			Collections.sort(listaTweets, new Comparator<Tweet>() {

				@Override
				public int compare(Tweet object1, Tweet object2) {
					return -object1.getPostDate().compareTo(object2.getPostDate());
				}
			});
		}


	}

	/**
	 * Refuses to start another load while the manager reports isUpdating.
	 */
	class FooterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// "Load older" footer was clicked
			if (tweetManager.isUpdating()) {
				Toast.makeText(getActivity(),
						res.getString(R.string.update_in_progress), Toast.LENGTH_LONG).show();
			} else {
				loadTweetsInBackground(ID_OLDESTS);
			}
		}

	}
	class OnUpdateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			loadTweetsInBackground(ID_NEWESTS);
		}

	}

}
