// Stand-in for the design library's TabLayout: setupWithViewPager shows one clickable tab per
// page of the pager's adapter, titled with the page title in white; a click shows that page. The
// selected tab's title is bold, the others' faded.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * No listener is put on the pager, so a page change made elsewhere, or a new adapter, leaves
     * the tabs as they were, unlike the design library.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        FragmentPagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            final int page = position;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(position));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(page);
                    select(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int page) {
        for (int position = 0; position < getChildCount(); position++) {
            TextView tab = (TextView) getChildAt(position);
            tab.setSelected(position == page);
            tab.setTypeface(null, position == page ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(position == page ? 1 : 0.7f);
        }
    }
}
