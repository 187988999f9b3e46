package app.video.kit.maker.template.model;

import java.util.List;

/**
 * A video template as the content API describes it; relative urls are joined to their hosts.
 */
public class TemplateDetail {
    public String id;
    public String name;
    public String picUrlHost;
    public String musicUrlHost;
    public int frameCount;
    public int width;
    public int height;
    public List<BgMusic> bgMusics;
    public List<TemplateElement> elements;

    public List<BgMusic> getAudios() {
        return bgMusics;
    }

    public static class BgMusic {
        public String name;
        public int times;
        public String id;
        public int frameCount;
        public int startAt;
        public String ossUrl;
        public float volume;
    }
}
