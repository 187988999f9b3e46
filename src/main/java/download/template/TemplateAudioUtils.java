/*
 * Every method reads only bgMusics.get(0), so a template without background music throws
 * IndexOutOfBoundsException.
 */
package download.template;

import app.image.util.MediaFileUtils;
import app.video.kit.maker.template.model.TemplateDetail;

/**
 * The template's first background music: the file the downloader put it in and its range. Music
 * times are counted in frames at the 25 fps the easy clip saves at.
 */
public class TemplateAudioUtils {
    private static final int FPS = 25;

    private static TemplateDetail.BgMusic first(TemplateDetail templateDetail) {
        return templateDetail.bgMusics.get(0);
    }

    public static String getAudioPath(TemplateDetail templateDetail) {
        return MediaFileUtils.getTemplateFilePath(first(templateDetail).ossUrl);
    }

    public static long getStartUs(TemplateDetail templateDetail) {
        // Converts frames to microseconds: startAt 50 gives 50 * 1000000 / 25 = 2000000 µs, which
        // is 2 s. The long literal keeps the product from overflowing int.
        return first(templateDetail).startAt * 1000000L / FPS;
    }

    public static long getEndUs(TemplateDetail templateDetail) {
        TemplateDetail.BgMusic music = first(templateDetail);
        // The end is the start plus the length: startAt 50 and frameCount 125 give 175 frames,
        // which is 7000000 µs.
        return (music.startAt + music.frameCount) * 1000000L / FPS;
    }
}
