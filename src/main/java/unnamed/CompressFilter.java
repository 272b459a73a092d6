/*
 * Called on the worker thread with the source path, before the image is decoded.
 */
package unnamed;

/**
 * Tells ImageCompressor whether an image is to be compressed (true) or handed on as it is.
 */
public interface CompressFilter {
    boolean apply(String path);
}
