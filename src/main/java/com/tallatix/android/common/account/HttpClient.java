/*
 * Sends HTTP requests through HttpURLConnection: GET, form POST, raw text POST, byte download and
 * single-file multipart upload. Each goes through request, which attaches the session cookie from
 * SessionManager and stores any new Set-Cookie. request also turns a non-200 status or an I/O
 * error into an unchecked NetworkException with a fixed message. connection holds the request in
 * flight so abort can disconnect it from another thread. shareToWeibo does not go through request:
 * it sends no session cookie and returns error bodies instead of throwing.
 */
package com.tallatix.android.common.account;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.message.BasicNameValuePair;

import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;

/**
 * HTTP请求: every request of ApiService goes through here. The session cookie is kept in
 * SessionManager, so every instance sends the same session.
 */
public final class HttpClient {

    /**
     * Timeouts are in milliseconds: 15 seconds to connect and 30 seconds between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ERROR_TEXT = "网络连接失败，请稍后重试";

    /** The connection of the request in flight, for abort(). */
    private volatile HttpURLConnection connection;

    public HttpClient() {
    }

    /**
     * GET url?k=v&amp;…; a null list sends no query.
     */
    public String get(String url, List<BasicNameValuePair> params) {
        // A null or empty list leaves the url unchanged. Example: ("a","1") and ("b","x y") give
        // url?a=1&b=x+y.
        String query = encodeParams(params);
        return toText(request(query.length() == 0 ? url : url + "?" + query, null, null));
    }

    /**
     * POST of a form.
     */
    public String post(String url, List<BasicNameValuePair> params) {
        // A null list still makes a POST, because an empty byte array is not a null body.
        return toText(request(url, FORM_TYPE, toBytes(encodeParams(params))));
    }

    /**
     * POST of a raw text body.
     */
    public String postData(String url, String data) {
        return toText(request(url, "text/xml; charset=UTF-8", toBytes(data)));
    }

    /**
     * GET of the body bytes.
     */
    public byte[] download(String url) {
        // The raw body bytes are returned without decoding, and the same status and error rules as
        // the text methods apply.
        return request(url, null, null);
    }

    /**
     * POST of one file as the multipart part "file".
     */
    public String upload(String url, String filePath) {
        // The boundary is four dashes followed by the current time in milliseconds.
        String boundary = "----" + System.currentTimeMillis();
        try {
            File file = new File(filePath);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(toBytes("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n"));
            // The whole file is read into memory before sending, and readAll closes the file
            // stream.
            body.write(readAll(new FileInputStream(file)));
            body.write(toBytes("\r\n--" + boundary + "--\r\n"));
            return toText(request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
        } catch (IOException e) {
            // Only failures while building the body reach this catch. Errors from request are
            // already NetworkException and pass through.
            throw new NetworkException(ERROR_TEXT, 0);
        }
    }

    /**
     * Disconnects the request in flight; the blocked call then throws.
     */
    public void abort() {
        // The field is copied once so the null check and the disconnect use the same connection,
        // even if request clears the field meanwhile.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Shares the text on weibo: POSTs access_token and status to the weibo address. Returns the
     * body, also on an HTTP error status, or null on an I/O error.
     */
    public static String shareToWeibo(String url, String text) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
        // The token comes from the weibo account kept by SessionManager.
        params.add(new BasicNameValuePair("access_token", SessionManager.getWeiboAccount().getAccessToken()));
        params.add(new BasicNameValuePair("status", text));
        HttpURLConnection conn = null;
        try {
            conn = open(AppUtil.formatUrl(url));
            write(conn, FORM_TYPE, toBytes(encodeParams(params)));
            // Statuses below 400 read the normal stream, and others read the error stream. The
            // error stream can be null, which yields "".
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            return in == null ? "" : toText(readAll(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends one request with the session cookie and stores a new session cookie. A body makes it a
     * POST. Any status but 200, or an I/O error, throws NetworkException.
     */
    private byte[] request(String url, String contentType, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Stored before connecting, so abort also works during the connect, the write and the
            // read.
            connection = conn;
            if (SessionManager.INSTANCE.hasSession()) {
                // The cookie value is the one stored under "session.base".
                conn.setRequestProperty("Cookie", SessionManager.INSTANCE.getValue("session.base"));
            }
            if (body != null) {
                write(conn, contentType, body);
            }
            int status = conn.getResponseCode();
            // Set-Cookie is read before the status check, so a cookie sent with a non-200 response
            // is still saved.
            String cookie = conn.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Only the part before the first ';' is kept. Example: "sid=abc; Path=/" saves
                // "sid=abc".
                int end = cookie.indexOf(';');
                SessionManager.INSTANCE.saveSession(end < 0 ? cookie : cookie.substring(0, end));
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new NetworkException(ERROR_TEXT, status);
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            // I/O failures report status 0, which keeps them apart from real HTTP statuses.
            throw new NetworkException(ERROR_TEXT, 0);
        } finally {
            // Cleared in finally, so an abort after the request has ended does nothing.
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setHostnameVerifier(new DelegatingHostnameVerifier());
        }
        return conn;
    }

    private static void write(HttpURLConnection conn, String contentType, byte[] body) throws IOException {
        // Method, output flag and content type are set before getOutputStream, because they cannot
        // change once the connection is open.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(body);
            os.flush();
        } finally {
            os.close();
        }
    }

    /** k=v&amp;… URL-encoded in UTF-8; a null value is sent as "". */
    private static String encodeParams(List<BasicNameValuePair> params) {
        // Names are encoded as well as values, and '&' goes before every pair except the first.
        // URLEncoder's checked exception is an IOException, hence the catch.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (int i = 0; i < params.size(); i++) {
                    BasicNameValuePair pair = params.get(i);
                    if (i > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                    sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                throw new NetworkException(ERROR_TEXT, 0);
            }
        }
        return sb.toString();
    }

    /**
     * The stream is closed in finally, on success and on failure alike. Data is copied in
     * 8192-byte chunks until read returns -1.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] toBytes(String text) {
        return text.getBytes(UTF8);
    }

    /**
     * Every text body is decoded as UTF-8, whatever charset the server declares.
     */
    private static String toText(byte[] data) {
        return new String(data, UTF8);
    }
}
