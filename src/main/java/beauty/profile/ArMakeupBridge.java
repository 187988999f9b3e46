/*
 * Two static wrappers expose inherited methods of the base class. One builds an int from an
 * AssetManager. The other passes an int context and an array of face data on to the base.
 */
package beauty.profile;

import android.content.res.AssetManager;

import com.jd.arvrlib.facetracker.bean.FaceInfo;
import com.jd.jdfacetracker.JdArMakeup;

public class ArMakeupBridge extends JdArMakeup {

    public static int createAnimation(AssetManager assetManager){
        return arAnimationCreate(assetManager);
    }

    public static void updateFaceFeaturePoints(int animationContext, FaceInfo[] faceInfos){
        updateMultiFaceFeaturePoints(animationContext,faceInfos);
    }
}
