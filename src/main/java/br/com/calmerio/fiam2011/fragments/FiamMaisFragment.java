/*
 * Shows one of several static information pages, chosen by an integer argument stored under
 * FiamUtils.EXTRA_MAIS. onCreateView inflates the layout for that value and writes its title from
 * a string resource into the view's tvTitle. Without arguments, or with a value that matches no
 * case, it returns null and the fragment has no view.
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

public class FiamMaisFragment extends Fragment {

	/**
	 * The returned fragment has no arguments, so the caller must call setArguments with EXTRA_MAIS
	 * before it is attached.
	 */
	public static FiamMaisFragment newInstance() {
		FiamMaisFragment iFragment = new FiamMaisFragment();
		return iFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		View v = null;
		if (b != null) {
			// A missing key reads as 0.
			int position = b.getInt(FiamUtils.EXTRA_MAIS);
			switch (position) {
			// Each of these layouts must contain a TextView with id tvTitle, because the title is
			// set here rather than in the layout.
			case FiamUtils.MAIS_SUFRAMA:
				v = inflater.inflate(R.layout.more_suframa, container, false);
				TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				tvTitle.setText(getActivity().getString(R.string.fiam_suframa_title));
				break;
			case FiamUtils.MAIS_AM_LEGAL:
				v = inflater.inflate(R.layout.more_amazonialegal, container, false);
				TextView tvTitleam = (TextView) v.findViewById(R.id.tvTitle);
				tvTitleam.setText(getActivity().getString(R.string.fiam_am_legal_title));
				break;
			case FiamUtils.MAIS_INFO_TOUR:
				v = inflater.inflate(R.layout.more_turistic, container, false);
				TextView tvTitleit = (TextView) v.findViewById(R.id.tvTitle);
				tvTitleit.setText(getActivity().getString(R.string.fiam_info_tour_title));
				break;
			case FiamUtils.MAIS_CREDITS:
				v = inflater.inflate(R.layout.more_credits, container, false);
				TextView tvTitlec = (TextView) v.findViewById(R.id.tvTitle);
				tvTitlec.setText(getActivity().getString(R.string.fiam_credits_title));
				break;
			// An unmatched value leaves v null.
			default:
				break;
			}
		}
		return v;
	}
}
