/*
 * List adapter that shows exhibitors two per row. Row positions map to company indexes 2·row and
 * 2·row+1, and each company fills a card with its contact fields and with bookmark, e-mail and
 * site buttons. The two cards are cached in a DuploViewHolder stored as the row's tag, so that
 * recycled rows reuse them; fillCard therefore resets every visibility it may change. Bookmark
 * clicks call Company.addToBookmarks and removeFromBookmarks through guards that skip adds and
 * removes with no effect.
 */
package br.com.calmerio.fiam2011.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.entities.Company;

import java.util.List;

public class ExhibitorListAdapter extends BaseAdapter {
	private List<Company> companyList;
	private Context ctx;

	public ExhibitorListAdapter(final Context ctx,
			final List<Company> objectsList) {
		this.companyList = objectsList;
		this.ctx = ctx;
	}

	/**
	 * Row count is ceil(n/2): 5 companies give 3 rows and 4 give 2. The n ≤ 1 branch returns 0 or
	 * 1, which the same formula would also give.
	 */
	public int getCount() {
		int numberOfCompanies = this.companyList.size();
		if( numberOfCompanies <= 1 ) {
			return numberOfCompanies;
		} else if (numberOfCompanies % 2 != 0 ) {
			return (numberOfCompanies+1) / 2;
		} else {
			return numberOfCompanies / 2;
		}
	}

	/**
	 * Indexed by company, not by row; getView translates each row into company indexes before
	 * calling this.
	 */
	public Company getItem(final int pos) {
		return companyList.get(pos);
	}

	public long getItemId(final int pos) {
		return pos;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		DuploViewHolder duploHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) ctx
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.tela_expositores_dupla, null);

			duploHolder = new DuploViewHolder();
			duploHolder.viewHolder1 = new ViewHolder();
			duploHolder.viewHolder2 = new ViewHolder();

			duploHolder.viewHolder1.layout = (RelativeLayout) convertView.findViewById(R.id.rlLayoutOne);
			duploHolder.viewHolder2.layout = (RelativeLayout) convertView.findViewById(R.id.rlLayoutTwo);
			convertView.setTag(duploHolder);
		} else {
			duploHolder = (DuploViewHolder) convertView.getTag();
		}
		// Row 2 with 5 companies fills card one with company 4; since 4 ≤ 5−1 but 5 > 4, card two
		// is hidden.
		setHolderFields(duploHolder.viewHolder1, position*2);
		if( (companyList.size()-1) >= (position*2)+1 ) {
			setHolderFields(duploHolder.viewHolder2, (position*2)+1);
		} else {
			duploHolder.viewHolder2.layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void setHolderFields(final ViewHolder holder, final int position){
		fillCard(holder.layout, getItem(position));
	}	

	private void fillCard( RelativeLayout rlCard , final Company company )
	{
		// The card may have been hidden as the empty second slot of an earlier row, so it must be
		// made visible again.
		rlCard.setVisibility(View.VISIBLE);

		final TextView tvName = (TextView) rlCard.findViewById(R.id.tvName);
		final TextView tvAddress = (TextView) rlCard.findViewById(R.id.tvAddress);
		final TextView tvPhone = (TextView) rlCard.findViewById(R.id.tvPhone);
		final TextView tvFax = (TextView) rlCard.findViewById(R.id.tvFax);
		final TextView tvSite = (TextView) rlCard.findViewById(R.id.tvSite);
		final TextView tvEmail = (TextView) rlCard.findViewById(R.id.tvEmail);
		final ImageButton ibBookmark = (ImageButton) rlCard.findViewById(R.id.id_bookmark);
		final ImageButton ibBookmarkAdd = (ImageButton) rlCard.findViewById(R.id.id_bookmark_add);

		// Recycled cards may have fields hidden by a previous company
		tvPhone.setVisibility(View.VISIBLE);
		tvFax.setVisibility(View.VISIBLE);
		tvSite.setVisibility(View.VISIBLE);
		tvEmail.setVisibility(View.VISIBLE);

		tvName.setText(company.getName());
		tvAddress.setText(ctx.getString(R.string.exhibitor_label_address)+": "+company.getAddress());
		// Both numbers give "label: p1 / p2", and a single one is shown alone. The getters are
		// compared with equals, so they must not return null. INVISIBLE keeps the line's space in
		// the card.
		if(!company.getPhoneNumber1().equals("") &&
				!company.getPhoneNumber2().equals(""))
		{
			tvPhone.setText(ctx.getString(R.string.exhibitor_label_phone) +": "+company.getPhoneNumber1()+" / "+company.getPhoneNumber2());
		}
		else if(!company.getPhoneNumber1().equals(""))
		{
			tvPhone.setText(ctx.getString(R.string.exhibitor_label_phone) +": "+company.getPhoneNumber1());
		}
		else if(!company.getPhoneNumber2().equals(""))
		{
			tvPhone.setText(ctx.getString(R.string.exhibitor_label_phone) +": "+company.getPhoneNumber2());
		} else {
			tvPhone.setVisibility(View.INVISIBLE);
		}

		if(!company.getFaxNumber().equals(""))
		{
			tvFax.setText(ctx.getString(R.string.exhibitor_label_fax) +": "+company.getFaxNumber());
		} else {
			tvFax.setVisibility(View.INVISIBLE);
		}

		if(!company.getSite().equals(""))
		{
			tvSite.setText(ctx.getString(R.string.exhibitor_label_site) +": "+company.getSite());
		} else {
			tvSite.setVisibility(View.INVISIBLE);
		}

		if(!company.getEmail().equals(""))
		{
			tvEmail.setText(ctx.getString(R.string.exhibitor_label_email) +": "+company.getEmail());
		} else {
			tvEmail.setVisibility(View.INVISIBLE);
		}

		// A null flag is displayed the same way as false, as not bookmarked.
		if (company.isBookmark()==null) {
			ibBookmark.setVisibility(View.VISIBLE);
			ibBookmarkAdd.setVisibility(View.GONE);
		}
		else if( company.isBookmark() ) {
			ibBookmark.setVisibility(View.GONE);
			ibBookmarkAdd.setVisibility(View.VISIBLE);
		}
		else if( !company.isBookmark() ) {
			ibBookmark.setVisibility(View.VISIBLE);
			ibBookmarkAdd.setVisibility(View.GONE);
		}

		// Clicking ibBookmark adds the bookmark and swaps to ibBookmarkAdd, whose click removes it
		// again. The listeners capture this company and are reset on each bind.
		ibBookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				insertBookmark(company);
				ibBookmark.setVisibility(View.GONE);
				ibBookmarkAdd.setVisibility(View.VISIBLE);
			}

		});

		ibBookmarkAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeBookmark(company);
				ibBookmark.setVisibility(View.VISIBLE);
				ibBookmarkAdd.setVisibility(View.GONE);
			}

		});

		final ImageButton ibEmail = (ImageButton) rlCard.findViewById(R.id.ibEmail);
		if (!company.getEmail().equals("")) {
			ibEmail.setVisibility(View.VISIBLE);
			ibEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openEmail(company.getEmail());
				}

			});
		} else {
			ibEmail.setVisibility(View.GONE);
		}

		final ImageButton ibSite = (ImageButton) rlCard.findViewById(R.id.ibSite);
		if (!company.getSite().equals("")) {
			ibSite.setVisibility(View.VISIBLE);
			ibSite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openSite(company.getSite());
				}

			});
		} else {
			ibSite.setVisibility(View.GONE);
		}
	}	

	private void openSite(String url) {
		if (url != null) {
			if ((!url.startsWith("http://")) && !url.startsWith("https://"))
				url = "http://" + url;
			try {
				final Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				ctx.startActivity(i);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends through a chooser with the address in EXTRA_EMAIL and a fixed subject, so the user
	 * picks the mail app.
	 */
	private void openEmail(String email) {
		if (email != null) {
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);

			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] {email});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"FIAM 2011");
			ctx.startActivity(Intent.createChooser(emailIntent, ctx.getString(R.string.send_email)));
		}
	}

	/**
	 * Adds only when the flag is null or false, so a repeated click on a company that is already
	 * bookmarked does nothing.
	 */
	private void insertBookmark(final Company exhibitor){
		if( exhibitor.isBookmark() == null ) {
			exhibitor.addToBookmarks();
		} else if (!exhibitor.isBookmark()) {
			exhibitor.addToBookmarks();
		} 
	}

	/**
	 * Removes only when the flag is exactly true.
	 */
	private void removeBookmark(final Company exhibitor) {
		if (exhibitor.isBookmark() != null && exhibitor.isBookmark() == true) {
			exhibitor.removeFromBookmarks();
		}
	}

	/**
	 * Collapses the three-state flag to a boolean: null and false give false.
	 */
	private boolean isBookMark( final Company exhibitor ) {
		boolean retorno = false;
		if( exhibitor.isBookmark() == null ) {
			retorno = false;
		} else if ( exhibitor.isBookmark()==true ) {
			retorno = true;
		}	
		return retorno;
	}

	static class ViewHolder {

		RelativeLayout layout;
	}

	/**
	 * Keeps the two card layouts of one row, found once at inflation time.
	 */
	static class DuploViewHolder {
		ViewHolder viewHolder1;
		ViewHolder viewHolder2;
	}
}
