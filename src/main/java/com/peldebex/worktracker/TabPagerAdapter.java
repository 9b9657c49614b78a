/*
 * Supplies a two-page tab pager: page 0 is a new WorkTrackingFragment and page 1 a new
 * JobDetailsFragment, each created when the pager asks for that page. Tab titles are read by
 * position from the array given to the constructor.
 */
package com.peldebex.worktracker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class TabPagerAdapter extends FragmentPagerAdapter{
    CharSequence[] titles;
    /**
     * titles needs at least pageCount entries, because getPageTitle indexes it directly.
     */
    int pageCount = 2;

    public TabPagerAdapter(FragmentManager fm, CharSequence[] titles){
        super(fm);
        this.titles= titles;
    }

    @Override
    public final Fragment getItem(int page) {
        // Pages above 1 return null; they are not requested while getCount reports pageCount of 2.
        switch(page){
            case 0:
                return new WorkTrackingFragment();
            case 1:
                return new JobDetailsFragment();
            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
