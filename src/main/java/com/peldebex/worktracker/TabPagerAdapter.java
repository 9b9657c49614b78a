package com.peldebex.worktracker;

import android.support.v4.app.Fragment;

public final class TabPagerAdapter extends android.support.v4.app.n{
    CharSequence[] titles;
    /**
     * titles needs at least pageCount entries, because b indexes it directly.
     */
    int pageCount = 2;

    public TabPagerAdapter(android.support.v4.app.k fm, CharSequence[] titles){
        super(fm);
        this.titles= titles;
    }

    @Override
    public final Fragment a(int page) {
        // Page 0 is work tracking and page 1 is job details. Any other index yields null.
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
    public final int c() {
        return pageCount;
    }

    @Override
    public final CharSequence b(int position) {
        return titles[position];
    }
}
