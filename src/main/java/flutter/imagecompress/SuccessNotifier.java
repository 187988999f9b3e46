package flutter.imagecompress;

public class SuccessNotifier implements Runnable {
    public final CompressTask task;
    public final String dstFilePath;

    public SuccessNotifier(final CompressTask task, final String dstFilePath) {
        this.task = task;
        this.dstFilePath = dstFilePath;
    }

    // Reports the collected paths once every image of the batch is done.
    @Override
    public void run() {
        // The count can reach needCount only because every add runs on the main thread. A null
        // path still counts.
        task.resultPaths.add(dstFilePath);
        if (task.resultPaths.size() == task.needCount) {
            task.compressor.setFinished(true);
            task.result.success(task.resultPaths);
        }
    }
}
