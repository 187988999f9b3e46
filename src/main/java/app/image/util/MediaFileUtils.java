package app.image.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.build.ResourceIds;
import base.build.host.AppContext;
import app.media.base.util.FileNameUtils;
import app.media.picker.grid.CompressUtil;
import app.media.picker.util.ToastUtils;

import com.jd.lib.lorretia.picker.entity.LocalMedia;
import com.jd.media.componentpage.model.LocalMediaNew;

import dalvik.system.ZipPathValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Path builders and file helpers for the LorreTia working directories, MediaStore album export,
 * zip extraction, size queries, and conversion between LocalMedia and LocalMediaNew.
 */
public class MediaFileUtils {
    /**
     * Looks for any '?' together with the non-space text around it. Both \S* parts may be empty,
     * so find() succeeds for any string that contains '?', for example "a.png?x=1" or just "?".
     */
    public static final Pattern queryPattern = Pattern.compile("\\S*[?]\\S*");
    /**
     * Tag that insertToAlbum and readFileToString pass to Logger2.
     */
    public static final String logTag = "FileUtils";
    /**
     * Folder that getAppDirPath appends to the root. insertToAlbum matches file paths against that
     * folder, and downloadMissingFiles looks for the same text literally.
     */
    public static final String appDirName = "LorreTia";
    /**
     * The filter, fonts, decals and template folders sit directly under the root. pic_template,
     * prop and the decal zips go under the LorreTia folder through getAppSubFilePath.
     */
    public static final String filterDirName = "filter";
    public static final String fontsDirName = "fonts";
    public static final String decalsDirName = "decals";
    public static final String templateDirName = "template";
    public static final String picTemplateDirName = "pic_template";
    /**
     * Default extensions. buildFileNameWithPrefix uses one only when the extension lookup on the
     * input fails or comes back empty.
     */
    public static final String zipSuffix = ".zip";
    public static final String pngSuffix = ".png";
    public static final String ttfSuffix = ".ttf";

    /**
     * Tries the external root first. Any exception there, such as getExternalFilesDir returning
     * null, switches to internal storage. A null root, which getExternalRootPath returns when
     * there is no context, gives null with no fallback. Example: root R and "LorreTia" give
     * R/LorreTia.
     */
    public static String getAppDirPath(String dirName) {
        StringBuffer externalRootPath;
        try {
            externalRootPath = getExternalRootPath();
        } catch (Exception e) {
            externalRootPath = getInternalRootPath();
        }
        if (externalRootPath == null) {
            return null;
        }
        return externalRootPath.append(File.separator).append(dirName).toString();
    }

    /**
     * Does the same root lookup as getAppDirPath but returns the root itself, with no folder
     * appended. The decal, filter, font and template builders use it.
     */
    private static String getExternalRootOrNull(String dirName) {
        StringBuffer externalRootPath;
        try {
            externalRootPath = getExternalRootPath();
        } catch (Exception e) {
            externalRootPath = getInternalRootPath();
        }
        if (externalRootPath == null) {
            return null;
        }
        return externalRootPath.toString();
    }

    /**
     * Builds the root from the app-specific external files dir plus two fixed subfolders, and
     * returns null only when AppContext has no context. getExternalFilesDir(null) can be null when
     * shared storage is unavailable, which makes this line throw; callers catch that and fall back
     * to the internal root.
     */
    public static StringBuffer getExternalRootPath() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return new StringBuffer().append(context.getExternalFilesDir(null).getAbsolutePath()).append("/jingdong").append(File.separator).append("file");
    }

    /**
     * Internal-storage counterpart of getExternalRootPath, with the same two subfolders; callers
     * use it as the fallback root.
     */
    public static StringBuffer getInternalRootPath() {
        return new StringBuffer().append(AppContext.getContext().getFilesDir().getAbsolutePath()).append("/jingdong").append(File.separator).append("file");
    }

    /**
     * Returns "" when no root is found. Example: ("mix", "a.wav") gives R/LorreTia/mix/a.wav, or
     * R/LorreTia/a.wav if the mix folder can't be created.
     */
    public static String getAppSubFilePath(String childDirName, String fileName) {
        String appDirPath = getAppDirPath(appDirName);
        if (TextUtils.isEmpty(appDirPath)) {
            return "";
        }
        File file = new File(appDirPath + File.separator + childDirName);
        // exists() is checked first because mkdirs() returns false for a folder that already
        // exists.
        if (!file.exists() && !file.mkdirs()) {
            return appDirPath + File.separator + fileName;
        }
        // The .nomedia marker keeps the media scanner from indexing working files, and it is
        // recreated on each call if it has been deleted.
        createNoMediaFile(appDirPath + File.separator + childDirName);
        return appDirPath + File.separator + childDirName + File.separator + fileName;
    }

    public static String getDcimPublicFilePath(String childDirName, String fileName) {
        String appDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + appDirName;
        File file = new File(appDirPath + File.separator + childDirName);
        if (!file.exists() && !file.mkdirs()) {
            return appDirPath + File.separator + fileName;
        }
        return appDirPath + File.separator + childDirName + File.separator + fileName;
    }

    /**
     * The mix folder is shared by the pcm and wav builders and is emptied by clearMixDir.
     */
    public static String getMixPcmPath(String fileName) {
        return getAppSubFilePath("mix", fileName + ".pcm");
    }

    public static String getMixWavPath(String fileName) {
        return getAppSubFilePath("mix", fileName + ".wav");
    }

    public static String getFollowVideoPath(String fileName) {
        return getAppSubFilePath("follow_video", fileName + ".mp4");
    }

    public static String getMp3Path(String fileName) {
        return getAppSubFilePath("mp3", fileName + ".mp3");
    }

    /**
     * The name comes from buildFileName, so an extension found in input replaces .zip.
     */
    public static String getPropZipPath(String input) {
        return getAppSubFilePath("prop", buildFileName(input, zipSuffix));
    }

    /**
     * Decal zips go to LorreTia/decals, while getDecalPath puts png files in the root-level decals
     * folder.
     */
    public static String getDecalZipPath(String input) {
        return getAppSubFilePath(decalsDirName, buildFileName(input, zipSuffix));
    }

    /**
     * Decal, filter, font and template paths are built on the bare root, for example
     * <root>/decals/x.png, not under the LorreTia folder that getAppSubFilePath uses.
     */
    public static String getDecalPath(String input) {
        String rootPath = getExternalRootOrNull(appDirName);
        if (TextUtils.isEmpty(rootPath)) {
            return "";
        }
        File file = new File(rootPath + File.separator + decalsDirName);
        // buildFileName lets an extension found in input win over .png, so an input ending in
        // .webp keeps .webp.
        String fileName = buildFileName(input, pngSuffix);
        // If the decals folder can't be created, the file goes directly into the root.
        if (!file.exists() && !file.mkdirs()) {
            return rootPath + File.separator + fileName;
        }
        createNoMediaFile(rootPath + File.separator + decalsDirName);
        return rootPath + File.separator + decalsDirName + File.separator + fileName;
    }

    /**
     * Follows the same steps as getDecalPath, using the filter folder and .png as the default
     * extension.
     */
    public static String getFilterPath(String input) {
        String rootPath = getExternalRootOrNull(appDirName);
        if (TextUtils.isEmpty(rootPath)) {
            return "";
        }
        File file = new File(rootPath + File.separator + filterDirName);
        String fileName = buildFileName(input, pngSuffix);
        if (!file.exists() && !file.mkdirs()) {
            return rootPath + File.separator + fileName;
        }
        createNoMediaFile(rootPath + File.separator + filterDirName);
        return rootPath + File.separator + filterDirName + File.separator + fileName;
    }

    /**
     * Follows the same steps as getDecalPath, using the fonts folder and .ttf as the default
     * extension.
     */
    public static String getFontPath(String input) {
        String rootPath = getExternalRootOrNull(appDirName);
        if (TextUtils.isEmpty(rootPath)) {
            return "";
        }
        File file = new File(rootPath + File.separator + fontsDirName);
        String fileName = buildFileName(input, ttfSuffix);
        if (!file.exists() && !file.mkdirs()) {
            return rootPath + File.separator + fileName;
        }
        createNoMediaFile(rootPath + File.separator + fontsDirName);
        return rootPath + File.separator + fontsDirName + File.separator + fileName;
    }

    /**
     * fileName becomes a prefix placed before the generated base name, not the whole name; see
     * buildFileNameWithPrefix.
     */
    public static String getPicTemplateZipPath(String productIdInput, String fileName) {
        return getAppSubFilePath(picTemplateDirName, buildFileNameWithPrefix(productIdInput, zipSuffix, fileName));
    }

    /**
     * Unlike the other root-level builders, an empty input also gives "". The default extension
     * passed below is the input's own extension without a dot, but buildFileNameWithPrefix
     * replaces it with "." plus that extension whenever it is non-empty.
     */
    public static String getTemplateFilePath(String input) {
        File file;
        String fileName;
        String rootPath = getExternalRootOrNull(appDirName);
        if (!TextUtils.isEmpty(rootPath) && !TextUtils.isEmpty(input)) {
            file = new File(rootPath + File.separator + templateDirName);
            fileName = buildFileName(input, getFileExtension(input));
        } else {
            return "";
        }
        if (!file.exists() && !file.mkdirs()) {
            return rootPath + File.separator + fileName;
        }
        createNoMediaFile(rootPath + File.separator + templateDirName);
        return rootPath + File.separator + templateDirName + File.separator + fileName;
    }

    public static Uri toValidMediaUri(String mediaFilePath) {
        if (isMediaStoreUri(mediaFilePath)) {
            Uri uri = Uri.parse(mediaFilePath);
            if (isMediaUri(uri)) {
                return uri;
            }
        }
        return null;
    }

    /**
     * Returns one of three things. It gives the MediaStore file path of the copy, or the original
     * path when that lookup comes back empty. It gives null for empty input, a null context, a
     * path outside the working folder, or any failure during the copy. Elapsed time is logged
     * through Logger2 before returning.
     */
    public static String insertToAlbum(Context context, String filePath, boolean isVideo) {
        String result;
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(filePath) || context == null) {
            result = null;
        } else {
            String appDirPath = getAppDirPath(appDirName);
            // Only files under the app's own LorreTia directory are copied into the album, and
            // the prefix match ignores case. Any other path gives null without touching
            // MediaStore.
            if (filePath.toLowerCase().startsWith(appDirPath.toLowerCase())) {
                try {
                    String copiedPath = copyFileToMediaStore(context, filePath, isVideo);
                    // An empty lookup result still counts as success, because the bytes were
                    // already written; the caller then gets its own source path back.
                    result = !TextUtils.isEmpty(copiedPath) ? copiedPath : filePath;
                } catch (Throwable t) {
                    t.printStackTrace();
                    result = null;
                }
            } else {
                result = null;
            }
        }
        Logger2.forwardError(logTag, "insertToAlbum cost " + (System.currentTimeMillis() - startTime) + " ms");
        return result;
    }

    /**
     * Inserts an empty row into the video or image collection, streams the file into it through a
     * writable descriptor, then updates the row and resolves its data path. Returns null only when
     * insert gives no uri. Every image gets image/jpeg as its mime type, whatever its source
     * format.
     */
    private static String copyFileToMediaStore(Context context, String filePath, boolean isVideo) throws Throwable {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        String mimeType = "image/jpeg";
        if (isVideo) {
            mimeType = "video/mp4";
        }
        contentValues.put("mime_type", mimeType);
        // Videos are marked pending while they are written, which hides the row from other apps
        // until the update below clears the flag.
        if (isVideo) {
            contentValues.put("is_pending", 1);
        }
        Uri uri = contentResolver.insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            return null;
        }
        ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
        FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
        FileInputStream fileInputStream = new FileInputStream(new File(filePath));
        byte[] buffer = new byte[4096];
        while (true) {
            int read = fileInputStream.read(buffer);
            if (read > 0) {
                fileOutputStream.write(buffer, 0, read);
            } else {
                // The loop ends on the first read that returns 0 or less. The pending flag is
                // cleared only after both streams are closed.
                fileInputStream.close();
                fileOutputStream.close();
                if (isVideo) {
                    contentValues.put("is_pending", 0);
                }
                // For images the update only rewrites the mime type; for videos it also sets
                // is_pending back to 0.
                contentResolver.update(uri, contentValues, null, null);
                return getRealPathFromUri(context, uri, isVideo);
            }
        }
    }

    public static boolean existsAtPath(String path) {
        if (isMediaStoreUri(path)) {
            return isUriAccessible(AppContext.getContext().getApplicationContext(), Uri.parse(path));
        }
        return existsLocalFile(path);
    }

    /**
     * Empty or null gives false before any File is built.
     */
    private static boolean existsLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Falls back to the uri only when the path check fails, so a media item whose file path no
     * longer exists can still be available through its uri.
     */
    public static boolean isMediaAvailable(LocalMedia media) {
        if (isExistingPath(media.getPath())) {
            return true;
        }
        return isUriAccessible(AppContext.getContext(), media.getUri());
    }

    public static boolean isExistingPath(String fullPath) {
        return existsAtPath(fullPath);
    }

    public static boolean isMediaStoreUri(String fullPath) {
        return !TextUtils.isEmpty(fullPath) && fullPath.startsWith("content://media/");
    }

    private static boolean isUriAccessible(Context context, Uri uri) {
        if (RenderSettings.getInstance().isFlipped()) {
            return isUriAccessibleByDescriptor(context, uri);
        }
        if (context == null) {
            return true;
        }
        if (!isMediaUri(uri)) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            // available() can report 0 for an empty item or for a stream that can't tell, and both
            // cases count as not accessible.
            return inputStream != null && inputStream.available() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            // Close errors are ignored, since the result has already been decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Succeeds as soon as a read descriptor opens, without looking at the content, so a
     * zero-length item still counts as accessible.
     */
    private static boolean isUriAccessibleByDescriptor(Context context, Uri uri) {
        if (context == null)
            return true;
        if (!isMediaUri(uri))
            return false;
        ContentResolver contentResolver = context.getContentResolver();
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
        } catch (Exception e) {
            return false;
        }
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }

    public static boolean isUriString(String path) {
        return path != null && path.startsWith("content://");
    }

    /** Size in MB of the file behind a content uri, 0 when it can't be read. */
    public static double getUriFileSize(Context context, String uriString) {
        // Example: a stat size of 5,242,880 bytes gives 5.0. Try-with-resources closes the
        // descriptor. A null context, or a parse or open failure, ends in the catch and gives 0.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uriString), "r")) {
            return descriptor == null ? 0 : descriptor.getStatSize() / 1024.0 / 1024.0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null-safe form of isMediaStoreUri for an already parsed Uri.
     */
    public static boolean isMediaUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.toString()) && isMediaStoreUri(uri.toString());
    }

    /** Opens the media in the device's own viewer (its uri, else its file). */
    public static void openMedia(Context context, LocalMedia media, boolean newTask) {
        // When the media has no uri, a file uri is built from its path. The NEW_TASK flag lets the
        // call start an activity from a context that is not an activity.
        Uri uri = media.getUri() != null ? media.getUri() : Uri.fromFile(new File(media.getPath()));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, media.getMimeType());
        context.startActivity(newTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent);
    }

    /**
     * Formats the saved message with the default media-type text for images, or with the path's
     * extension for videos. Nothing is shown for null media or a null context.
     */
    public static void showMediaSavedToast(Context context, LocalMedia media, boolean isVideo) {
        if (media == null) {
            return;
        }
        String text = context != null ? context.getString(ResourceIds.StringRes.mediaTypeDefault) : "";
        if (isVideo) {
            try {
                // If the extension lookup fails, the default text is kept.
                text = getFileExtension(media.getPath());
            } catch (Throwable t) {
            }
        }
        if (context != null) {
            ToastUtils.showToast(context, String.format(context.getString(ResourceIds.StringRes.mediaFormatMessage), text));
        }
    }

    public static String getFileExtension(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Matcher matcher = queryPattern.matcher(imagePath);
        // split drops trailing empty strings, so a path ending in '/' uses the segment before it.
        String[] split = imagePath.toString().split("/");
        String lastSegment = split[split.length - 1];
        if (matcher.find()) {
            String[] parts = lastSegment.split("\\?")[0].split("\\.");
            return parts[parts.length - 1];
        }
        String[] parts = lastSegment.split("\\.");
        return parts[parts.length - 1];
    }

    /**
     * Lines are joined with no separator, so two lines "a" and "b" read as "ab", and each line is
     * also logged as a warning. A missing path, a directory or any read error gives "".
     */
    public static String readFileToString(String filePath) {
        try {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuffer stringBuffer = new StringBuffer();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        inputStreamReader.close();
                        return stringBuffer.toString();
                    }
                    Logger2.forwardWarning(logTag, readLine);
                    stringBuffer.append(readLine);
                }
            } else {
                Logger2.forwardWarning(logTag, "找不到指定的文件");
                return "";
            }
        } catch (Exception e) {
            Logger2.forwardWarning(logTag, "读取文件内容出错");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the bitmap at quality 98 and returns the absolute path written, or null for a null
     * bitmap or an IOException. An existing path is overwritten. An empty path becomes
     * LorreTia/make/<millis><suffix>, where the suffix follows format, so a null format gets .jpg
     * and is then encoded as JPEG.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        String absolutePath;
        if (bitmap != null) {
            File file;
            if (isExistingPath(filePath)) {
                file = new File(filePath);
            } else {
                if (TextUtils.isEmpty(filePath)) {
                    filePath = getAppSubFilePath("make", new StringBuffer().append(System.currentTimeMillis()).append(getImageSuffix(format)).toString());
                }
                file = new File(filePath);
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The null default is applied here, after any generated name above has already
                // picked .jpg for a null format.
                if (format == null) {
                    format = Bitmap.CompressFormat.JPEG;
                }
                bitmap.compress(format, 98, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                absolutePath = file.getAbsolutePath();
                return absolutePath;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        absolutePath = null;
        return absolutePath;
    }

    /**
     * PNG gives .png, WEBP gives .webp, and anything else, including null, gives .jpg.
     */
    public static String getImageSuffix(Bitmap.CompressFormat compressFormat) {
        return Bitmap.CompressFormat.PNG == compressFormat ? pngSuffix : Bitmap.CompressFormat.WEBP == compressFormat ? ".webp" : ".jpg";
    }

    /**
     * Only entries whose path is outside LorreTia and missing or unreadable, and that carry a
     * URI, are copied into temp as "jd_<millis>.<suffix>". The entry's path is then replaced in
     * place.
     */
    public static void downloadMissingFiles(ArrayList<LocalMedia> mediaList) {
        if (mediaList == null || mediaList.size() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < mediaList.size(); i++) {
                LocalMedia localMedia = mediaList.get(i);
                // The check is case-sensitive, so a path containing the folder name in a different
                // case is treated as outside the working folder.
                if (localMedia.getPath() != null && !localMedia.getPath().contains("LorreTia")) {
                    File file = new File(localMedia.getPath());
                    if (!file.exists() || !file.canRead()) {
                        if (localMedia.getUri() != null) {
                            // The new name is jd_<millis>, a dot, and whatever getFileSuffix
                            // returns for the old path. When that suffix is "", the name ends in a
                            // bare dot.
                            String fileSuffix = getFileSuffix(localMedia.getPath());
                            String appSubFilePath = getAppSubFilePath("temp", "jd_" + System.currentTimeMillis() + "." + fileSuffix);
                            try {
                                // If the copy throws, the entry keeps its old path and the loop
                                // moves on to the next entry.
                                copyUriToFile(AppContext.getContext().getApplicationContext(), localMedia.getUri(), appSubFilePath);
                                localMedia.setPath(appSubFilePath);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Creates an empty .nomedia file if none exists. A creation failure only prints a stack trace,
     * and callers still return their path.
     */
    private static void createNoMediaFile(String dirPath) {
        File file = new File(dirPath, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts each file entry into destinationDir, or next to the archive when destinationDir is
     * null, and returns how many files were written. Any error, including a rejected entry, stops
     * the loop and is printed. Files already written stay on disk, and the count reached so far is
     * returned.
     */
    public static int unzipFile(String zipFilePath, String destinationDir) {
        ZipFile zipFile = null;
        int count = 0;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // From API 34 the platform checks entry names itself. Clearing its callback turns that
            // check off, so containment here depends on isInsideDir below.
            if (Build.VERSION.SDK_INT >= 34) {
                ZipPathValidator.clearCallback();
            }
            File file = new File(zipFilePath);
            zipFile = new ZipFile(file);
            if (destinationDir == null) {
                destinationDir = new File(zipFilePath).getParent();
            } else {
                new File(destinationDir).mkdirs();
            }
            // baseDir is the reference for the containment check; new File("") is used only when
            // the archive path has no parent.
            File baseDir = destinationDir != null ? new File(destinationDir) : new File("");
            Enumeration<?> entries = zipFile.entries();
            if (entries instanceof Enumeration) {
                count = 0;
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                    // Entry names are resolved against the destination, and names such as ../x are
                    // caught by the check below.
                    File outFile = new File(destinationDir, zipEntry.getName());
                    // entries that point outside the target directory abort the extraction
                    if (!isInsideDir(baseDir, outFile)) {
                        Context context = AppContext.getContext();
                        throw new Exception(context != null ? context.getString(ResourceIds.StringRes.zipEntryIllegal) : "Illegal zip entry: " + zipEntry.getName());
                    }
                    // Directory entries create nothing themselves; parent folders are made when a
                    // file inside them is written.
                    if (zipEntry.isDirectory()) {
                        continue;
                    }
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(outFile);
                    inputStream = zipFile.getInputStream(zipEntry);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // Counts only completed files, so an archive with 3 files and 2 folder entries
                    // returns 3.
                    count++;
                    inputStream.close();
                    fileOutputStream.close();
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // If an error interrupts a copy, the streams of the entry in progress are closed here;
            // the zip itself is closed whenever it was opened.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Compares canonical paths, which resolve .. and symlinks, and appends a separator so that a
     * sibling such as /d/out2/x doesn't pass as inside /d/out. An entry that resolves to the
     * directory itself, such as "./", also fails and aborts the extraction.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Always returns a list, which is empty for null or empty input. Fields are copied under
     * different names, for instance getModifiedTime into setDuration and getSourceType into
     * setSize. toLocalMedia and toLocalMediaList apply the exact reverse pairing.
     */
    public static ArrayList<LocalMediaNew> toLocalMediaNewList(List<LocalMedia> localMedia) {
        ArrayList<LocalMediaNew> arrayList = new ArrayList<>();
        if (localMedia != null && !localMedia.isEmpty()) {
            for (LocalMedia item : localMedia) {
                LocalMediaNew localMediaNew = new LocalMediaNew();
                localMediaNew.setPath(item.getPath());
                localMediaNew.setUri(item.getUri());
                localMediaNew.setDuration(item.getModifiedTime());
                localMediaNew.setDate(item.getDuration());
                localMediaNew.setPictureType(item.getMimeType());
                localMediaNew.setWidth(item.getWidth());
                localMediaNew.setHeight(item.getHeight());
                localMediaNew.setPicture(item.isFromCamera());
                localMediaNew.setSize(item.getSourceType());
                localMediaNew.setOrientation(item.getTakeRate());
                localMediaNew.setCoverPath(item.getEditedPath());
                arrayList.add(localMediaNew);
            }
        }
        return arrayList;
    }

    /**
     * Resolves a file path for the uri that insert returned. A plain MediaStore uri is not a
     * document uri, so the content-scheme branch queries the _data column of the uri itself. Other
     * document authorities give null, and a query that finds nothing gives "".
     */
    private static String getRealPathFromUri(Context context, Uri uri, boolean isVideo) {
        String path = null;
        if (Build.VERSION.SDK_INT < 19) {
            path = queryDataColumn(context, uri, null);
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Example: the document id image:42 gives the selection _id=42, run against the
                // video or image collection that isVideo picks.
                String selection = "_id=" + documentId.split(":")[1];
                path = queryDataColumn(context, isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Long.valueOf throws for a non-numeric id, and that exception reaches the caller.
                path = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue()), null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataColumn(context, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else {
            path = queryDataColumn(context, uri, null);
        }
        return path;
    }

    /**
     * Streams the uri into the destination in 1 KB chunks. Returns without copying when the
     * context or destination is empty. Any failure inside the try, including a null input stream,
     * is rethrown as an IOException, and both streams are closed in finally.
     */
    private static void copyUriToFile(Context context, Uri sourceUri, String destinationFilePath) throws IOException {
        if (context == null || TextUtils.isEmpty(sourceUri.toString()) || TextUtils.isEmpty(destinationFilePath)) {
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(sourceUri);
            outputStream = new FileOutputStream(destinationFilePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // copy failures are passed on; the caller keeps the original path
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * Overwrites the file with the string's bytes in the platform default charset; failures only
     * print a stack trace.
     */
    public static void writeStringToFile(String str, String filePath) {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath));
            fileOutputStream.write(str.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies bytes in 4 KB chunks and overwrites destFilePath. Returns false when the source
     * doesn't exist or any step throws, and true otherwise.
     */
    public static boolean copyFile(String srcFilePath, String destFilePath) {
        try {
            if (new File(srcFilePath).exists()) {
                FileInputStream fileInputStream = new FileInputStream(srcFilePath);
                FileOutputStream fileOutputStream = new FileOutputStream(destFilePath);
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                fileOutputStream.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Children are deleted before their directory, because File.delete only removes empty
     * directories. A plain file is simply deleted, and individual delete failures are ignored.
     */
    public static void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] list = dir.list();
            if (list != null) {
                for (String child : list) {
                    deleteRecursively(new File(dir, child));
                }
            }
        }
        dir.delete();
    }

    /**
     * Removes only regular files; a missing path or a directory gives false and nothing is
     * touched.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists() && !file.isDirectory()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Removes the whole mix folder with its pcm and wav files, and does nothing when no root is
     * found. getAppSubFilePath recreates the folder on the next mix path request.
     */
    public static void clearMixDir() {
        String appDirPath = getAppDirPath(appDirName);
        if (TextUtils.isEmpty(appDirPath)) {
            return;
        }
        deleteRecursively(new File(appDirPath + File.separator + "mix"));
    }

    /**
     * Single-item counterpart of toLocalMediaList, with the same field pairing.
     */
    public static LocalMedia toLocalMedia(LocalMediaNew localMediaNew) {
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(localMediaNew.getPath());
        localMedia.setUri(localMediaNew.getUri());
        localMedia.setModifiedTime(localMediaNew.getDuration());
        localMedia.setDuration(localMediaNew.getDate());
        localMedia.setMimeType(localMediaNew.getPictureType());
        localMedia.setWidth(localMediaNew.getWidth());
        localMedia.setHeight(localMediaNew.getHeight());
        localMedia.setFromCamera(localMediaNew.isPicture());
        localMedia.setSourceType(localMediaNew.getSize());
        localMedia.setTakeRate(localMediaNew.getOrientation());
        localMedia.setEditedPath(localMediaNew.getCoverPath());
        return localMedia;
    }

    /**
     * Alias that delegates to toLocalMediaList.
     */
    public static ArrayList<LocalMedia> fileConvert(List<LocalMediaNew> localMediaNew) {
        return toLocalMediaList(localMediaNew);
    }

    /**
     * Always returns a list, which is empty for null or empty input; each LocalMediaNew gets a new
     * LocalMedia.
     */
    public static ArrayList<LocalMedia> toLocalMediaList(List<LocalMediaNew> localMediaNew) {
        ArrayList<LocalMedia> arrayList = new ArrayList<>();
        if (localMediaNew != null && !localMediaNew.isEmpty()) {
            for (LocalMediaNew item : localMediaNew) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(item.getPath());
                localMedia.setUri(item.getUri());
                localMedia.setModifiedTime(item.getDuration());
                localMedia.setDuration(item.getDate());
                localMedia.setMimeType(item.getPictureType());
                localMedia.setWidth(item.getWidth());
                localMedia.setHeight(item.getHeight());
                localMedia.setFromCamera(item.isPicture());
                localMedia.setSourceType(item.getSize());
                localMedia.setTakeRate(item.getOrientation());
                localMedia.setEditedPath(item.getCoverPath());
                arrayList.add(localMedia);
            }
        }
        return arrayList;
    }

    /**
     * Returns the _data value of the first row that has that column, or "" when the cursor is
     * null, empty or no row yields it. The query itself is not guarded, so its exceptions reach
     * the caller; insertToAlbum's catch turns them into a null result.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection) {
        String value;
        String result = "";
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Each pass starts again from "", so a failed lookup on one row carries no value
                // to the next, and break keeps the first hit.
                value = result;
                try {
                    value = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    break;
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
            result = value;
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the size in bytes as a double, and 0 for null, a missing file or a directory. It
     * tries File.length, then the stream's available count, then the channel size, moving to the
     * next source only while the size is still 0 or less.
     */
    public static double getFileSizeBytes(File file) {
        double size = 0.0d;
        if (file == null || !file.exists() || file.isDirectory()) {
            return size;
        }
        try {
            size = file.length();
        } catch (Throwable t) {
            t.printStackTrace();
            size = 0.0d;
        }
        if (size <= 0.0d) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                size = fileInputStream.available();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // last fallback: ask the file channel for its size
        if (size <= 0.0d) {
            FileInputStream fileInputStream = null;
            FileChannel channel = null;
            try {
                fileInputStream = new FileInputStream(file);
                channel = fileInputStream.getChannel();
                size = channel.size();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (Throwable t) {
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    public static double getMediaSizeMB(Context context, String path) {
        if (!isMediaStoreUri(path)) {
            return getFileSizeMB(new File(path));
        }
        if (context == null || TextUtils.isEmpty(path)) {
            return -1.0d;
        }
        Cursor cursor = null;
        long size = 0;
        try {
            try {
                cursor = context.getContentResolver().query(Uri.parse(path), (String[]) null, (String) null, (String[]) null, (String) null);
                if (cursor != null && cursor.moveToFirst()) {
                    size = cursor.getLong(cursor.getColumnIndex("_size"));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return size / 1048576.0d;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
    }

    /**
     * Uses the same three-step fallback as getFileSizeBytes, dividing each result by 1024 twice,
     * so 1,572,864 bytes gives 1.5. Null, a missing file or a directory gives 0.
     */
    public static double getFileSizeMB(File file) {
        double size = 0.0d;
        if (file == null || !file.exists() || file.isDirectory()) {
            return size;
        }
        try {
            size = (file.length() / 1024.0d) / 1024.0d;
        } catch (Throwable t) {
            t.printStackTrace();
            size = 0.0d;
        }
        if (size <= 0.0d) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                size = (fileInputStream.available() / 1024.0d) / 1024.0d;
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // last fallback: ask the file channel for its size
        if (size <= 0.0d) {
            FileInputStream fileInputStream = null;
            FileChannel channel = null;
            try {
                fileInputStream = new FileInputStream(file);
                channel = fileInputStream.getChannel();
                size = (channel.size() / 1024.0d) / 1024.0d;
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (Throwable t) {
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Reads only the image header through inJustDecodeBounds, so no pixel memory is allocated.
     * Width and height are set only when the file exists, BitmapFactory reports -1 for a file it
     * can't decode, and any throw leaves the object as created.
     */
    public static CompressUtil.OutputInfo getImageSize(String imagePath) {
        CompressUtil.OutputInfo outputInfo = new CompressUtil.OutputInfo();
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    outputInfo.width = options.outWidth;
                    outputInfo.height = options.outHeight;
                }
            }
        } catch (Throwable t) {
        }
        return outputInfo;
    }

    /**
     * Returns the text after the last occurrence of the character being searched for, or "" when
     * it is absent; a null path throws.
     */
    public static String getFileSuffix(String path) {
        int lastIndexOf = path.lastIndexOf(46);
        if (lastIndexOf == -1) {
            return "";
        }
        return path.substring(lastIndexOf + 1);
    }

    /**
     * The base name is the last '/' segment up to its first dot, so /a/clip.final.mp4 gives clip.
     * If splitting throws, FileNameUtils.generateName is tried next, then the current millis as
     * text.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            String[] split = path.split("/");
            return split[split.length - 1].split("\\.")[0];
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return FileNameUtils.generateName(path);
            } catch (Exception e2) {
                e2.printStackTrace();
                return "" + System.currentTimeMillis();
            }
        }
    }

    /**
     * Same as buildFileNameWithPrefix with an empty prefix.
     */
    public static String buildFileName(String productInfo, String extension) {
        return buildFileNameWithPrefix(productInfo, extension, "");
    }

    /**
     * Builds the name as prefix, then the generated base name, then the extension. An extension
     * that getFileExtension finds in path replaces the given one, so .../p.webp with .png ends in
     * .webp. A last segment with no dot, such as abc, gives .abc, because getFileExtension returns
     * the whole segment. An empty base name drops the extension, leaving only the prefix.
     */
    public static String buildFileNameWithPrefix(String path, String extension, String prefix) {
        String baseName;
        String fileExtension = "";
        try {
            fileExtension = getFileExtension(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(fileExtension)) {
            extension = "." + fileExtension;
        }
        try {
            baseName = FileNameUtils.generateName(path);
        } catch (Exception e2) {
            e2.printStackTrace();
            baseName = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(!TextUtils.isEmpty(baseName) ? baseName + extension : baseName);
        return sb.toString();
    }
}
