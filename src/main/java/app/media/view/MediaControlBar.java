/*
 * A play/pause button, a seek bar and two time labels, inflated from a layout, drive a
 * MediaPlayerControl handed in through setActionCb. The owner pushes the length with setDuration
 * and the position with updateProgress, both in milliseconds. While the user drags the thumb, the
 * tracking flag keeps those updates from moving it, and the seek reaches the player only when the
 * drag ends. Every constructor calls initViews, so the other methods can rely on the view fields
 * being set.
 */
package app.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.build.ResourceIds;
import download.template.MediaPlayerControl;
import download.template.PlayerStateListener;

import java.util.Locale;

/**
 * 播放控制栏
 */
public class MediaControlBar extends RelativeLayout {

    private SeekBar progressBar;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * True from touch start until release of the seek bar thumb.
     */
    private boolean tracking = false;
    private PlayerStateListener stateListener;
    private MediaPlayerControl player;

    public MediaControlBar(Context context) {
        super(context);
        initViews();
    }

    public MediaControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MediaControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Hours are folded into minutes. For example, 3725000 ms is 1 h 2 min 5 s and shows as
     * "62:05". The hour count wraps at 24, so 90000000 ms (25 h) shows as "60:00".
     */
    private String formatTime(int time) {
        int second = (time / 1000) % 60;
        int minute = (time / 60000) % 60;
        int hour = (time / 3600000) % 24;
        return String.format(Locale.getDefault(),"%02d:%02d", hour * 60 + minute, second);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the returned view is this bar itself, and the lookups below
        // search its inflated children.
        View itemView = inflater.inflate(ResourceIds.LayoutRes.media_control_bar, this, true);
        progressBar = itemView.findViewById(ResourceIds.IdRes.progress_bar);
        playButton = itemView.findViewById(ResourceIds.IdRes.play_button);
        currentTimeView = itemView.findViewById(ResourceIds.IdRes.current_time);
        totalTimeView = itemView.findViewById(ResourceIds.IdRes.total_time);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles the player by its current state. It does nothing when no
                // player is set, and updatePlayButton then returns early as well.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                updatePlayButton();
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here. Programmatic progress comes from
                // updateProgress, which sets the label itself.
                if (fromUser) {
                    currentTimeView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player is told to seek once, at release, and not on every drag step.
                tracking = false;
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });

    }

    public  void updatePlayButton() {
        if (player == null) {
            return;
        }
        // The icon and the accessibility description both follow isPlaying, which is queried once
        // for each.
        playButton.setImageResource(player.isPlaying() ? ResourceIds.DrawableIds.ic_pause : ResourceIds.DrawableIds.ic_play);
        playButton.setContentDescription(player.isPlaying() ?
                getContext().getString(ResourceIds.StringRes.pause) : getContext().getString(ResourceIds.StringRes.play));
    }

    public void updateProgress(int progress) {
        // The label follows every update. The thumb moves only when no drag is in progress, so a
        // drag is not pulled back by playback updates.
        currentTimeView.setText(formatTime(progress));
        if (!tracking) {
            progressBar.setProgress(progress);
        }
    }

    public void setDuration(int duration) {
        // The seek bar's max is the duration in milliseconds, so its progress, updateProgress and
        // seekTo all share that unit.
        progressBar.setMax(duration);
        totalTimeView.setText(formatTime(duration));
    }

    public void setActionCb (MediaPlayerControl player) {
        // The player may be replaced or set to null; the click handler, seek handler and
        // updatePlayButton all check for null before using it.
        this.player = player;
    }

}
