/*
 * Shows one schedule entry loaded from the database by the id argument "EXTRAS_SCHEDULE".
 * onCreateView fills the title, date, weekday, time range and place, then lists the entry's
 * speakers through the inner SpeakersListAdapter. The schedule and speakers fields are set in
 * onCreateView before that adapter is built, because the adapter reads speakers in its
 * constructor. Two image buttons share one position and toggle the bookmark, and each click hides
 * itself and shows the other.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.adapters.AmazingAdapter;
import br.com.calmerio.fiam2011.entities.Schedule;
import br.com.calmerio.fiam2011.entities.Speaker;
import br.com.calmerio.fiam2011.widgets.AmazingListView;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FiamScheduleDetailFragment extends Fragment {

    /**
     * Both fields are assigned in onCreateView, and the click listeners and the adapter use these
     * instances.
     */
    private Schedule schedule;
    private ArrayList<Speaker> speakers;
    /**
     * Gives the day number, a comma and the month name in the default locale; the comma is
     * replaced in onCreateView.
     */
    private Format dateFormatter = new SimpleDateFormat("dd, MMMM");
    private Format dayOfWeekFormatter = new SimpleDateFormat("EEEE");
    /**
     * Pads hours and minutes to two digits, so 5 becomes "05".
     */
    private DecimalFormat dFormatter = new DecimalFormat("00");

    public static FiamScheduleDetailFragment newInstance() {
        FiamScheduleDetailFragment iFragment = new FiamScheduleDetailFragment();
        return iFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tela_detalhe_programacao, container, false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvDay = (TextView) v.findViewById(R.id.tvDay);
        TextView tvDayOfWeek = (TextView) v.findViewById(R.id.tvDayOfWeek);
        TextView tvName = (TextView) v.findViewById(R.id.tvName);
        TextView tvLocal = (TextView) v.findViewById(R.id.tvLocal);
        TextView tvHours = (TextView) v.findViewById(R.id.tvTime);
        final ImageButton ibBookmark = (ImageButton) v.findViewById(R.id.ibBookMark);
        final ImageButton ibBookmarkAdd = (ImageButton) v.findViewById(R.id.id_bookmark_add);
        Bundle b = getArguments();
        // Without arguments, id 0 is looked up.
        long idSchedule = 0;
        if (b != null) {
            idSchedule = b.getLong("EXTRAS_SCHEDULE");
        }

        final Resources res = getResources();

        // The lookup takes the key as a one-element string array.
        final String[] uniqueKey = { String.valueOf(idSchedule) };

        schedule = Schedule.getInstanceFromDatabaseByUniqueKey(uniqueKey);

        tvTitle.setText(schedule.getTitle());

        speakers = schedule.getAllSpeakersForThisScheduleFromDatabase();

        Calendar dateStart = schedule.getStart();
        Calendar dateEnd = schedule.getEnd();

        if (dateStart != null && dateEnd != null) {
            // Replacing the comma with a space and the dateOfString text turns "07, Month" into
            // "07 word Month", where "word" is that resource.
            tvDay.setText(dateFormatter.format(dateStart.getTime()).replace(",", " " + getResources().getString(R.string.dateOfString)));
            // A start at 9:05 and an end at 14:30 yield "label: 09:05 - 14:30".
            String horaInicio = dFormatter.format(dateStart.getTime().getHours()) + ":" + dFormatter.format(dateStart.getTime().getMinutes());
            String horaFim = dFormatter.format(dateEnd.getTime().getHours()) + ":" + dFormatter.format(dateEnd.getTime().getMinutes());
            tvHours.setText(res.getString(R.string.time_label) + ": " + horaInicio + " - " + horaFim);
            tvDayOfWeek.setText(dayOfWeekFormatter.format(dateStart.getTime()));
        } else {
            // If either bound is missing, all three date and time views are hidden, not just one.
            tvDay.setVisibility(View.GONE);
            tvHours.setVisibility(View.GONE);
            tvDayOfWeek.setVisibility(View.GONE);
        }

        tvName.setText(schedule.getTitle());
        tvLocal.setText(res.getString(R.string.local_label) + ": " + schedule.getLocal().getName());

        AmazingListView speakers_list = (AmazingListView) v.findViewById(R.id.speakers_list);
        // The pinned header is inflated with the list as its layout parent but is not attached to
        // it.
        speakers_list.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.exhibitor_list_item_header, speakers_list, false));
        speakers_list.setAdapter(new SpeakersListAdapter());

        // ibBookmark is shown when the entry is not bookmarked and adds it when clicked;
        // ibBookmarkAdd is shown when it is bookmarked and removes it.
        if (isBookMark(schedule)) {
            ibBookmark.setVisibility(View.GONE);
            ibBookmarkAdd.setVisibility(View.VISIBLE);
        } else {
            ibBookmark.setVisibility(View.VISIBLE);
            ibBookmarkAdd.setVisibility(View.GONE);
        }

        ibBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertBookmark(schedule);
                ibBookmark.setVisibility(View.GONE);
                ibBookmarkAdd.setVisibility(View.VISIBLE);
            }
        });

        ibBookmarkAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBookmark(schedule);
                ibBookmark.setVisibility(View.VISIBLE);
                ibBookmarkAdd.setVisibility(View.GONE);
            }
        });

        return v;
    }

    private void insertBookmark(Schedule schedule) {
        // isBookmark returns a Boolean that may be null, and null is treated like false, so the
        // entry is added only when it is not already bookmarked.
        if (schedule.isBookmark() == null) {
            schedule.addToBookmarks();
        } else if (!schedule.isBookmark()) {
            schedule.addToBookmarks();
        }
    }

    private void removeBookmark(Schedule schedule) {
        // Removal happens only when the flag is true; null or false does nothing.
        if (schedule.isBookmark() != null) {
            if (schedule.isBookmark()) {
                schedule.removeFromBookmarks();
            }
        }
    }

    /**
     * Unboxes the nullable flag: null and false give false, and true gives true.
     */
    private boolean isBookMark(Schedule schedule) {
        boolean retorno = false;
        if (schedule.isBookmark() == null) retorno = false;
        else if (schedule.isBookmark()) retorno = true;
        return retorno;
    }

    /**
     * Maps each section title to its speakers, with sections sorted alphabetically. Every speaker
     * goes under the single fiam_speakers title, so there is one section, or none when the list is
     * empty. Positions count through the sections in sorted order.
     */
    class SpeakersListAdapter extends AmazingAdapter implements SectionIndexer {

        HashMap<String, List<Speaker>> items;

        /**
         * Speakers keep their database order inside the section, and the first one creates the
         * list for the key.
         */
        public SpeakersListAdapter() {
            int size = speakers.size();
            items = new HashMap<String, List<Speaker>>();
            for (int x = 0; x < size; x++) {
                Speaker speaker = speakers.get(x);
                String ch = getString(R.string.fiam_speakers);
                List<Speaker> speakersOfSectionCh = items.get(ch);
                if (speakersOfSectionCh == null) {
                    speakersOfSectionCh = new ArrayList<Speaker>();
                    speakersOfSectionCh.add(speaker);
                    items.put(ch, speakersOfSectionCh);
                } else {
                    speakersOfSectionCh.add(speaker);
                }
            }
        }

        @Override
        public int getCount() {
            // Adds up the section sizes, which equals speakers.size() while there is one section.
            String[] sections = getSections();
            int res = 0;
            for (int i = 0; i < items.size(); i++) {
                res += items.get(sections[i]).size();
            }
            return res;
        }

        /**
         * Walks cumulative offsets: with section sizes 3 and 2, position 4 falls in the second
         * section at index 4 - 3 = 1. A position past the end returns null.
         */
        @Override
        public Speaker getItem(int position) {
            String[] sections = getSections();
            int c = 0;
            for (int i = 0; i < items.size(); i++) {
                if (position >= c && position < c + items.get(sections[i]).size()) {
                    return items.get(sections[i]).get(position - c);
                }
                c += items.get(sections[i]).size();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The list has no paging, so page requests do nothing.
         */
        @Override
        protected void onNextPageRequested(int page) {
        }

        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            if (displaySectionHeader) {
                view.findViewById(R.id.header).setVisibility(View.VISIBLE);
                TextView lSectionTitle = (TextView) view.findViewById(R.id.header);
                // The header shows the title of the section that contains this position.
                lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
            } else {
                view.findViewById(R.id.header).setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            View res = convertView;
            // Reuses the recycled row when there is one, and otherwise inflates it without a
            // parent.
            if (res == null) res = getActivity().getLayoutInflater().inflate(R.layout.exhibitor_list_item, null);

            TextView exhibitor_name = (TextView) res.findViewById(R.id.exhibitor_name);
            Speaker speaker = getItem(position);
            exhibitor_name.setText(speaker.getName());
            exhibitor_name.setSingleLine(true);
            exhibitor_name.setEllipsize(TextUtils.TruncateAt.END);

            return res;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            String title;
            String[] sections = getSections();
            TextView lSectionHeader = (TextView) header;
            title = sections[getSectionForPosition(position)];
            lSectionHeader.setText(title);
            // Alpha moves into the top byte of the ARGB value: alpha 128 gives 0x80185c9a for the
            // background and 0x80ffffff for the text.
            lSectionHeader.setBackgroundColor(alpha << 24 | (0x185c9a));
            lSectionHeader.setTextColor(alpha << 24 | (0xffffff));
        }


        @Override
        public int getPositionForSection(int section) {
            String[] sections = getSections();
            // Clamps the index into range; with no sections it becomes -1, the loop does not run,
            // and 0 is returned.
            if (section < 0) section = 0;
            if (section >= sections.length) section = sections.length - 1;
            int c = 0;
            for (int i = 0; i < items.size(); i++) {
                if (section == i) {
                    // The start position is the sum of the sizes of the sections before this one.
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
            for (int i = 0; i < sections.length; i++) {
                if (position >= c && position < c + items.get(sections[i]).size()) {
                    return i;
                }
                c += items.get(sections[i]).size();
            }
            // -1 means the position is beyond every section.
            return -1;
        }

        @Override
        public String[] getSections() {
            // The list is rebuilt and sorted on every call, so section indexes follow alphabetical
            // order of the titles.
            Set<String> sectionLetters = items.keySet();
            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
            Collections.sort(sectionList);
            String[] res = new String[sectionList.size()];
            sectionList.toArray(res);
            return res;
        }
    }
}
