/*
 * Plain data holder for a template and its materials; nothing here parses or validates the values.
 * materials is created empty and never replaced, and getMaterials returns that same list. Callers
 * therefore add materials to it directly instead of setting a new list.
 */
package app.media.maker.sdk.edit.music.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A cover template: its id, name, cover and the materials laid on it.
 */
public class TemplateInfo {
    private String templateId;
    private String templateName;
    private String coverUrl;
    /**
     * Final and never null. With no setter, a template always has a list, which is empty when no
     * material was added.
     */
    private final List<MaterialsBean> materials = new ArrayList<>();

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    /** One image or text laid on the template, at x/y with width/height in the given units. */
    public static class MaterialsBean {
        /**
         * Stored as given; nothing here checks it against which other fields are set.
         */
        private String type;
        private String imageUrl;
        private String text;
        /**
         * Numeric fields default to 0 when never set, and string fields default to null.
         */
        private int fontSize;
        /**
         * Kept as text; nothing here parses the colour.
         */
        private String fontColor;
        private int fontWeight;
        private String align;
        private int x;
        private int y;
        private int width;
        private int height;
        /**
         * Stored next to x, y, width and height, but this class never applies it to them.
         */
        private int units;

        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public int getFontSize() { return fontSize; }
        public void setFontSize(int fontSize) { this.fontSize = fontSize; }
        public String getFontColor() { return fontColor; }
        public void setFontColor(String fontColor) { this.fontColor = fontColor; }
        public int getFontWeight() { return fontWeight; }
        public void setFontWeight(int fontWeight) { this.fontWeight = fontWeight; }
        public String getAlign() { return align; }
        public void setAlign(String align) { this.align = align; }
        public int getX() { return x; }
        public void setX(int x) { this.x = x; }
        public int getY() { return y; }
        public void setY(int y) { this.y = y; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
        public int getUnits() { return units; }
        public void setUnits(int units) { this.units = units; }
    }
}
