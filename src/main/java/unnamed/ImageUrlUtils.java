/*
 * Builds image addresses with OSS processing parameters for http and https URLs. Anything empty,
 * not http(s), or already carrying "?x-oss-process" is returned unchanged. toWebpUrl adds only a
 * webp conversion, and only for addresses under ApiUrls.assetsBaseUrl. buildOssUrl adds a resize
 * or a center crop to the target size, then webp, whatever the host.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class ImageUrlUtils {

    private static boolean isOssProcessable(String url, boolean nullable) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        if (isLocalFile(url)) {
            return false;
        }
        // With nullable false, an address that already has processing parameters is rejected, so
        // they are never appended twice.
        return nullable || !url.contains("?x-oss-process");
    }

    public static String toWebpUrl(String url) {
        if (!isOssProcessable(url, false)) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        if (url.startsWith(ApiUrls.assetsBaseUrl)) {
            urlBuilder.append("?x-oss-process=image/format,webp");
        }
        return urlBuilder.toString();
    }


    public static String resizeUrl(int width, int height, String url) {
        return buildOssUrl(width, height, 0, 0, url);
    }

    public static String buildOssUrl(int width, int height, int origWidth, int origHeight, String url) {
        if (!isOssProcessable(url, false)) {
            return url;
        }

        // A 0 by 0 target means no size change, so only the webp conversion is tried.
        if (width == 0 && height == 0) {
            return toWebpUrl(url);
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        if (origWidth == 0 || origHeight == 0) {
            urlBuilder.append("?x-oss-process=image/resize,m_lfit,h_");
            urlBuilder.append(height);
            urlBuilder.append(",w_");
            urlBuilder.append(width);
            urlBuilder.append("/format,webp");
        } else {
            // Integer division tests for a ratio of at least 3 to 1 either way. For example,
            // 900x300 gives 3 and is cropped, while 800x300 gives 2 and is resized.
            if (origWidth / origHeight >= 3 || origHeight / origWidth >= 3) {
                urlBuilder.append("?x-oss-process=image/crop,h_");
                urlBuilder.append(height);
                urlBuilder.append(",w_");
                urlBuilder.append(width);
                urlBuilder.append(",g_center");
                urlBuilder.append("/format,webp");
            } else {
                urlBuilder.append("?x-oss-process=image/resize,m_lfit,h_");
                urlBuilder.append(height);
                urlBuilder.append(",w_");
                urlBuilder.append(width);
                urlBuilder.append("/format,webp");
            }
        }
        return urlBuilder.toString();
    }

    /**
     * Returns true only for a non-http path that names an existing regular file.
     */
    public static boolean isLocalFile(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            return file.isFile() && file.exists();
        }
        return false;
    }
}
