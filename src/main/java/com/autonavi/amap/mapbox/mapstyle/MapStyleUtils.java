/*
 * Static helpers shared by the map-style tasks: hex MD5 digests of files and byte arrays, gzip
 * compression, and decompression of gzip or zip payloads. Each decompression path chooses its
 * stream in getZipInputStream from the payload's first two bytes and releases it through
 * safelyCloseFile. Zip payloads are read through their first entry only. The constants name the
 * cached style file, the preference store and keys, and the bundled default style that the
 * download and read tasks agree on.
 */
package com.autonavi.amap.mapbox.mapstyle;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

public class MapStyleUtils {
    public static final Boolean DEBUG = false;
    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";
    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
    public static final String MAPBOX_STYEL_KEY_DEFULT = "style_zh_cn";
    public static final String MAPBOX_STYLE_ASSETS_PREFIX = "asset://";
    public static final String MAPBOX_STYLE_FILE_PREFIX = "file://";
    public static final String MAPBOX_STYLE_MD5_UNKOWN = "MD5_UNKOWN";
    public static final String MAPBOX_STYLE_ZH_DEFAULT = "map_custom/mapbox/style/style_zh_cn.data";
    /**
     * Name of the cache file that MapSytleTask writes and ReadMapStyleTask reads back from the
     * cache directory.
     */
    public static final String MAP_STYLE_ALL_FILE_NAME = "mapSytleALLFile00x.json";
    public static final String MAP_STYLE_FILE_NAME = "mapSytleFile00x.json";
    public static String PREFIX_ASSETS = "assets:";
    public static String PREFIX_FILE = "file:";
    public static String STYLE_VERSION = "60308";
    /**
     * Store name, then keys for the style name and its MD5, passed to SpUtil by both tasks.
     */
    public static final String SP_MAP_STYLE_FILE_NAME = "mapsty";
    public static final String SP_MAP_STYLE_MD5 = "mapstymd5";
    public static final String SP_MAP_STYLE_NAME = "mapstyna";
    public static final String SP_MAP_TOKEN_FILE_NAME = "amap_mapstyToken";
    public static final Boolean USING_ASSET = false;

    public static String getFileMD5(String path) {
        File file = new File(path);
        // A missing path or a directory gives null.
        if (!file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            FileInputStream fileInputStream = new FileInputStream(file);
            while (true) {
                // Feeds the digest in chunks of up to 1024 bytes until read returns -1.
                int read = fileInputStream.read(buffer, 0, 1024);
                if (read != -1) {
                    instance.update(buffer, 0, read);
                } else {
                    String md5 = "";
                    for (byte b : instance.digest()) {
                        // Masking with 255 turns a signed byte such as -1 into 255, giving "ff". A
                        // single digit such as 10 ("a") is padded to "0a", so the result is always
                        // 32 lowercase hex characters.
                        String hexString = Integer.toHexString(b & 255);
                        if (hexString.length() == 1) {
                            hexString = "0" + hexString;
                        }
                        md5 = md5 + hexString;
                    }
                    return md5;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null input gives "", while a digest failure gives null, so callers can tell the two apart.
     */
    public static String getContentMD5(byte[] data) {
        if (data != null) {
            String md5 = "";
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(data);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
            if (messageDigest == null) {
                return md5;
            }
            for (byte b : messageDigest.digest()) {
                String hexString = Integer.toHexString(b & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                md5 = md5 + hexString;
            }
            return md5;
        }
        return "";
    }

    public static boolean isFileExit(String path) {
        try {
            // Also true for directories, since only existence is checked.
            return new File(path).exists();
        } catch (Throwable e) {
            return false;
        }
    }

    public static byte[] compress(String text, String charsetName) {
        // Null or empty text gives null, not an empty gzip stream.
        if (text == null || text.length() == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gZIPOutputStream.write(text.getBytes(charsetName));
            gZIPOutputStream.close();
        } catch (IOException e) {
            Log.e("gzip compress error.", e.getMessage());
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static String uncompressToString(byte[] data) {
        return uncompressToString(data, GZIP_ENCODE_UTF_8);
    }

    public static String uncompressToString(byte[] data, String charsetName) {
        InputStream inputStream = null;
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            inputStream = getZipInputStream(data);
            if (inputStream == null) {
                safelyCloseFile(inputStream);
                return null;
            }
            // Positions a zip stream at its first entry; later entries are ignored. With no
            // entries, the first read returns -1 and the result is "".
            if (inputStream instanceof ZipInputStream) {
                ((ZipInputStream) inputStream).getNextEntry();
            }
            byte[] buffer = new byte[256];
            while (true) {
                int read = inputStream.read(buffer);
                if (read >= 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    String text = byteArrayOutputStream.toString(charsetName);
                    safelyCloseFile(inputStream);
                    return text;
                }
            }
        } catch (IOException e) {
            Log.e("gzip compress error.", e.getMessage());
            safelyCloseFile(inputStream);
            return null;
        } catch (Throwable e) {
            safelyCloseFile(inputStream);
            throw e;
        }
    }

    private static InputStream getZipInputStream(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // Anything without the gzip header is treated as a zip archive, so plain uncompressed
        // bytes reach ZipInputStream.
        if (isGzip(data)) {
            return new GZIPInputStream(byteArrayInputStream);
        }
        return new ZipInputStream(byteArrayInputStream);
    }

    private static void safelyCloseFile(InputStream inputStream) {
        if (inputStream != null) {
            try {
                // The current zip entry is closed before the stream. Any error while closing is
                // ignored.
                if (inputStream instanceof ZipInputStream) {
                    ((ZipInputStream) inputStream).closeEntry();
                }
                inputStream.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns the part of text before the first match of the regex, or all of text if there is
     * no match; empty input gives "".
     */
    public static String getPreSubString(String text, String regex) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String prefix = "";
        try {
            // A limit of -1 keeps trailing empty pieces. For example, "style_zh_cn.data" split on
            // "\\." gives "style_zh_cn" as the first piece. An invalid regex is caught and gives
            // "".
            String[] split = text.split(regex, -1);
            if (split.length > 0) {
                prefix = split[0];
            }
            return prefix;
        } catch (Throwable e) {
            return prefix;
        }
    }

    /**
     * Returns the first zip entry's name, or "" for gzip, paired with the decompressed bytes. Any
     * failure is logged and gives null.
     */
    public static Pair<String, byte[]> uncompressToByte(byte[] data) {
        Throwable error;
        InputStream inputStream = null;
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            inputStream = getZipInputStream(data);
            // Reading the entry name also moves the zip stream to the start of that entry's data.
            String name = inputStream instanceof ZipInputStream ? ((ZipInputStream) inputStream).getNextEntry().getName() : "";
            if (inputStream == null) {
                safelyCloseFile(inputStream);
                return null;
            }
            byte[] buffer = new byte[256];
            while (true) {
                int read = inputStream.read(buffer);
                if (read >= 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    Pair<String, byte[]> pair = new Pair<>(name, byteArrayOutputStream.toByteArray());
                    safelyCloseFile(inputStream);
                    return pair;
                }
            }
        } catch (Throwable e) {
            error = e;
        }
        Log.e("gzip compress error.", error.getMessage());
        safelyCloseFile(inputStream);
        return null;
    }

    public static boolean isGzip(byte[] data) {
        // Reads the first two bytes big-endian and compares them with 0x1F8B (8075), the gzip
        // magic header. The array must hold at least two bytes.
        return ((data[1] & 255) | ((data[0] << 8) & 65280)) == 8075;
    }

    public static void LOGD(String message) {
        // DEBUG is a boxed Boolean checked at run time, so callers still build the message string
        // even when nothing is logged.
        if (DEBUG.booleanValue()) {
            Log.d("MapStyleUtils", message);
        }
    }
}
