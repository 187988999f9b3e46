package media.sdk.core.maker.camera.prop;

import com.google.gson.Gson;
import com.jd.lib.lorretia.maker.prop.data.PropFrameBean;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.image.util.Logger2;
import app.image.util.MediaFileUtils;

/**
 * Unpacks a prop zip into its folder (once) and reads the prop's frame description, the json file
 * at the top of the folder. The listener gets a null frame when the zip or its description can't
 * be read.
 */
public class PropLoader {
    private static final PropLoader INSTANCE = new PropLoader();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PropLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String zipPath, final String dir, final PropLoadListener.OnPropLoadedListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PropFrameBean frame = null;
                try {
                    if (findDescription(dir) == null) {
                        MediaFileUtils.unzipFile(zipPath, dir);
                    }
                    File description = findDescription(dir);
                    if (description != null) {
                        frame = new Gson().fromJson(MediaFileUtils.readFileToString(description.getPath()), PropFrameBean.class);
                    }
                } catch (Exception e) {
                    Logger2.logException("PropLoader", e);
                }
                listener.onLoaded(dir, frame);
            }
        });
    }

    private static File findDescription(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    return file;
                }
            }
        }
        return null;
    }
}
