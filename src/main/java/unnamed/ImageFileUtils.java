/*
 * Builds the intents that pick a gallery picture or take one with the camera, turns what they
 * return into a local file path, and writes bitmaps to JPEG files on external storage. A camera
 * shot goes to a path made by createUploadImagePath, and getImagePath reads that path back from
 * the launching intent when the result has no Uri, so the caller must keep the camera intent until
 * the result arrives. Content Uris are resolved through the media DATA column first; when that
 * fails, the picture is copied into the upload folder by the private copy loop. Every failure ends
 * in a null result rather than an exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture files: picking one from the album or the camera for an upload, saving a shared or
 * saved picture, and loading a picture from the web.
 */
public class ImageFileUtils {
    public interface SaveCallback {
        void onError();

        void onSuccess(File file);
    }

    /**
     * The folder that holds pictures taken or copied for an upload.
     */
    public static String getUploadDir() {
        // Resolved against the root of shared external storage, not app-private storage, and not
        // created here.
        return new File(Environment.getExternalStorageDirectory(), "Tours/upload").getPath();
    }

    /**
     * Names are unique only to the millisecond, so two paths made in the same millisecond are
     * equal. The folder may not exist yet, so callers create it before writing.
     */
    public static String createUploadImagePath() {
        return new File(getUploadDir(), "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    public static Intent createImagePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Intent.setType clears any data set earlier, so the picker is matched by the image MIME
        // type.
        intent.setType("image/*");
        return intent;
    }

    /**
     * The camera writes its picture to the given file.
     */
    public static Intent createCameraIntent(Context context, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file: Uri, which getImagePath later returns directly as a path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * The file path of the picture a picker or camera returned: the result's Uri, or else the
     * camera's output Uri of the launching intent. A picture that has no file of its own is copied
     * into the upload folder. Null when none can be had.
     */
    public static String getImagePath(Context context, Intent launchIntent, Intent data) {
        // The picker returns its choice as data. When data is missing, the camera's output Uri is
        // read back from the launching intent instead.
        Uri uri = data != null ? data.getData() : null;
        if (uri == null && launchIntent != null) {
            uri = launchIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try {
                // A null cursor, an empty one or a null DATA value all fall through to the copy.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            // no DATA column: copy the picture below
        }
        // Each call that reaches this point leaves a new file under a fresh upload name.
        File copy = new File(createUploadImagePath());
        try {
            // A null stream makes copy throw inside this try, and the method then returns null.
            InputStream in = resolver.openInputStream(uri);
            try {
                copy.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(copy);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                return copy.getPath();
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Saves the picture as a JPEG in the pictures folder; its path, or null when it could not be
     * written.
     */
    public static String saveScreenshot(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tours");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The result of mkdirs is not checked. If the folder is still missing, FileOutputStream
        // throws and the method returns null.
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Runs synchronously on the caller's thread and calls exactly one of onError or onSuccess.
     */
    public static void saveScreenshot(Bitmap bitmap, SaveCallback callback) {
        String path = saveScreenshot(bitmap);
        if (path == null) {
            callback.onError();
        } else {
            callback.onSuccess(new File(path));
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Downloads and decodes a picture; null on failure. It blocks, so call it off the main thread.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            // The cast holds for http and https. Another scheme fails with a ClassCastException,
            // which the RuntimeException catch turns into null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10000 ms to connect and 10000 ms for each read wait; a stalled server ends in a
            // timeout and a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies in 8192-byte chunks and writes only the bytes each read filled, so a 20000-byte
     * stream is read as 8192, 8192 and 3616 bytes. Neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
