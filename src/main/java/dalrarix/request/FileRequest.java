/*
 * Extends HttpRequest to save a GET response to disk and report the saved path. readResponse lets
 * the parent read the body and then writes it out whole. doRequest runs fetch and turns its
 * outcome into a callback call.
 */
package dalrarix.request;

import app.log.HttpLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads the url (GET) into a file. The callback gets the file's path; a FileCallback hears
 * onFileNotFound when the server has no such file or the file can't be written.
 */
public class FileRequest extends HttpRequest {

    private final File file;

    public FileRequest(String url, File file, HttpLogger logger) {
        super(logger);
        this.file = file;
        setUrl(url);
        setMethod("GET");
    }

    @Override
    public void readResponse(HttpURLConnection urlConnection) throws IOException {
        super.readResponse(urlConnection);
        // FileOutputStream replaces any existing file, and try-with-resources closes the file even
        // when writing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(getResponseBody());
        }
    }

    @Override
    public void doRequest() {
        try {
            fetch();
            logger.info(String.format("<--- %s saved to %s", getUrl(), file));
            if (callback != null) {
                callback.onSuccess(file.getPath());
            }
        } catch (FileNotFoundException e) {
            logger.error("<--- file not found: " + e.getMessage());
            if (callback instanceof FileCallback) {
                ((FileCallback) callback).onFileNotFound(file, e);
            } else if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        } catch (Exception e) {
            logger.error(String.format("<--- %s occur during visit url [%s], msg：%s", e.getClass().getSimpleName(), getUrl(), e.getMessage()));
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void writeBody(OutputStream out) throws IOException {
        // A GET sends no body, so the stream is closed with nothing written.
        out.close();
    }
}
