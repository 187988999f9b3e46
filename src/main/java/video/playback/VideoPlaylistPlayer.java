/*
 * Plays a list of video clips back to back on one Surface, with background music from a bound
 * MusicService moved to match when jumping between clips. addVideos fills the list and start3
 * prepares clip 0 synchronously while a second MediaPlayer prepares the following clip
 * asynchronously. When a clip completes, handleCompletion swaps the prepared player in, wraps to
 * clip 0 after the last one and prepares the next. playAt, replay and removeCurrent rebuild
 * playback through prepareCurrent. One lock guards player swaps, and the ready flag with
 * wait/notify makes pause and jumps wait while a completion is being handled.
 */
package video.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Surface;

import app.media.editor.core.clip.edit.callback.ClipCallback;
import app.image.util.Logger2;
import app.image.util.MediaSourceUtils;

import com.jd.lib.lorretia.editer.video.media.MusicService;
import com.jd.lib.lorretia.editer.video.media.VideoInfo;
import com.jd.lib.lorretia.pub.data.ReBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于播放视频列表，按顺序串联播放多段视频
 * - 同时最多持有两个播放器：当前播放的和预先准备的下一段
 * - 通过 {@link MusicService} 播放背景音乐
 */
public class VideoPlaylistPlayer {
    /**
     * Playback order; index wraps from the last entry back to 0, so the list behaves as a loop.
     */
    private final List<VideoInfo> videoList;
    /**
     * currentPlayer is the one drawing to the surface; nextPlayer holds the following clip
     * prepared in advance and is null after prepareCurrent until prepareNext runs again.
     */
    private MediaPlayer currentPlayer, nextPlayer;
    private VideoInfo currentVideo;

    private Context context;
    /**
     * Position of currentVideo in videoList, kept in step with it by handleCompletion and
     * prepareCurrent.
     */
    private int index;
    /**
     * Applied by setVolume and reapplied to each player promoted in handleCompletion, since that
     * player was created without it.
     */
    private float volume = 0.5f;
    /**
     * Volatile because it is read in MediaPlayer callbacks outside setters' threads; a true value
     * stops handleCompletion from starting the next clip.
     */
    private volatile boolean paused = false;
    // 为 true 时当前段播完后跳回该段开头重复播放
    private boolean seekRequested = false;
    private PlaybackListener listener;
    /**
     * Monitor for every player swap and the wait/notify handshake on ready.
     */
    private final Object lock = new Object();
    // 为 false 表示正在处理播放完成回调，其他操作需等待
    private boolean ready = true;
    /**
     * Only consulted in loop mode: when true, handleCompletion returns after onCompletion without
     * seeking back, leaving the clip at its end.
     */
    private boolean suppressCompletion = false;
    private boolean autoStart = true;//是否在准备好后自动播放


    public interface PlaybackListener {
        void onStarted();

        void onVideoChanged(VideoInfo videoInfo);

        default void onPaused() {
        }

        /** Called on each playback tick of the view that shows the player. */
        default void onPlaying() {
        }

        void onCompletion(MediaPlayer m);

        void onFailed(int what, String extra);

        void onPrepared();
    }

    /**
     * Attached to currentPlayer only once the next clip is prepared (prepareNext) or directly in
     * prepareCurrent, so completion is not handled before a successor exists.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer m) {
            handleCompletion(m);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 背景音乐服务相关
    ///////////////////////////////////////////////////////////////////////////
    private MusicService service;
    // 跳转播放前保存的服务进度，调用 replay 时恢复并重置
    private int savedPosition = -1;
    private final Display display;
    /**
     * Binding completes asynchronously, so service may be null for a while after construction;
     * every use below null-checks it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            service = ((MusicService.MusicBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    //  播放器的构建
    ///////////////////////////////////////////////////////////////////////////
    public VideoPlaylistPlayer(Context context, Display display) {
        this.context = context;
        this.display = display;
        videoList = new ArrayList<>();
        // Started as well as bound so the music service outlives the binding; release unbinds and
        // stops it explicitly.
        Intent intent = new Intent(this.context, MusicService.class);
        this.context.startService(intent);
        this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 根据路径加载视频信息并加入播放列表
     *
     * @param paths 视频地址
     * @param isUa  写入每段视频信息的标记
     */
    public void addVideos(List<String> paths, boolean isUa) {
        try {
            // If loading throws, no clip from this batch is added and error 2106 is reported.
            List<VideoInfo> videoList = VideoInfoLoader.loadVideoInfos(paths, context);
            for (VideoInfo o : videoList) {
                o.isUa = isUa;
                // HDR capabilities exist from API 24; any failure here only skips maxLuminance and
                // the clip is still added.
                try {//用于亮度上限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        o.maxLuminance = display.getHdrCapabilities().getDesiredMaxLuminance();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.videoList.add(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(2106, e.toString());
        }
    }

    /**
     * 同步准备第一段视频，并异步准备下一段
     */
    public void start3() throws IOException {
        // Requires at least one clip; with an empty list get(0) throws and the failure is reported
        // as 2104.
        try {
            index = 0;
            currentVideo = videoList.get(0);
            currentPlayer = new MediaPlayer();
            MediaSourceUtils.setMediaDataSource(context, currentPlayer, videoList.get(index).path);
            currentPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer m) {
                    synchronized (lock) {
                        if (listener != null) {
                            listener.onVideoChanged(currentVideo);
                        }
                        paused = false;
                        // With autoStart false the player ends up prepared and positioned at
                        // startTime but not playing.
                        if (autoStart) currentPlayer.start();
                        if (listener != null) {
                            listener.onStarted();
                        }
                    }
                }
            });
            currentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    synchronized (lock) {
                        // The seek to startTime fires the seek listener above, which does the
                        // starting; a negative startTime issues no seek, so nothing here starts
                        // playback.
                        if (currentPlayer != null && currentVideo != null && currentVideo.startTime >= 0) {
                            currentPlayer.seekTo((int) currentVideo.startTime);
                        }
                        if (listener != null) {
                            listener.onPrepared();
                        }
                    }
                }
            });
            currentPlayer.prepare();
            currentPlayer.setSurface(surface);
            // The first clip gets its completion listener only when this next clip finishes
            // preparing, in prepareNext's callback.
            prepareNext(getNextIndex());
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(2104, e.toString());
        }
    }


    /**
     * Two modes. With seekRequested (set by playAt) the same clip loops: seek back to startTime
     * and restart in the seek callback unless paused. Otherwise the prepared nextPlayer becomes
     * current, index advances or wraps, and the following clip is prepared; e.g. with 3 clips,
     * finishing index 2 moves to 0 and prepares 1. Also called directly by checkClipEnd on the
     * caller's thread.
     */
    private void handleCompletion(MediaPlayer m) {
        // Cleared before taking the lock so pause and prepareCurrent arriving meanwhile block in
        // lock.wait until the notify at the end.
        ready = false;
        if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "complateFinish start");
        synchronized (lock) {
            if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "complateFinish synchronized lock");
            if (seekRequested) {
                // Music restarts each time the looping clip ends, unless paused.
                if (!paused&&service!=null) {
                    service.start();
                }
                if (listener != null) {
                    listener.onCompletion(m);
                    if (suppressCompletion) {
                        ready = true;
                        lock.notify();
                        return;
                    }
                }
                // Replaces any seek listener m had, such as the one from start3 or
                // seekWithListener.
                m.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (listener != null) {
                            listener.onVideoChanged(videoList.get(index));
                        }
                        if (paused) {
                            if (mp.isPlaying()) {
                                mp.pause();
                            }
                        } else {
                            if (!mp.isPlaying()) {
                                m.start();
                                if (listener != null) listener.onStarted();
                            }
                        }
                    }
                });
                m.seekTo((int) currentVideo.startTime);//跳回当前段开头重复播放
            } else {
                // Without a prepared successor nothing changes; waiters are released and the clip
                // stays finished.
                if (nextPlayer == null) {
                    ready = true;
                    lock.notify();
                    return;
                }
                if (listener != null) {
                    listener.onCompletion(m);
                }
                // Last clip finished: wrap to the first and restart the music with it.
                if (index >= videoList.size() - 1) {//播完了，回到第一段
                    index = 0;
                    if (!paused&&service!=null) {
                        service.start();
                    }
                } else {
                    index = index + 1;
                }
                currentVideo = videoList.get(index);
                try {
                    // Failures releasing the finished player are ignored so the swap still
                    // happens.
                    currentPlayer.release();
                } catch (Exception e) {
                }
                currentPlayer = nextPlayer;
                currentPlayer.setSurface(surface);
                if (listener != null) {
                    listener.onVideoChanged(videoList.get(index));
                }
                if (!paused) {
                    currentPlayer.start();
                    // Volume is set after start on the promoted player, which was created without
                    // it.
                    currentPlayer.setVolume(volume, volume);
                    if (listener != null) listener.onStarted();
                }
                // The promoted player is now referenced as currentPlayer, so overwriting
                // nextPlayer here does not lose it.
                prepareNext(getNextIndex());
            }
            ready = true;
            if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "complateFinish synchronized notify");
            // Wakes one thread blocked in pause or prepareCurrent.
            lock.notify();
        }
    }

    private void notifyError(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    /**
     * Jumps to newIndex: waits out any running completion, pauses the current clip, drops the
     * prepared successor, then builds and synchronously prepares a player for newIndex. Its
     * prepared callback seeks to startTime and the seek callback starts it, clears paused and
     * restarts the music. The caller must call prepareNext itself if a successor is wanted.
     */
    private void prepareCurrent(final int newIndex) {
        // Cleared first; playAt sets it again after this returns.
        seekRequested = false;
        // Checked again under the lock because the completion may have finished between the two
        // checks.
        if (!ready) {
            synchronized (lock) {
                if (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        synchronized (lock) {
            if (currentPlayer != null) {
                currentPlayer.pause();
            }
            // The prepared successor belonged to the old position in the list, so it is discarded.
            if (nextPlayer != null) {
                nextPlayer.release();
                nextPlayer = null;
            }
            index = newIndex;

            currentVideo = videoList.get(newIndex);
            try {
                final MediaPlayer created = new MediaPlayer();
                MediaSourceUtils.setMediaDataSource(context, created, currentVideo.path);

                created.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        synchronized (lock) {
                            created.seekTo((int) currentVideo.startTime);
                        }
                    }
                });
                created.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer m) {
                        synchronized (lock) {
                            if (listener != null) {
                                listener.onVideoChanged(videoList.get(newIndex));
                            }
                            paused = false;//加载完要立即播放
                            created.start();
                            if (listener != null) {
                                listener.onStarted();
                            }
                            if (!paused&&service!=null) {
                                service.start();
                            }
                        }
                    }
                });
                created.prepare();
                // Set directly because no successor preparation exists to attach it.
                created.setOnCompletionListener(completionListener);
                try {
                    // The old player is released only after the new one prepared; a null
                    // currentPlayer just prints a stack trace here.
                    currentPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentPlayer = created;
                currentPlayer.setSurface(surface);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure index and currentVideo already point at newIndex while the old player
                // stays current.
                notifyError(2105, e.toString());
            }
        }
    }

    /**
     * 计算指定段之前所有段的播放时长（加上保存的服务进度）
     */
    private int getDurationBefore(int index) {
        // Starts from the music position saved by playAt and adds each earlier clip's trimmed
        // length; e.g. saved 2000, clips 0–3000 and 1000–5000, index 2 gives 2000 + 3000 + 4000 =
        // 9000.
        int duration = savedPosition == -1 ? 0 : savedPosition;
        for (int i = 0; i < index; i++) {
            if (videoList.get(i) != null) {
                duration += videoList.get(i).endTime - videoList.get(i).startTime;
            }
        }
        return duration;
    }

    /**
     * Prepares nextIndex asynchronously; once ready it is pre-seeked to the clip's startTime so
     * handleCompletion can start it immediately. With a single clip nextIndex is 0, so the same
     * file is opened in a second player.
     */
    private void prepareNext(final int nextIndex) {
        nextPlayer = new MediaPlayer();
        final VideoInfo video = videoList.get(nextIndex);
        try {
            MediaSourceUtils.setMediaDataSource(context, nextPlayer, video.path);

            nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    nextPlayer.seekTo((int) video.startTime);
                    if (completionListener != null) {
                        // Uses whichever player is current when preparation finishes.
                        currentPlayer.setOnCompletionListener(completionListener);
                    }
                }
            });
            nextPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(2101, e.toString());
        }
    }

    /**
     * Wraps: with 3 clips index 2 gives 0 and index 0 gives 1; with one clip always 0.
     */
    public int getNextIndex() {
        return index == (videoList.size() - 1) ? 0 : index + 1;
    }

    /**
     * Sums whole-file durations, not the startTime–endTime trimmed lengths.
     */
    public int getTotalDuration() {
        if (videoList.size() == 0) {
            throw new IllegalStateException("please set video src first");
        }
        int sum = 0;
        for (int i = 0; i < videoList.size(); i++) {
            sum += videoList.get(i).duration; //将文件总长作为一个视频总时长
        }
        return sum;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    /**
     * Whole durations of the earlier clips plus the current player's position; currentPlayer must
     * be non-null.
     */
    public int getTotalPosition() {
        synchronized (lock) {
            int sum = 0;

            for (int i = 0; i < index; i++) {
                sum += videoList.get(i).duration; //将文件总长作为一个视频总时长
            }

            return sum + currentPlayer.getCurrentPosition();
        }
    }

    public int getVideoCount() {
        return videoList.size();
    }

    public boolean isPlaying() {
        synchronized (lock) {
            return currentPlayer != null && currentPlayer.isPlaying();
        }
    }

    /**
     * 当前段设置了提前结束点且已播放到该点时，按播放完成处理
     */
    public void checkClipEnd() {
        // Only clips whose clipEnd is below their duration count as trimmed; e.g. duration 10000,
        // clipEnd 8000, position 8050 triggers completion. Intended to be called repeatedly while
        // playing.
        if (currentVideo != null && currentVideo.clipEnd < currentVideo.duration && getCurrentPosition() >= currentVideo.clipEnd) {
            handleCompletion(currentPlayer);
        }
    }


    /**
     * Waits for a running completion so it pauses the player that completion installed, not the
     * one being replaced.
     */
    public void pause() {
        if (!ready) {
            synchronized (lock) {
                if (!ready) {
                    try {
                        if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "wait complate");
                        lock.wait();
                        if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "pause continue");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        synchronized (lock) {
            if (service != null) {
                service.pause();
            }
            if (currentPlayer != null) {
                if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "pause start");
                currentPlayer.pause();
                if (Logger2.debugMode) Logger2.logDebugTag("media pause: ", "pause end");
                // Set so later completions and seek callbacks keep the next clip from starting.
                paused = true;
            }
            if (listener != null) listener.onPaused();
        }
    }

    /**
     * Stops and releases both players; the service is unbound and stopped only if the binding had
     * arrived.
     */
    public void release() {
        synchronized (lock) {
            if (currentPlayer != null) {
                currentPlayer.stop();
                currentPlayer.release();
                currentPlayer = null;
            }
            if (nextPlayer != null) {
                nextPlayer.stop();
                nextPlayer.release();
                nextPlayer = null;
            }

            if (service != null) {
                service.release();
                try {
                    context.unbindService(serviceConnection);
                } catch (Exception e) {
                }
                Intent intent = new Intent(context, MusicService.class);
                context.stopService(intent);
            }
        }
    }

    /**
     * 重新开始播放本地视频列表
     */
    public void replay() {
        // Restores the music position saved before the first playAt and clears it, then rebuilds
        // from clip 0 and prepares its successor.
        if (service != null && savedPosition != -1) {
            service.seekTo(savedPosition);
            savedPosition = -1;
        }
        prepareCurrent(0);
        prepareNext(getNextIndex());
    }

    public int getCurrentIndex() {
        return index;
    }

    public int getCurrentPosition() {
        synchronized (lock) {
            return currentPlayer == null ? 0 : currentPlayer.getCurrentPosition();
        }
    }

    public VideoInfo getCurrentVideoInfo() {
        return currentVideo;
    }

    /**
     * The listener is installed after the seek is issued and replaces any earlier seek listener on
     * this player.
     */
    public void seekWithListener(int duration, MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        synchronized (lock) {
            if (currentPlayer != null) {
                currentPlayer.seekTo(duration);
                currentPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            }
        }
    }

    public void seekTo2(int position) {
        synchronized (lock) {
            if (currentPlayer != null) {
                currentPlayer.seekTo(position);
            }
        }
    }

    /**
     * Duration of the current file only, read without the lock.
     */
    public int getDuration() {
        return currentPlayer == null ? 0 : currentPlayer.getDuration();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Service相关的一些方法
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 服务进度
     *
     * @return
     */
    public int getServiceProgress() {
        // Returns 0 while the service is not bound.
        return service != null ? service.getProgress() : 0;
    }

    /**
     * Service 当前播放位置
     *
     * @return
     */
    public int getServiceIndex() {
        // Returns 0 while the service is not bound.
        return service != null ? service.getCurrentPosition() : 0;
    }

    /**
     * 停止播放
     */
    public void stop() {
        synchronized (lock) {
            // A stopped MediaPlayer needs preparing again; replay or playAt build a fresh player.
            if (currentPlayer != null) currentPlayer.stop();
            if (service != null) service.stop();
        }
    }

    public void resume() {
        synchronized (lock) {
            if (service != null) service.resume();//恢复背景音乐
            if (currentPlayer != null) {
                // Reattaches the surface in case it was replaced through setSurface2 while paused.
                currentPlayer.setSurface(surface);
                paused = false;
                currentPlayer.start();
            }
            if (listener != null) listener.onStarted();
        }
    }

    public String getServiceTitle() {
        return service != null ? service.getTitle() : "";
    }

    public void setServiceOffset(int offset) {
        if (service != null) {
            service.seekTo(offset);
        }
    }

    /**
     * 从头开始播放背景音乐
     */
    public void startServiceMusic(String url) {
        // Stops and rewinds before switching source so the new track starts from 0.
        if (service != null) {
            service.stop();
            service.seekTo(0);
            service.playMusic(url);
        }
    }

    public void setServiceVolume(float volume) {
        if (service != null) {
            service.setVolume(volume, volume);
        }
    }

    /**
     * 跳转到指定段播放，背景音乐同步到对应进度
     *
     * @param index
     * @param autoPlay
     */
    public void playAt(final int index, boolean autoPlay) {
        // Captured only on the first jump (while -1), so later jumps compute offsets from the same
        // base until replay clears it.
        if (service != null && savedPosition == -1) {
            savedPosition = service.getCurrentPosition();
        }
        // Moves the music to the total trimmed length before the target clip, plus the saved base.
        setServiceOffset(getDurationBefore(index));
        prepareCurrent(index);
        // Set after prepareCurrent because it clears the flag; true makes the chosen clip loop.
        // Unlike replay, no successor is prepared, so nextPlayer stays null.
        seekRequested = autoPlay;
    }


    /**
     * Applied to each player when it becomes current; setting it does not touch the player already
     * playing.
     */
    private Surface surface;

    public void setSurface2(Surface surface1) {
        surface = surface1;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for an out-of-range index without changing anything.
     */
    public boolean setPrimaryCallback(int videoIndex, ClipCallback callback) {
        if (videoIndex < 0 || videoIndex >= videoList.size()) {
            return false;
        }
        videoList.get(videoIndex).primaryCallback = callback;
        return true;
    }

    public boolean setSecondaryCallback(int videoIndex, ClipCallback callback) {
        if (videoIndex < 0 || videoIndex >= videoList.size()) {
            return false;
        }
        videoList.get(videoIndex).secondaryCallback = callback;
        return true;
    }

    /**
     * @param volume [0,1]
     */
    public void setVolume(float volume) {
        this.volume = volume;
        synchronized (lock) {
            if (currentPlayer != null) {
                currentPlayer.setVolume(this.volume, this.volume);
            }
        }
    }

    /**
     * Only affects the loop mode of handleCompletion.
     */
    public void setSuppressCompletion(boolean suppressCompletion) {
        this.suppressCompletion = suppressCompletion;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * 删除当前段并从第一段开始播放
     */
    public void removeCurrent() {
        // Pausing first also waits out any running completion before the list shrinks.
        pause();
        videoList.remove(index);
        if (!videoList.isEmpty()) {
            // Restarts from clip 0 in loop mode; with an empty list the stopped players are left
            // as they are.
            playAt(0, true);
        }
    }

    /**
     * Only clips already in the list receive the bean; clips added later do not.
     */
    public void setVideoBean(ReBean callback) {
        for (int i = 0; i < videoList.size(); i++) {
            videoList.get(i).reBean = callback;
        }
    }

    /**
     * Shuts the service down without unbinding or stopping it, unlike release.
     */
    public void shutdownService() {
        if (service != null) {
            service.shutdown();
        }
    }
}
