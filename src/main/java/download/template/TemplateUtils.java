/*
 * Returns one filter per element, in template order; a null template or a null element list gives
 * an empty list.
 */
package download.template;

import android.graphics.RectF;
import android.text.TextUtils;

import app.image.util.MediaFileUtils;
import app.video.filter.BaseImageFilter;
import app.video.kit.maker.template.model.TemplateDetail;
import app.video.kit.maker.template.model.TemplateElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects a template lays over the video: one image pass per template element, showing its
 * downloaded picture (or its frame animation's first frame) where the element lies on the template.
 */
public class TemplateUtils {
    public static List<BaseImageFilter> getEffects(TemplateDetail templateDetail) {
        List<BaseImageFilter> effects = new ArrayList<>();
        if (templateDetail != null && templateDetail.elements != null) {
            float width = templateDetail.width, height = templateDetail.height;
            for (TemplateElement element : templateDetail.elements) {
                // The picture is the element's jfsUrl when that is not empty, else its first
                // frame, else nothing; with no picture the filter gets a null path.
                String picture = !TextUtils.isEmpty(element.jfsUrl) ? element.jfsUrl
                        : element.frames != null && !element.frames.isEmpty() ? element.frames.get(0) : null;
                // Bounds are fractions of the template size: an element at left 108, top 192,
                // sized 540 x 960 on a 1080 x 1920 template gives (0.1, 0.1, 0.6, 0.6). Float
                // width and height keep the division from truncating.
                RectF bounds = new RectF(element.left / width, element.top / height,
                        (element.left + element.width) / width, (element.top + element.height) / height);
                effects.add(new BaseImageFilter(picture == null ? null : MediaFileUtils.getTemplateFilePath(picture), bounds, element.opacity));
            }
        }
        return effects;
    }
}
