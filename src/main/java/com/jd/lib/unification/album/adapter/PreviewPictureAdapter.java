/*
 * Pages through a list of media in a ViewPager, building one PreviewPictureFragment per item from
 * its LocalMedia. Only the current page is resumed, so a page that is swiped away gets onPause,
 * which pauses its video. setPrimaryItem keeps a reference to the page on screen so callers can
 * reach it through getCurrentFragment.
 */
package com.jd.lib.unification.album.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jd.lib.unification.album.entity.LocalMedia;

import java.util.ArrayList;

/**
 * 大图预览的分页适配器，每页一个 {@link PreviewPictureFragment}
 */
public class PreviewPictureAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<LocalMedia> medias;
    private PreviewPictureFragment currentFragment;
    private int currentPosition;

    public PreviewPictureAdapter(FragmentManager fm, ArrayList<LocalMedia> medias) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT caps off-screen pages at STARTED, so leaving a
        // page is what drives its onPause.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.medias = medias;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PreviewPictureFragment.newInstance(medias.get(position));
    }

    @Override
    public int getCount() {
        // getItem still reads the list directly, so it expects a non-null list whenever the count
        // is above zero.
        return medias == null ? 0 : medias.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so edits to
        // the list show at once.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Stays null until the pager picks its first primary page.
        currentFragment = (PreviewPictureFragment) object;
    }

    /**
     * 打开时的页面
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public PreviewPictureFragment getCurrentFragment() {
        return currentFragment;
    }
}
