/*
 * Keeps a horizontal row of TextView tabs in step with a ViewPager. setViewPager adds a page
 * listener that recolors the tabs and an adapter listener that rebuilds them, then builds them
 * once. buildTabs makes one tab per adapter page, titled through LineTextProvider when the adapter
 * implements it and through the adapter's own getPageTitle otherwise. selectTab then marks the tab
 * at the pager's current item.
 */
package com.jd.lib.lorretia.pub.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of group titles over a ViewPager: a title per page, the current one highlighted;
 * tapping a title turns to its page.
 */
public class ViewPagerTab extends LinearLayout {

    /** An adapter whose pages have titles to show in the tab row. */
    public interface LineTextProvider {
        CharSequence getPageTitle(int position);
    }

    private ViewPager viewPager;

    public ViewPagerTab(Context context) {
        this(context, null);
    }

    public ViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Listeners are added, not replaced, so calling setViewPager again on the same pager adds
        // a second pair.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Rebuilding when the adapter is swapped keeps the tab count equal to the new adapter's
        // page count.
        pager.addOnAdapterChangeListener((p, oldAdapter, newAdapter) -> buildTabs());
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the row stays empty after removeAllViews.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 12, 24, 12);
            tab.setText(adapter instanceof LineTextProvider
                    ? ((LineTextProvider) adapter).getPageTitle(i) : adapter.getPageTitle(i));
            // Each tab's click lambda captures its own final copy of the index.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Applies the highlight right after a rebuild, because no page-selected event comes for a
        // page that is already current.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Assumes every child is a TextView, which holds as long as buildTabs is the only code
            // that adds children.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }
}
