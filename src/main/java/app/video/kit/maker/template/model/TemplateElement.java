package app.video.kit.maker.template.model;

import java.util.List;

/**
 * One layer of a video template: an image, a frame animation or a video motion.
 */
public class TemplateElement {
    public int width;
    public int height;
    public int top;
    public int left;
    public float opacity;
    public float volume;
    public float scale;
    public String jfsUrl;
    public String type;
    public String treeType;
    public int zIndex;
    public int startAt;
    public int frameCount;
    public int fps;
    public List<String> frames;
    public ElementTransform transform;

    public static class ElementTransform {
        public float rotate;
    }
}
