package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.calmerio.fiam2011.R;

/**
 * Home screen shown in flInformations at start and by the panel's home button.
 */
public class FiamHomeFragment extends Fragment {

	public static FiamHomeFragment newInstance() {
		return new FiamHomeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false: the FragmentManager attaches the returned view to container itself.
		return inflater.inflate(R.layout.carrossel_home, container, false);
	}
}
