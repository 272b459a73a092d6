/*
 * onStart runs on the thread that calls launch; afterwards exactly one of onSuccess or onError
 * follows.
 */
package unnamed;

import java.io.File;

/**
 * What ImageCompressor reports, on the main thread: started, the file to use, or the error.
 */
public interface CompressCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
