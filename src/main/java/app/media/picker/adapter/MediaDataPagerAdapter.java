/*
 * Serves a fixed list of ready-made fragments by index. The pager keeps created pages in the
 * FragmentManager and calls getItem only for pages not yet added.
 */
package app.media.picker.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The album's media tabs, one grid fragment a page. The tab in front gets setUserVisibleHint(true),
 * which is when a grid shows its data.
 */
public class MediaDataPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    @SuppressWarnings("deprecation")
    public MediaDataPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // The one-argument constructor keeps the behaviour that calls setUserVisibleHint as the
        // current page changes.
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
