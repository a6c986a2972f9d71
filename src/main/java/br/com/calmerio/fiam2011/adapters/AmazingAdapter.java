package br.com.calmerio.fiam2011.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for an AmazingListView: rows are grouped in sections (SectionIndexer), and each row is
 * told whether it opens its section, so it can show that section's header.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Called when a next page of items is wanted; no list of the project pages, so none calls it.
	 */
	protected abstract void onNextPageRequested(int page);

	/**
	 * Shows or hides the section header inside the row view.
	 */
	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/**
	 * Builds the row view for position; getView calls it and then binds the section header, so
	 * subclasses implement this rather than getView.
	 */
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Fills the pinned header with the section of position; alpha (0 to 255) fades it while the
	 * next section pushes it up.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	/**
	 * Final, so no subclass can return a row without passing it through bindSectionHeader.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View res = getAmazingView(position, convertView, parent);
		// The first row of a section is the one its section starts at.
		bindSectionHeader(res, position,
				getPositionForSection(getSectionForPosition(position)) == position);
		return res;
	}
}
