/*
 * Lets a service drive an easy-clip preview without knowing the view: it swaps in a template's
 * filters, reads the clip list and position, seeks, plays, pauses, starts generating and releases
 * the player.
 */
package download.template;

import app.video.filter.BaseImageFilter;
import app.video.kit.maker.template.model.TemplateDetail;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import java.util.List;

/**
 * The easy-clip preview player as EasyClipPreviewService drives it.
 */
public interface EasyClipPlayerViewer {
    void changeTemplateInfo(List<BaseImageFilter> filters, TemplateDetail templateInfo);

    List<VideoInfo> getVideoListInfo();

    int getCurrentPosition();

    void seekToCurrent(int duration);

    void start();

    void pause();

    void startGenerate(boolean reset);

    boolean isPlaying();

    /** While set, the view stops reporting playback progress (a save is running). */
    void setPreviewing(boolean previewing);

    void release();
}
