/*
 * Wraps the callback that receives a loaded prop's folder and frame.
 */
package media.sdk.core.maker.camera.prop;

import com.jd.lib.lorretia.maker.prop.data.PropFrameBean;

public interface PropLoadListener {

    interface OnPropLoadedListener {
        /**
         * Runs on the loader's worker thread; frame is null if unreadable.
         */
        void onLoaded(String dir, PropFrameBean frame);
    }
}
