package download.template;

import app.video.filter.BaseImageFilter;
import app.video.kit.maker.template.model.TemplateDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects a template lays over the video: one image pass per template element.
 */
public class TemplateUtils {
    public static List<BaseImageFilter> getEffects(TemplateDetail templateDetail) {
        List<BaseImageFilter> effects = new ArrayList<>();
        if (templateDetail != null && templateDetail.elements != null) {
            for (int i = 0; i < templateDetail.elements.size(); i++) {
                effects.add(new BaseImageFilter());
            }
        }
        return effects;
    }
}
