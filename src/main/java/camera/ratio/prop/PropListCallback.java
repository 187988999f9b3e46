package camera.ratio.prop;

import com.jd.lib.lorretia.pub.data.ReBean;

import java.util.List;

/**
 * Hears the materials of one group once loaded, or why they were not.
 */
public interface PropListCallback {

    void onPropsLoaded(String groupId, List<ReBean> props);

    void onLoadFailed(String error);
}
