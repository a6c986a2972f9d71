/*
 * Turns a location index argument into a map screen. onCreateView reads the maps_locals_id_list
 * string array, wraps each id in its own one-element array, and starts GoogleMapActivity with the
 * selected one. It then returns an inflated google_map layout as its own view.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.activities.GoogleMapActivity;

public class FiamMapFragment extends Fragment {
    /**
     * Row i holds only the i-th resource id, and the rows are rebuilt on every onCreateView.
     */
    private String[][] localsUniqueKey;

	public static FiamMapFragment newInstance() {
		FiamMapFragment iFragment = new FiamMapFragment();
		return iFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		// Stays 0 without arguments, so the first id in the list is used.
		int local_id = 0;
		if (b != null) {
			local_id = b.getInt("LOCAL_ID");
		}

        String[] localsIds = getActivity().getResources().getStringArray(R.array.maps_locals_id_list);
        localsUniqueKey = new String[localsIds.length][1];
        for (int i = 0; i < localsIds.length; i++) {
            localsUniqueKey[i][0] = localsIds[i];
        }

        View v = inflater.inflate(R.layout.google_map, container, false);
        Intent intent = new Intent(getActivity(), GoogleMapActivity.class);
        // The extra is a String array of length one, and local_id must be between 0 and the list
        // length minus one.
        intent.putExtra("localUniqueKey", localsUniqueKey[local_id]);
        // The activity is started from onCreateView, so it launches each time this fragment's view
        // is created.
        startActivity(intent);

		return v;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
