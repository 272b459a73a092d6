/*
 * Every public method funnels into send. send reads the token, language and currency on the
 * calling thread, then on a pooled worker opens an HttpURLConnection, writes a body when a content
 * type is given and reads the whole reply as UTF-8. deliver parses the envelope and picks the
 * callback, and fail and onMain post every outcome to the main looper. get, query and load put the
 * params in the query string and post sends them as a form body. The Json methods send a
 * caller-built string, and uploadFile builds a multipart body.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.http.ResponseModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client. Each request runs on a worker thread; its reply is the envelope of
 * http/ResponseModel. Code "0" hands data on, parsed by fastjson into the given class (String.class
 * gets the raw data): an array to onListSuccess, anything else to onSuccess. Any other code, a
 * reply that is no envelope, or no reply, goes to onFailure as an HttpException whose status is
 * the code (the HTTP status, or "-1"), whose message is msg and whose data is data. Callbacks run
 * on the main thread.
 * Flags: needToken sends UserSessionStore's token in the "token" header. cache is the callers'
 * hint that a reply may be kept; this client keeps none. Every request carries the chosen
 * language and currency in the "language" and "currency" headers.
 */
public class ApiClient {
    /**
     * deliver compares with equals, so only this exact text counts as success; "00" or " 0" fail.
     */
    public static final String SUCCESS = "0";
    private static final String FORM = "application/x-www-form-urlencoded; charset=utf-8";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /**
     * The same constant must appear in the Content-Type header set by uploadFile and in the body
     * built by multipart, or the server cannot split the parts.
     */
    private static final String BOUNDARY = "----ApiClientBoundary7MA4YWxk";
    /**
     * A cached pool reuses idle threads and adds one when all are busy; requests run side by side,
     * so two calls may complete in either order.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public static <T> void get(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback) {
        get(url, params, cls, callback, false, false);
    }

    public static <T> void get(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                               boolean cache) {
        get(url, params, cls, callback, cache, false);
    }

    public static <T> void get(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                               boolean cache, boolean needToken) {
        // Null or empty params give "", leaving the URL unchanged; otherwise "/list?x=1" with
        // page=2 becomes "/list?x=1&page=2".
        String query = encode(params);
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        // A null content type makes send skip the body; cache goes no further than this.
        send("GET", url, null, null, null, cls, callback, needToken);
    }

    /** A GET whose data is a list; the reply's shape decides the callback, as for get. */
    public static <T> void query(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback) {
        get(url, params, cls, callback);
    }

    public static <T> void query(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                                 boolean cache) {
        get(url, params, cls, callback, cache);
    }

    public static <T> void query(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                                 boolean cache, boolean needToken) {
        get(url, params, cls, callback, cache, needToken);
    }

    public static <T> void load(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback) {
        get(url, params, cls, callback);
    }

    public static <T> void post(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback) {
        post(url, params, cls, callback, false);
    }

    public static <T> void post(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                                boolean needToken) {
        // Params are URL-encoded as for get and sent as the form body; null params send an empty
        // body.
        send("POST", url, FORM, bytes(encode(params)), null, cls, callback, needToken);
    }

    public static <T> void post(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                                boolean cache, boolean needToken) {
        post(url, params, cls, callback, needToken);
    }

    /** list: the caller expects an array; the reply's shape decides the callback all the same. */
    public static <T> void post(String url, Map<String, String> params, Class<T> cls, ApiCallback<T> callback,
                                boolean cache, boolean needToken, boolean list) {
        post(url, params, cls, callback, needToken);
    }

    public static <T> void postJson(String url, String json, Class<T> cls, ApiCallback<T> callback, boolean needToken) {
        send("POST", url, JSON_TYPE, bytes(json), null, cls, callback, needToken);
    }

    public static <T> void putJson(String url, String json, Class<T> cls, ApiCallback<T> callback, boolean needToken) {
        send("PUT", url, JSON_TYPE, bytes(json), null, cls, callback, needToken);
    }

    public static <T> void deleteJson(String url, String json, Class<T> cls, ApiCallback<T> callback, boolean needToken) {
        send("DELETE", url, JSON_TYPE, bytes(json), null, cls, callback, needToken);
    }

    /** Sends the file as the multipart form field "file". */
    public static <T> void uploadFile(String url, File file, Class<T> cls, ApiCallback<T> callback, boolean needToken) {
        // body is null here; send writes multipart(file) instead because file is set.
        send("POST", url, "multipart/form-data; boundary=" + BOUNDARY, null, file, cls, callback, needToken);
    }

    private static <T> void send(final String method, final String url, final String contentType, final byte[] body,
                                 final File file, final Class<T> cls, final ApiCallback<T> callback,
                                 boolean needToken) {
        // Read before the hand-off, so the request uses the values current at the call even if
        // they change while it waits for a worker.
        final String token = needToken ? UserSessionStore.getToken() : null;
        final String language = LanguagePrefs.getLanguage();
        final String currency = CurrencyPrefs.getCurrency();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // Stays STATUS_DEFAULT if an IOException comes before a status line is read.
                int status = HttpException.STATUS_DEFAULT;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // A connect or read timeout is an IOException and ends in onFailure.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestProperty("language", language);
                    connection.setRequestProperty("currency", currency);
                    if (!TextUtils.isEmpty(token)) {
                        connection.setRequestProperty("token", token);
                    }
                    if (contentType != null) {
                        // setDoOutput must come before getOutputStream; only requests with a
                        // content type send a body.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType);
                        OutputStream out = connection.getOutputStream();
                        out.write(file != null ? multipart(file) : body);
                        out.close();
                    }
                    status = connection.getResponseCode();
                    // Statuses from 400 up are read from the error stream, so a 4xx or 5xx body
                    // can still carry the envelope; a null stream reads as "".
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    text = in == null ? "" : new String(readAll(in), "UTF-8");
                    connection.disconnect();
                } catch (IOException e) {
                    HttpException failure = new HttpException(e);
                    failure.setStatus(String.valueOf(status));
                    fail(callback, failure);
                    return;
                }
                // Parsing runs here on the worker; only the callbacks move to the main thread.
                deliver(status, text, cls, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(int status, String text, Class<T> cls, final ApiCallback<T> callback) {
        ResponseModel reply = null;
        try {
            // fastjson returns null or throws for text that is no JSON object; both reach the
            // check below.
            reply = JSON.parseObject(text, ResponseModel.class);
        } catch (RuntimeException ignored) {
            // not an envelope: failed below with the HTTP status
        }
        // An HTML page with status 502, for example, fails with status "502", message "HTTP 502"
        // and the raw text as data.
        if (reply == null || reply.code == null) {
            HttpException failure = new HttpException("HTTP " + status);
            failure.setStatus(String.valueOf(status));
            failure.setData(text);
            fail(callback, failure);
            return;
        }
        // The envelope's code overrides the HTTP status: code "700" on an HTTP 200 fails with
        // status "700" and msg as the message.
        if (!SUCCESS.equals(reply.code)) {
            HttpException failure = new HttpException(reply.msg);
            failure.setStatus(reply.code);
            failure.setData(reply.data);
            fail(callback, failure);
            return;
        }
        final String data = reply.data;
        try {
            // String.class skips parsing, so the raw data, possibly null, goes to onSuccess
            // unchanged.
            if (cls == String.class) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess((T) data);
                    }
                });
            } else if (data != null && data.trim().startsWith("[")) {
                // A leading "[" after whitespace sends any request's data to onListSuccess as a
                // List<T>.
                final List<T> list = JSON.parseArray(data, cls);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onListSuccess(list);
                    }
                });
            } else {
                // Null or empty data gives onSuccess(null), so object callbacks must allow null.
                final T item = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, cls);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(item);
                    }
                });
            }
        } catch (RuntimeException e) {
            // Only parse errors land here, since parsing happens before onMain; an exception
            // thrown inside a callback on the main thread is not caught.
            HttpException failure = new HttpException(e);
            failure.setStatus(String.valueOf(HttpException.STATUS_DEFAULT));
            failure.setData(data);
            fail(callback, failure);
        }
    }

    private static <T> void fail(final ApiCallback<T> callback, final HttpException failure) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(failure);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Posts to the main looper run in the order they were made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent empty, e.g. {q=null} gives "q="; URLEncoder turns a space
                // into "+".
                String value = param.getValue() == null ? "" : param.getValue();
                try {
                    query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query.toString();
    }

    private static byte[] bytes(String text) {
        try {
            // null gives an empty body, so postJson with null json still sends a request.
            return text == null ? new byte[0] : text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] multipart(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Part header: field name "file", the file's own name and a generic binary type, then a
        // blank line before the bytes.
        out.write(bytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
        // The whole file is held in memory before sending; readAll closes the stream.
        InputStream in = new FileInputStream(file);
        out.write(readAll(in));
        out.write(bytes("\r\n--" + BOUNDARY + "--\r\n"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies 8 KB at a time until end of stream; finally closes the stream even if a read
        // throws.
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
