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

/**
 * ListAdapter for the Schedules of a Speaker
 * 
 */
public class SpeakerSchedulesListAdapter extends BaseAdapter 
{
	private List<Schedule> scheduleList;
	private Context ctx;
	/**
	 * The "00" pattern pads to two digits, so 9:05 is shown as 09:05.
	 */
	private DecimalFormat dFormatter = new DecimalFormat("00");
	
	/**
	 * ViewHolder are used to 'hold' the view objects in recycle mode
	 * */
	static class ViewHolder {
		LinearLayout layout;
	}

	/**
	 * Public constructor.
	 * 
	 * @param ctx The Activity Context
	 * @param objectsList The list of objects to be placed in this ListView
	 * */
	public SpeakerSchedulesListAdapter(Context ctx, List<Schedule> objectsList)
	{
		scheduleList = objectsList;
		this.ctx = ctx;
	}

	/**
	 * Returns the count of this list.
	 * */
	@Override
	public int getCount() {
		return scheduleList.size();
	}	

	/**
	 * Returns the object on the specified position of this object
	 * list
	 * */
	@Override
	public Schedule getItem(int pos) 
	{
		return scheduleList.get(pos);
	}
	
	/**
	 * Returns the object's ID in a specified pos
	 * */
	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	/**
	 * This method controls every single row of the listView.
	 * It places one schedule in each row.
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		/**
		 * A new view is created when there is a new row to be displayed
		 * */
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.schedule_list_item, null);
		}
	
		// A new holder is made and the tag reset on every call, so a recycled view is simply
		// refilled.
		ViewHolder holder = new ViewHolder();
		holder.layout = (LinearLayout)convertView;

		/**
		 *  Filling the fields with the proper object
		 * */
		setHolderFields(holder.layout, position);
		
		// Tag each object for future retrieval
		convertView.setTag(holder);
		
		return convertView;
	}

	/**
	 * Sets the fields, getting into every single pre-defined view inside of each row
	 * */
	private void setHolderFields(LinearLayout holder, int position)
	{
		Schedule schedule = getItem(position);

		//Fill the start time, end time and title
		TextView tvHrStart	= (TextView) holder.findViewById(R.id.tvHoraStart);
		// The size is set on every bind, so it overrides whatever the layout defines.
		tvHrStart.setTextSize(10);
		TextView tvHrEnd	= (TextView) holder.findViewById(R.id.tvHoraEnd);
		tvHrEnd.setTextSize(10);
		TextView tvName 	= (TextView) holder.findViewById(R.id.tvName);
		
		// Uses HOUR_OF_DAY, so times show on a 24-hour clock, e.g. 14:30 rather than 2:30.
		tvHrStart.setText(dFormatter.format(schedule.getStart().get(Calendar.HOUR_OF_DAY))+ ":" + dFormatter.format(schedule.getStart().get(Calendar.MINUTE)));
		tvHrEnd.setText(dFormatter.format(schedule.getEnd().get(Calendar.HOUR_OF_DAY))+ ":" + dFormatter.format(schedule.getEnd().get(Calendar.MINUTE)));
		tvName.setText(schedule.getTitle());
	}
}
