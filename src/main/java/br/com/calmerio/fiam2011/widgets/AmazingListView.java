package br.com.calmerio.fiam2011.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.calmerio.fiam2011.adapters.AmazingAdapter;

/**
 * ListView whose AmazingAdapter groups rows in sections. A pinned header view is drawn over the
 * top of the list with the section of the first visible row; when the next section's first row
 * reaches it, it is pushed up and faded.
 */
public class AmazingListView extends ListView {

	private View pinnedHeader;
	private AmazingAdapter adapter;

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		this.pinnedHeader = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type throws ClassCastException here.
		this.adapter = (AmazingAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			// The header is not a child of the list, so it has to be measured and laid out here by
			// hand.
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			// The header is placed at the list's top left, and dispatchDraw moves it only by
			// translation.
			pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(),
					pinnedHeader.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the rows so that it covers them.
		super.dispatchDraw(canvas);
		int position = getFirstVisiblePosition();
		// There is nothing to pin when the first visible position lies past the adapter's rows, as
		// with an empty adapter.
		if (pinnedHeader == null || adapter == null || position >= adapter.getCount()) {
			return;
		}
		int headerHeight = pinnedHeader.getHeight();
		int y = 0;
		int alpha = 255;
		int next = position + 1;
		View firstRow = getChildAt(0);
		// When the next row opens a new section and the first row ends inside the header, the
		// header follows that row's bottom up.
		if (firstRow != null && headerHeight > 0 && next < adapter.getCount()
				&& adapter.getPositionForSection(adapter.getSectionForPosition(next)) == next
				&& firstRow.getBottom() < headerHeight) {
			y = firstRow.getBottom() - headerHeight;
			// This amounts to alpha = 255 × bottom / headerHeight. With a height of 40 and a
			// bottom of 10, y is −30 and alpha is 63. The headerHeight > 0 check keeps this from
			// dividing by zero.
			alpha = 255 * (headerHeight + y) / headerHeight;
		}
		adapter.configurePinnedHeader(pinnedHeader, position, alpha);
		canvas.save();
		canvas.translate(0, y);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
