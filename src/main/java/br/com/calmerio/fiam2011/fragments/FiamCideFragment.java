/*
 * Shows one of four static informational screens, chosen by an int stored in the fragment's
 * arguments under FiamUtils.EXTRA_CIDE. onCreateView picks the layout for that id and sets the
 * layout's tvTitle text from a string resource. Arguments must be set before the view is created,
 * because newInstance adds none.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.utils.FiamUtils;

public class FiamCideFragment extends Fragment {

	/**
	 * Sets no arguments, so the caller must call setArguments with EXTRA_CIDE before the view is
	 * built, or onCreateView returns null.
	 */
	public static FiamCideFragment newInstance() {
		final FiamCideFragment iFragment = new FiamCideFragment();

		return iFragment;
	}

	public FiamCideFragment() {
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final Bundle mArgs = getArguments();

		// Stays null when there are no arguments or the id matches no case, which leaves the
		// fragment with no view.
		View mView = null;

		if (mArgs != null) {
			// Bundle.getInt yields 0 for a missing key, so such a Bundle takes whichever case
			// equals 0, or the default.
			final int mCide = mArgs.getInt(FiamUtils.EXTRA_CIDE);

			switch (mCide) {
			case FiamUtils.CIDE_ABOUT_ID:
				// Each of the four layouts must contain a TextView with id tvTitle, otherwise
				// setText below throws NullPointerException.
				mView = inflater.inflate(R.layout.cide_about, container, false);
				final TextView mTVAb = (TextView) mView
						.findViewById(R.id.tvTitle);
				// getActivity is used for the string, so the fragment must be attached when this
				// runs.
				mTVAb.setText(getActivity().getString(R.string.fiam_about_title));
				break;

			case FiamUtils.CIDE_FOUNDERS_ID:
				mView = inflater.inflate(R.layout.cide_founders, container, false);
				final TextView mTVFo = (TextView) mView
						.findViewById(R.id.tvTitle);
				mTVFo.setText(getActivity().getString(
						R.string.fiam_founders_title));
				break;
			case FiamUtils.CIDE_ASSOCIATED_COMP:
				mView = inflater.inflate(R.layout.cide_associated_companies,
						container, false);
				final TextView mTVAsC = (TextView) mView
						.findViewById(R.id.tvTitle);
				mTVAsC.setText(getActivity().getString(
						R.string.fiam_associated_comp_title));
				break;
			case FiamUtils.CIDE_RESIDENT_COMP:
				mView = inflater.inflate(R.layout.cide_resident_companies,
						container, false);
				final TextView mTVReC = (TextView) mView
						.findViewById(R.id.tvTitle);
				mTVReC.setText(getActivity().getString(
						R.string.fiam_resident_comp_title));
				break;
			default:
				break;
			}
		}

		return mView;
	}

}
