package com.belronor.android.framework.app.ui.widget.headlines;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.headlines.HeadlineItem;

import java.util.List;

/**
 * A pager of headline views, one page per headline.
 */
public abstract class PagerBaseAdapter extends PagerAdapter {

	protected final List<HeadlineItem> mHeadlineItems;

	public PagerBaseAdapter(final List<HeadlineItem> headlineItems) {
		mHeadlineItems = headlineItems;
	}

	@Override
	public int getCount() {
		return mHeadlineItems.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(final View collection, final int position, final Object object) {
		((ViewGroup) collection).removeView((View) object);
	}
}
