/*
 * List adapter that shows one schedule entry per row: its start and end time, formatted as HH:mm,
 * and its title. getView reuses a recycled row when it is given one, otherwise inflates
 * schedule_list_item, then fills the row's fields directly from the Schedule at that position.
 */
package br.com.calmerio.fiam2011.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.entities.Schedule;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {
	private List<Schedule> scheduleList;
	private Context ctx;	
	private DecimalFormat dFormatter;

	public ScheduleListAdapter(final Context ctx, final List<Schedule> objectsList) {
		this.scheduleList = objectsList;
		this.ctx = ctx;
		// The "00" pattern pads to two digits, so 9 hours and 5 minutes print as "09:05".
		dFormatter = new DecimalFormat("00");
	}

	public int getCount() {
		return scheduleList.size();
	}

	public Schedule getItem(final int pos) {
		return scheduleList.get(pos);
	}

	public long getItemId(final int pos) {
		return pos;
	}

	public View getView(final int position  , View convertView, final ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.schedule_list_item, null);
		} 

		// The holder is rebuilt on each call, and the text views are looked up again in
		// setHolderFields for every bind.
		holder = new ViewHolder();		
		holder.layout = (LinearLayout) convertView;
		setHolderFields(holder.layout, position);

		convertView.setTag(holder);
		return convertView;
	}	

	private void setHolderFields(final LinearLayout holder, final int position){
		final Schedule schedule = getItem(position);

		final TextView tvHrStart = (TextView) holder.findViewById(R.id.tvHoraStart);
		tvHrStart.setTextSize(14);
		final TextView tvHrEnd = (TextView) holder.findViewById(R.id.tvHoraEnd);
		tvHrEnd.setTextSize(14);
		final TextView tvName = (TextView) holder.findViewById(R.id.tvName);
		
		// Both times come from the Calendar's HOUR_OF_DAY, from 0 to 23, and MINUTE fields; the
		// date part is ignored.
		tvHrStart.setText(dFormatter.format(schedule.getStart().get(Calendar.HOUR_OF_DAY))+":"+dFormatter.format(schedule.getStart().get(Calendar.MINUTE)));
		tvHrEnd.setText(dFormatter.format(schedule.getEnd().get(Calendar.HOUR_OF_DAY))+":"+dFormatter.format(schedule.getEnd().get(Calendar.MINUTE)));
		tvName.setText(schedule.getTitle());
	}
	
	static class ViewHolder {
		LinearLayout layout;
	}
}
