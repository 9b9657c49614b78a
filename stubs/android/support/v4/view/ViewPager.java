// Stand-in for the support library's ViewPager: a FrameLayout holding one container per page of a
// FragmentPagerAdapter. Every page's fragment is added when the adapter is set; only the current
// page's container is visible. No paging gestures or animation.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(generateViewId());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.instantiateItem(page, position);
        }
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * There is no OnPageChangeListener here, so nothing is told of a page change, unlike the
     * support ViewPager.
     */
    public void setCurrentItem(int item) {
        currentItem = Math.max(0, Math.min(item, getChildCount() - 1));
        for (int position = 0; position < getChildCount(); position++) {
            getChildAt(position).setVisibility(position == currentItem ? VISIBLE : GONE);
        }
    }
}
