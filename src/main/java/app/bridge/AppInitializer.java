package app.bridge;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import base.build.host.AppContext;
import base.env.core.EnvManager;
import permission.PermissionHelper;

public class AppInitializer {

    public static void init(Application application) {
        PermissionHelper.install(application);
        EnvManager.getInstance().init(application);
        AppContext.setAppConfig(new AppHostImpl(application));
        // The app config is set before this call so it can be read during it. Env and config are
        // then set again.
        // Encoded bytes are pooled in Java memory and transcoded in Java, which need no native library.
        Fresco.initialize(application, ImagePipelineConfig.newBuilder(application).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        EnvManager.getInstance().init(application);
        AppContext.setAppConfig(new AppHostImpl(application));
    }
}
