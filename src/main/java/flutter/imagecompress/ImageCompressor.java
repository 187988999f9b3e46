/*
 * Compresses images on one background thread that all instances share, in two modes.
 * compressImages answers a Flutter call by queuing one CompressTask per path, and their notifiers
 * reply through a shared list and the finished flag. compressBatch compresses the whole list in
 * one queued job and reports through a callback posted to the handler.
 */
package flutter.imagecompress;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCompressor {
    /**
     * Static and single-threaded, so jobs from every instance and from both modes run one at a
     * time, in the order they were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Activity activity;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so posted replies
     * run on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Read by worker tasks and written from both threads, so it is accessed only through the
     * synchronized getter and setter.
     */
    private boolean finished;
    public static final String failMessage = "压缩图片出错请重试";

    public ImageCompressor(Activity activity) {
        this.activity = activity;
    }

    private String createCompressDir() {
        File file = new File(activity.getExternalFilesDir(null), "JDCompress/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void compressImages(MethodCall call, final MethodChannel.Result result) {

        final ArrayList<String> imageList = (ArrayList<String>) call.argument("imageList");
        final String dstCompressDir = (String) call.argument("dstCompressDir");
        final Integer outSize = (Integer) call.argument("outSize");

        // A null or empty list returns before any task is submitted, reporting an empty result.
        if (imageList == null || imageList.isEmpty()) {
            result.success(new ArrayList<String>());
            return;
        }

        // Successful replies needed before the result completes: three paths need three
        // SuccessNotifier runs.
        final int needResult = imageList.size();
        // A null or empty directory argument falls back to the default folder under external
        // files.
        final String compressDir = TextUtils.isEmpty(dstCompressDir) ? createCompressDir() : dstCompressDir;
        final File dstDir = new File(compressDir);

        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }

        final List<String> resultPaths = new ArrayList<>();
        // A new batch starts unfinished, whatever became of the one before it.
        setFinished(false);
        for (String srcPath : imageList) {
            // Each task gets the same list, count and result, and replies only through the
            // notifiers it posts.
            executor.submit(new CompressTask(this, srcPath, dstDir, outSize, resultPaths, needResult, result));
        }
    }

    public void compressBatch(final ArrayList<String> paths, final Integer outSize, final CompressCallback callback) {

        // Empty input is a failure here, whereas compressImages answers an empty list with
        // success.
        if (paths == null || paths.size() == 0) {
            callback.onFail("无可压缩的图片");
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> compressed = new ArrayList<>();

                try {
                    for (String path : paths) {
                        // Checked before each image, so a closing activity ends the job with no
                        // callback at all.
                        if (activity.isFinishing()) {
                            return;
                        }
                        String compressed2 = ImageCompressUtil.compress(path, getCompressDir(ImageCompressor.this), outSize, 0, 0);
                        // An empty output stops the loop and reports failure, and the images
                        // already compressed are not reported.
                        if (TextUtils.isEmpty(compressed2)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(failMessage);
                                }
                            });
                            return;
                        }
                        compressed.add(compressed2);
                    }


                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(compressed);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(failMessage);
                        }
                    });
                }
            }
        });
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized void setFinished(boolean finished) {
        this.finished = finished;
    }

    public static Handler getHandler(ImageCompressor compressor) {
        return compressor.mainHandler;
    }

    public static Activity getActivity(ImageCompressor compressor) {
        return compressor.activity;
    }

    public static String getCompressDir(ImageCompressor compressor) {
        return compressor.createCompressDir();
    }

    /**
     * Callback for compressBatch. Every call goes through the handler except the empty-input
     * failure, which runs directly on the caller's thread.
     */
    public interface CompressCallback {
        void onSuccess(ArrayList<String> successData);

        void onFail(String error);
    }

}
