/*
 * One queued unit of work that compresses a single source image into the destination folder and
 * posts the outcome to the compressor's handler. On success a SuccessNotifier adds the path to the
 * list shared by the batch. On failure the shared flag is set and an ErrorNotifier fails the
 * Flutter result. Every task of a batch shares one compressor, one list, one count and one result.
 */
package flutter.imagecompress;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.List;

public class CompressTask implements Runnable {

    public final ImageCompressor compressor;
    public final String srcPath;
    public final File dstDir;
    public final Integer outSize;
    public final List resultPaths;
    public final int needCount;
    public final MethodChannel.Result result;

    public CompressTask(final ImageCompressor compressor, final String srcPath, final File dstDir, final Integer outSize, final List resultPaths, final int needCount, final MethodChannel.Result result) {
        this.compressor = compressor;
        this.srcPath = srcPath;
        this.dstDir = dstDir;
        this.outSize = outSize;
        this.resultPaths = resultPaths;
        this.needCount = needCount;
        this.result = result;
    }

    @Override
    public void run() {
        // Skip work once the batch has completed or failed.
        if (compressor.isFinished()) {
            return;
        }

        try {
            String dstFilePath = ImageCompressUtil.compress(srcPath, dstDir.getAbsolutePath(), outSize, 0, 0);
            SuccessNotifier successNotifier = new SuccessNotifier(this, dstFilePath);
            ImageCompressor.getHandler(compressor).post(successNotifier);
        } catch (Exception e) {
            // The flag is set before posting. Because the executor runs one task at a time, later
            // tasks of this batch then stop at the check above.
            compressor.setFinished(true);
            ErrorNotifier errorNotifier = new ErrorNotifier(this, e);
            ImageCompressor.getHandler(compressor).post(errorNotifier);
        }
    }
}
