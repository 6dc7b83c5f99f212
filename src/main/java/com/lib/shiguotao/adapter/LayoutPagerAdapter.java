/*
 * Pages a fixed array of prebuilt views in a ViewPager. Each view is added to the pager when it is
 * shown and removed when it is destroyed, and setViews swaps the whole array.
 */
package com.lib.shiguotao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LayoutPagerAdapter extends PagerAdapter {
    private View[] views;

    /**
     * The array is kept as given, and a null array yields zero pages.
     */
    public LayoutPagerAdapter(View... views) {
        this.views = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // addView throws if the view already has a parent, so the same view object cannot fill two
        // pages that are alive at once.
        container.addView(views[position], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views != null ? views.length : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on notifyDataSetChanged, so the pager shows the views of setViews.
        return POSITION_NONE;
    }

    public void setViews(View... views) {
        this.views = views;
        notifyDataSetChanged();
    }
}
