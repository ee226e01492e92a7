// Stand-in for the app's HTTP backend (the server behind ApiConfig.API_BASE_URI, which can't be had): a small
// JDK HttpServer on 127.0.0.1 that answers every endpoint the app calls, from its own state (see Api).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private final HttpServer server;
    private final ExecutorService pool;
    private final Api api;

    private BackendServer(int port) throws Exception {
        api = new Api(System.getProperty("backend.data", "stubs/backend-data.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUri() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public void reset() {
        synchronized (api) {
            try {
                api.reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String smsCode(String phone) {
        synchronized (api) {
            return api.lastSms.get(phone);
        }
    }

    /** Turns the config's is_sms_auth on or off until the next reset: register then keeps new accounts pending. */
    public void setSmsAuth(boolean on) {
        synchronized (api) {
            try {
                api.setSmsAuth(on);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUri());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                String[] type = new String[1];
                byte[] out;
                synchronized (api) {
                    out = api.get(path, type);
                }
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, type[0], out);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m != null && contentType.startsWith("multipart/form-data") && m.find()) {
                parseMultipart(body, m.group(1), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            JSONObject reply;
            try {
                synchronized (api) {
                    reply = api.call(path, params, files);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = new JSONObject().put("status", false).put("message", "Erreur interne du serveur, veuillez réessayer.");
            }
            send(ex, "application/json; charset=utf-8",
                    new JSONObject().put("response", reply).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!k.isEmpty()) {
                params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** multipart/form-data: text parts go to params (UTF-8), parts with a filename go to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
        Pattern filename = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher n = name.matcher(headers);
            if (n.find()) {
                if (filename.matcher(headers).find()) {
                    files.put(n.group(1), content);
                } else if (!params.containsKey(n.group(1))) {
                    params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
