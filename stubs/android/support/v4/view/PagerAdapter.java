/* Stand-in for the support library's PagerAdapter: the page source of the stand-in ViewPager. */
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(final ViewGroup container, final int position) {
        return instantiateItem((View) container, position);
    }

    public Object instantiateItem(final View container, final int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        destroyItem((View) container, position, object);
    }

    public void destroyItem(final View container, final int position, final Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public int getItemPosition(final Object object) {
        return POSITION_UNCHANGED;
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    void registerDataSetObserver(final DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(final DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
