package media.maker.shared.core.follow.pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jd.lib.lorretia.maker.follow.FollowVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * One FollowVideoPageFragment a video. The shown page is the one that loads its video and reports
 * it to the listener.
 */
public class FollowVideoPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<FollowVideo> videos;
    private final FollowVideoPageFragment.VideoSelectListener listener;
    private FollowVideoPageFragment pageFragment;

    public FollowVideoPagerAdapter(FragmentManager fm, ArrayList<FollowVideo> videos, FollowVideoPageFragment.VideoSelectListener listener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.videos = videos;
        this.listener = listener;
    }

    /**
     * Adds a further page of videos to the list the pager shows.
     */
    public void addVideos(List<FollowVideo> more) {
        videos.addAll(more);
        notifyDataSetChanged();
    }

    public FollowVideoPageFragment getPageFragment() {
        return pageFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FollowVideoPageFragment.newInstance(videos.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FollowVideoPageFragment fragment = (FollowVideoPageFragment) super.instantiateItem(container, position);
        // Only the shown page's video is reported, not one that a neighbour finished loading.
        fragment.setVideoSelectListener(video -> {
            if (fragment == pageFragment) {
                listener.onVideoSelected(video);
            }
        });
        return fragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != pageFragment) {
            pageFragment = (FollowVideoPageFragment) object;
            pageFragment.select();
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }
}
