/*
 * Measures storage speed by writing a 10 MiB file into the app's external files directory, reading
 * it back on a background thread, and reporting the timings to a callback on the main thread.
 * getRandomWriteIOSpeed builds a main-looper Handler, stores it in the shared handler field, and
 * then starts a thread running FileWriteTestRunnable. That runnable posts either a SpeedInfo as a
 * completion message or an empty failure message to the handler. The runnable reads the outer
 * handler field each time it posts, so a second call that replaces the field also redirects posts
 * from runnables still running.
 */
package com.jd.jrapp.library.sgm.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class StoragePerfUtils {
    /**
     * Size of the test file in bytes (10,485,760); free space must also exceed this value before
     * the test runs.
     */
    private static final long TEST_FILE_SIZE = 10 * 1024 * 1024; // 10M
    private static final int MSG_WRITE_COMPLETE = 1;
    private static final int MSG_WRITE_FAILED = 2;
    private Handler handler;

    /**
     * Returns at once; the callback fires later on the main thread with a SpeedInfo, or with null
     * on any failure, such as unmounted storage, too little space or an I/O error.
     */
    public void getRandomWriteIOSpeed(final Context context, final DeviceInfoUtils.StorageCallback callback) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WRITE_COMPLETE:
                        SpeedInfo result = (SpeedInfo) msg.obj;
                        String resultStr = "存储大小(G):" + result.availableSize + "/" + result.storageTotalSize + ",顺序写入速度: " + result.writeSpeed
                                + "MB/S, 顺序读速度:" + result.readSpeed + "MB/S";
                        callback.callback(result);
                        break;
                    case MSG_WRITE_FAILED:
                        callback.callback(null);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        // Writes use 1024-byte chunks; the runnable enlarges the chunk if the encoded sample text
        // is longer.
        Runnable runnable = new FileWriteTestRunnable(context, 1024, TEST_FILE_SIZE);
        new Thread(runnable).start();
    }

    /**
     * Does the write-then-read timing off the main thread and reports only through the outer
     * handler.
     */
    public class FileWriteTestRunnable implements Runnable {
        private int bufferSize;
        private long fileSize;
        private Context context;

        public FileWriteTestRunnable(Context context, int bufferSize, long fileSize) {
            this.context = context;
            this.bufferSize = bufferSize;
            this.fileSize = fileSize;
        }

        @Override
        public void run() {
            FileOutputStream fileOutputStream = null;
            File file = null;
            BufferedReader reader = null;
            long beginTime;
            long endTime;
            long timeInterval;
            long writeSpeed;
            long readSpeed;

            try {
                byte[] buffer;
                //更新磁盘空间信息
                long totalSize = 0L;
                long availSize = 0L;
                // The test only runs while external storage is mounted, yet the space figures
                // below come from the data partition.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
                    long bolckSize = stat.getBlockSizeLong();
                    long totalBolck = stat.getBlockCountLong();
                    long avalibleBlock = stat.getAvailableBlocksLong();
                    // Block size times block count gives bytes, e.g. 4096-byte blocks × 1,000,000
                    // blocks = 4,096,000,000 bytes.
                    totalSize = bolckSize * totalBolck;
                    availSize = (avalibleBlock * bolckSize);
                    // Free space must be strictly greater than the test size, otherwise a failure
                    // is posted.
                    if (availSize > TEST_FILE_SIZE) {
                        File externalFilesDir = context.getExternalFilesDir(null);
                        if (externalFilesDir == null
                                || !externalFilesDir.exists()) {
                            handler.sendEmptyMessage(MSG_WRITE_FAILED); // error
                            return;
                        }
                        file = new File(externalFilesDir, "sgm_io_test_file.txt");
                        fileOutputStream = new FileOutputStream(file);
                        byte[] line = "示例应用sgm-存储写入速度测试\n".getBytes();
                        // The buffer repeats the sample text cyclically, cutting the last copy
                        // short, and its final byte is forced to a newline so every chunk ends a
                        // line.
                        buffer = new byte[Math.max(bufferSize, line.length)];
                        for (int i = 0; i < buffer.length; i++) {
                            buffer[i] = line[i % line.length];
                        }
                        buffer[buffer.length - 1] = '\n';
                        long fileOffset = 0L;

                        beginTime = System.currentTimeMillis();
                        // With a 1024-byte buffer this makes 10,240 writes and the file ends at
                        // exactly 10,485,760 bytes; a larger buffer can overshoot fileSize by up
                        // to one chunk.
                        while (fileOffset < fileSize) {
                            fileOutputStream.write(buffer);
                            fileOffset += buffer.length;
                        }
                        timeInterval = System.currentTimeMillis() - beginTime;
                        // Integer MB/s: 10,485,760 bytes in 2,000 ms gives
                        // 10,485,760*1000/2000/1024/1024 = 5, truncated, so anything under 1 MB/s
                        // reports 0. The timing covers only the write calls, since flush and close
                        // come after it. An elapsed time of 0 ms throws ArithmeticException, which
                        // the catch turns into a failure message.
                        writeSpeed = file.length() * 1000 / timeInterval / 1024 / 1024;
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        // Nulled so the finally block does not close the stream a second time.
                        fileOutputStream = null;
                        reader = new BufferedReader(new FileReader(file));
                        beginTime = System.currentTimeMillis();
                        // Reads the file line by line only to time the read. Each buffer ends in
                        // "\n", so no line spans two buffers.
                        while (reader.readLine() != null) {

                        }
                        endTime = System.currentTimeMillis();
                        timeInterval = endTime - beginTime;
                        // Same formula as the write speed, applied to the read time.
                        readSpeed = file.length() * 1000 / timeInterval / 1024 / 1024;
                        SpeedInfo result = new SpeedInfo();
                        result.writeSpeed = writeSpeed;
                        result.readSpeed = readSpeed;
                        // Decimal gigabytes (bytes divided by 1000 three times), e.g.
                        // 64,000,000,000 bytes gives 64.0.
                        result.storageTotalSize = totalSize / 1000f / 1000f / 1000f;
                        result.availableSize = availSize / 1000f / 1000f / 1000f;
                        // Hands the result to the main-thread handler, which passes it to the
                        // callback.
                        handler.obtainMessage(MSG_WRITE_COMPLETE, result).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(MSG_WRITE_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_WRITE_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the test, whether from I/O or arithmetic, ends in a single
                // failure callback.
                handler.sendEmptyMessage(MSG_WRITE_FAILED);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
                // Once created, the test file is deleted on every exit path, success or failure.
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

        }
    }
}
