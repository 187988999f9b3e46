package media.maker.shared.core.follow.pager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.lib.lorretia.maker.follow.FollowVideo;

import app.image.util.MediaFileUtils;
import media.maker.sdk.net.download.DownloadCallback;
import media.maker.sdk.net.download.DownloadException;
import media.maker.sdk.net.download.DownloadRequest;
import media.maker.sdk.net.download.Downloader;

/**
 * One follow video in the pager. Once shown, it downloads its video to the follow-video path,
 * tells the listener it is there, and plays it (looping).
 */
public class FollowVideoPageFragment extends Fragment {
    private static final String KEY_VIDEO = "key_follow_video";

    public interface VideoSelectListener {
        void onVideoSelected(FollowVideo video);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FollowVideo video;
    private VideoSelectListener listener;
    private Downloader downloader;
    private VideoView videoView;
    private TextView progressView;
    private boolean expanded;
    private boolean pendingPlay;

    public static FollowVideoPageFragment newInstance(FollowVideo video) {
        FollowVideoPageFragment fragment = new FollowVideoPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_VIDEO, video);
        fragment.setArguments(args);
        return fragment;
    }

    public void setVideoSelectListener(VideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = requireArguments().getParcelable(KEY_VIDEO);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new VideoView(inflater.getContext());
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        if (pendingPlay) {
            pendingPlay = false;
            videoView.setVideoPath(localPath());
            videoView.start();
        }
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressView = new TextView(inflater.getContext());
        progressView.setTextColor(0xFFFFFFFF);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    private String localPath() {
        return MediaFileUtils.getFollowVideoPath(video.fileName);
    }

    /**
     * The page became the shown one: its video is reported at once when it is on disk, else after
     * its download.
     */
    public void select() {
        if (video == null) {
            video = requireArguments().getParcelable(KEY_VIDEO);
        }
        if (MediaFileUtils.isExistingPath(localPath())) {
            onVideoReady();
            return;
        }
        if (downloader != null) {
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.setUrl(video.videoUrl);
        request.setPath(localPath() + ".tmp");
        downloader = new Downloader();
        downloader.start(request, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long transferred, long total) {
                if (total > 0) {
                    handler.post(() -> showProgress((int) (transferred * 100 / total) + "%"));
                }
            }

            @Override
            public void onSuccess() {
                // Renamed only once complete, so a half-written file never counts as there.
                new java.io.File(request.getPath()).renameTo(new java.io.File(localPath()));
                handler.post(() -> {
                    downloader = null;
                    onVideoReady();
                });
            }

            @Override
            public void onError(DownloadException e) {
                handler.post(() -> {
                    downloader = null;
                    showProgress("!");
                });
            }

            @Override
            public void onPause() {
                handler.post(() -> downloader = null);
            }
        });
    }

    private void showProgress(String text) {
        if (progressView != null) {
            progressView.setText(text);
            progressView.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }
    }

    private void onVideoReady() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.setVideoPath(localPath());
            videoView.start();
        } else {
            pendingPlay = true;
        }
        if (listener != null) {
            listener.onVideoSelected(video);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void beforeCollapse() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void afterCollapse() {
        if (videoView != null && MediaFileUtils.isExistingPath(localPath())) {
            videoView.start();
        }
    }

    public void startExpandUi() {
        if (progressView != null && downloader != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void finishExpand() {
        if (videoView != null && MediaFileUtils.isExistingPath(localPath())) {
            videoView.seekTo(0);
            videoView.start();
        }
    }

    @Override
    public void onDestroy() {
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
        super.onDestroy();
    }
}
