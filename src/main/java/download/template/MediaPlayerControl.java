/*
 * A playback bar needs only these four calls, so any player that implements them can sit behind
 * it.
 */
package download.template;

/**
 * What a playback bar drives: play, pause and seek (milliseconds).
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(int position);
}
