/*
 * A response callback that also reports a missing target file for downloads.
 */
package dalrarix.request;

import java.io.File;
import java.io.FileNotFoundException;

public interface FileCallback extends ResponseCallback{
    void onFileNotFound(File file, FileNotFoundException err);
}
