package br.com.calmerio.fiam2011.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.entities.Speaker;

import java.util.List;

/**
 * ListAdapter for Speakers
 * 
 */
public class SpeakerListAdapter extends BaseAdapter 
{
	/**
	 * Variables that hold reference to the Activity Context and the
	 * actual list of objects
	 * */
	private List<Speaker> speakerList;
	private Context ctx;

	/**
	 * Variables that hold reference to the animation properties
	 * */
	private Interpolator accelerator = new AccelerateInterpolator();
	private Interpolator decelerator = new DecelerateInterpolator();

	/**
	 * DuploViewHolder are used to 'hold' the view objects in recycle mode
	 * */
	static class DuploViewHolder {
		ViewHolder viewHolderLeft;
		ViewHolder viewHolderRight;
	}

	/**
	 * ViewHolder are used to 'hold' the view objects in recycle mode
	 * */
	static class ViewHolder {
		RelativeLayout layoutAgenda;
		RelativeLayout layoutResumo;
	}

	/**
	 * Public constructor.
	 * 
	 * @param ctx The Activity Context
	 * @param objectsList The list of objects to be placed in this ListView
	 * */
	public SpeakerListAdapter(Context ctx, List<Speaker> objectsList)
	{
		speakerList = objectsList;
		this.ctx = ctx;
	}

	/**
	 * Returns the number of rows of this list. Each row holds two objects,
	 * so if the original list has an odd number of objects, an extra row
	 * is made for the last one.
	 * */
	@Override
	public int getCount() {
		// Rows hold two speakers each, so the count rounds up: 5 speakers give 3 rows, 4 give 2, 1
		// gives 1 and an empty list gives 0.
		int numberOfObjects = speakerList.size();
		
		if (numberOfObjects <= 1)
			return numberOfObjects;
		
		else if(numberOfObjects % 2 != 0)
			return (numberOfObjects+1)/2;
		
		else
			return numberOfObjects/2;
	}	

	/**
	 * Returns the object on the specified position of this object
	 * list
	 * */
	@Override
	public Speaker getItem(int pos) 
	{
		// The index here is into the speaker list, not a row position as passed to getView, so it
		// ranges up to size-1, not getCount()-1.
		return speakerList.get(pos);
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
	 * It places 2 objects in each row.
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		DuploViewHolder duploHolder;

		/**
		 * A new view is created when there is a new row to be displayed
		 * */
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tela_palestrantes_dupla, null);

			duploHolder = new DuploViewHolder();
			duploHolder.viewHolderLeft = new ViewHolder();
			duploHolder.viewHolderRight = new ViewHolder();

			// Setting up the listLayout Object
			duploHolder.viewHolderLeft.layoutAgenda = (RelativeLayout) convertView.findViewById(R.id.rlEventoOne);
			duploHolder.viewHolderLeft.layoutResumo = (RelativeLayout) convertView.findViewById(R.id.rlResumoOne);
			duploHolder.viewHolderRight.layoutAgenda = (RelativeLayout) convertView.findViewById(R.id.rlEventoTwo);
			duploHolder.viewHolderRight.layoutResumo = (RelativeLayout) convertView.findViewById(R.id.rlResumoTwo);

			// Tag each object for future retrieval
			convertView.setTag(duploHolder);
		}
		/**
		 * Every time the view is being recycled, we get to the tag that was
		 * set earlier and fill the fields with the proper data
		 * */
		else 
		{
			// Recycled rows always carry the DuploViewHolder tag set when the row was inflated.
			duploHolder = (DuploViewHolder)convertView.getTag();
		}

		/**
		 *  Filling the fields with the proper object
		 *  I used the variable position*2, because we are placing 2 objects 
		 *  in one single row
		 * */
		setHolderFields(duploHolder.viewHolderLeft, position*2);

		/**
		 *  If the next object exists, let's display it
		 * */
		if (speakerList.size()-1 >= position*2+1)
		{
			setHolderFields(duploHolder.viewHolderRight, position*2+1);
			// A recycled row whose right half was hidden below shows that half's summary again.
			if (duploHolder.viewHolderRight.layoutAgenda.getVisibility() == RelativeLayout.GONE)
				duploHolder.viewHolderRight.layoutResumo.setVisibility(RelativeLayout.VISIBLE);
		}
		else
		{
			// Only the right half is ever hidden here; the branch above shows it again when a
			// recycled row fills it.
			duploHolder.viewHolderRight.layoutAgenda.setVisibility(RelativeLayout.GONE);
			duploHolder.viewHolderRight.layoutResumo.setVisibility(RelativeLayout.GONE);
		}

		return convertView;
	}

	/**
	 * Sets the fields, getting into every single pre-defined view inside of each row
	 * */
	private void setHolderFields(ViewHolder holder, int position)
	{
		Speaker speaker = getItem(position);

		fillResumoCard(holder, speaker);
		fillScheduleCard(holder, speaker);
	}

	/**
	 *  Fills the "Resumo" side of the layout
	 * */
	private void fillResumoCard(final ViewHolder holder, Speaker speaker)
	{
		TextView tvName = (TextView) holder.layoutResumo.findViewById(R.id.tvName);
		tvName.setText(speaker.getName());

		TextView tvCompany = (TextView) holder.layoutResumo.findViewById(R.id.tvCompany);
		tvCompany.setText(speaker.getCompany());

		TextView tvSummary = (TextView) holder.layoutResumo.findViewById(R.id.tvSummary);
		tvSummary.setText(speaker.getCurriculumVitae());

		Button btShowSchedule = (Button) holder.layoutResumo.findViewById(R.id.ibShowAgenda);
		btShowSchedule.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				flipit(holder.layoutResumo, holder.layoutAgenda);
			}
		});
	}

	/**
	 *  Fills the "Schedule" side of the layout
	 * */
	private void fillScheduleCard(final ViewHolder holder, final Speaker speaker)
	{
		ListView lvSchedules = (ListView) holder.layoutAgenda.findViewById(R.id.lvEventos);
		// The schedule list is reloaded and a new adapter built every time the row is bound,
		// including on each recycle.
		SpeakerSchedulesListAdapter adapter = new SpeakerSchedulesListAdapter(ctx, speaker.getAllSchedulesForThisSpeakerFromDatabase());
		lvSchedules.setAdapter(adapter);
		
		final ImageButton ibBookmark = (ImageButton) holder.layoutResumo.findViewById(R.id.ibBookMark);
		final ImageButton ibBookmarkAdd = (ImageButton) holder.layoutResumo.findViewById(R.id.id_bookmark_add);
		
		// A null bookmark flag is treated like false: the add button shows and the remove button
		// hides.
		if(speaker.isBookmark() == null)
		{
			ibBookmark.setVisibility(View.VISIBLE);
			ibBookmarkAdd.setVisibility(View.GONE);
		}
		else if (speaker.isBookmark() == true)
		{
			ibBookmark.setVisibility(View.GONE);
			ibBookmarkAdd.setVisibility(View.VISIBLE);
		}
		else if (speaker.isBookmark() != true)
		{
			ibBookmark.setVisibility(View.VISIBLE);
			ibBookmarkAdd.setVisibility(View.GONE);
		}

		Button btShowResumo = (Button) holder.layoutAgenda.findViewById(R.id.ibShowResumo);
		btShowResumo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				flipit(holder.layoutAgenda, holder.layoutResumo);
			}
		});

		ibBookmark.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is updated first, then the two buttons swap, so the visible button
				// always matches the value just written.
				insertBookmark(speaker);
				ibBookmark.setVisibility(View.GONE);
				ibBookmarkAdd.setVisibility(View.VISIBLE);
			}
		});

		ibBookmarkAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				removeBookmark(speaker);
				ibBookmark.setVisibility(View.VISIBLE);
				ibBookmarkAdd.setVisibility(View.GONE);
			}
		});
	}

	/**
	 *  Method for flipping the layouts when one of the buttons is given a "Click Event"
	 * */
	private void flipit(final RelativeLayout visibleSide, final RelativeLayout invisibleSide)
	{
		// The visible side turns to 90 degrees, edge-on, before the other side appears from -90 to
		// 0, giving a one-second flip split into two 500 ms halves.
		final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visibleSide, "rotationY", 0f, 90f);
		visToInvis.setDuration(500);
		visToInvis.setInterpolator(accelerator);

		final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisibleSide, "rotationY", -90f, 0f);
		invisToVis.setDuration(500);
		invisToVis.setInterpolator(decelerator);

		visToInvis.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator anim)
			{
				// Swapping visibility only at the end of the first half keeps both sides from
				// showing at once mid-turn.
				visibleSide.setVisibility(RelativeLayout.GONE);
				invisToVis.start();
				invisibleSide.setVisibility(RelativeLayout.VISIBLE);
			}
		});

		visToInvis.start();
	}

	/**
	 *  Method for inserting the bookmark on the object
	 * */
	private void insertBookmark(Speaker speaker)
	{
		// Only adds when the flag is null or false, so a repeated click does not add the speaker
		// twice.
		if (speaker.isBookmark() == null)
		{
			speaker.addToBookmarks();
		}	
		else if (speaker.isBookmark() != true)
		{
			speaker.addToBookmarks();
		}
	}

	/**
	 *  Method for removing the bookmark on the object
	 * */
	private void removeBookmark(Speaker speaker)
	{
		// Only removes when the flag is true; a null or false flag leaves the speaker unchanged.
		if (speaker.isBookmark() == null)
		{
			return;
		}
		else if (speaker.isBookmark() == true)
		{
			speaker.removeFromBookmarks();
		}
	}
}
