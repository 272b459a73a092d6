/*
 * Each builder call stores one setting on a new instance. launch hands compress() to one shared
 * single-thread worker, so compressions from all instances run one after another in order. Results
 * return through answer(), which posts to the main looper only when a callback is set. The context
 * passed to with is not kept.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses one image before upload: with(context).load(path).setQuality(q).setTargetDir(dir)
 * .setFilter(filter).setCallback(callback).launch(). On a worker thread the image is written as a
 * JPEG of the given quality into the target dir; an image the filter refuses is handed on as it
 * is. The callback is answered on the main thread: the file, or any failure as its error.
 */
public class ImageCompressor {
    /**
     * Shared by every instance and never shut down.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    /**
     * 100 unless setQuality lowers it; it goes to Bitmap.compress unchanged, which takes 0 to 100.
     */
    private int quality = 100;
    private String targetDir;
    private CompressFilter filter;
    private CompressCallback callback;

    private ImageCompressor() {
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor();
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public ImageCompressor setFilter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImageCompressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    public void launch() {
        if (callback != null) {
            // onStart runs at once on the calling thread, before the work is queued.
            callback.onStart();
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure lands in the catch and goes to onError. This includes a null
                    // target dir, which makes new File throw, and an out-of-memory error while
                    // decoding.
                    final File file = compress();
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (final Throwable e) {
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (filter != null && !filter.apply(path)) {
            // When the filter refuses, the original file is returned and no copy is made.
            return source;
        }
        // Decodes at full size; a file that cannot be decoded gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        File dir = new File(targetDir);
        // The result of mkdirs is not checked; a folder that cannot be made shows up when
        // FileOutputStream fails.
        dir.mkdirs();
        // The millis prefix keeps repeated compressions of one file apart; photo.png becomes
        // <millis>_photo.png.jpg, so the old extension stays before .jpg.
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return target;
    }

    private void answer(Runnable runnable) {
        if (callback != null) {
            // Without a callback the result is dropped.
            mainHandler.post(runnable);
        }
    }
}
