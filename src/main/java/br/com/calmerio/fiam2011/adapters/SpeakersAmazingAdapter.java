/*
 * Groups speakers into titled sections and presents them as one flat list through AmazingAdapter.
 * Each lookup maps a flat position to a section by walking the sorted section titles and adding up
 * section sizes as it goes. The constructor files every speaker under one title, so there is one
 * section when the list is non-empty and none when it is empty. Counting, item lookup, section
 * lookup and both header binders all rebuild the same sorted array from getSections, so they agree
 * on order.
 */
package br.com.calmerio.fiam2011.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.entities.Speaker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * AmazingAdapter implementation for presenting our Speakers
 * 
 */
public class SpeakersAmazingAdapter extends AmazingAdapter implements SectionIndexer {
	List<Speaker> listSpeakers;
	Context context;
	/**
	 * Maps a section title to its speakers in input order; only the constructor fills it.
	 */
	HashMap<String, List<Speaker>> items;


	/**
	 * 
	 * @param listSpeakers
	 *            The Speakers to be presented
	 * @param context
	 *            The Context used to resolve strings and inflate views
	 */
	public SpeakersAmazingAdapter(List<Speaker> listSpeakers, Context context) {
		this.context = context;
		int size = listSpeakers.size();
		items = new HashMap<String, List<Speaker>>();
		
		//All the speakers go into a single section, titled by the fiam_speakers string
		for(int x=0; x<size; x++){
			Speaker speaker = listSpeakers.get(x);
			// The same string resource is read for every speaker, so all of them land in a single
			// list.
			String ch = context.getString(R.string.fiam_speakers);
			List<Speaker> speakersOfSectionCh = items.get(ch);
			if (speakersOfSectionCh != null)
				speakersOfSectionCh.add(speaker);
			else {
				//Creates a new List for the Speakers
				speakersOfSectionCh = new ArrayList<Speaker>();
				speakersOfSectionCh.add(speaker);
				items.put(ch, speakersOfSectionCh);
			}
		}
	}
	
	@Override
	public int getCount() {
		int res = 0;
			String[] sections = getSections();
			// items.size() equals sections.length, because the sections are the map's own keys.
			for(int i=0; i< items.size();i++){
				res += items.get(sections[i]).size();
			}
		return res;
	}

	@Override
	public Speaker getItem(int position) {
		String[] sections = getSections();
		int c = 0;
		for(int i=0; i< items.size();i++){
			// Example: with sections of sizes 3 and 2, position 4 misses the range 0 to 2, so c
			// becomes 3, and it then matches the second section at index 4-3=1.
			if ((position>=c) && (position< (c+items.get(sections[i]).size()) )){
				return items.get(sections[i]).get((position-c));
			}
			c += items.get(sections[i]).size();
		}
		// Reached only for a position outside every section.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
		
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		if (displaySectionHeader) {
			view.findViewById(R.id.header).setVisibility(View.VISIBLE);
			TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
			lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
		} else {
			view.findViewById(R.id.header).setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {

		View res = convertView;
		if (res == null)
			res = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exhibitor_list_item, null);

		TextView exhibitor_name = (TextView) res.findViewById(R.id.exhibitor_name);
		final Speaker speaker = getItem(position);
		exhibitor_name.setText(speaker.getName());
		exhibitor_name.setSingleLine(true);
		exhibitor_name.setEllipsize(TextUtils.TruncateAt.END);
		return res;

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header;
		lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
		// alpha (0 to 255) is shifted into the top byte over fixed RGB parts, so the background
		// and text fade together.
		lSectionHeader.setBackgroundColor(alpha << 24 | (0x18 << 16) | (0x5c << 8) | 0x9a);
		lSectionHeader.setTextColor(alpha << 24 | (0xff << 16) | (0xff << 8) | 0xff);
	}

	@Override
	public int getPositionForSection(int section) {
		String[] sections = getSections();
		// Out-of-range indexes are clamped to the first or last section; with no sections the
		// clamp gives -1, the loop never runs, and 0 is returned.
		if (section < 0)
			section = 0;
		if (section >= sections.length)
			section = sections.length - 1;
		int c = 0;
			for(int i=0; i< items.size();i++){
				if (section == i){
					return c;
				}
				c += items.get(sections[i]).size();
			}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		String[] sections = getSections();
		int c = 0;
			for(int i=0; i< items.size();i++){
				if ((position>=c) && (position< (c+items.get(sections[i]).size()) )){
					return i;
				}
				c += items.get(sections[i]).size();
			}
		// -1 signals that no section covers the position.
		return -1;
	}

	@Override
	public String[] getSections() {
		
		Set<String> sectionLetters = items.keySet();
		// Sorting gives a fixed order, since HashMap key order is unspecified and every offset
		// walk depends on it.
		ArrayList<String> sectionList = new ArrayList(sectionLetters);
		Collections.sort(sectionList);
		String[] res = new String[sectionList.size()];
		sectionList.toArray(res);
		return res;
		
	}
}
