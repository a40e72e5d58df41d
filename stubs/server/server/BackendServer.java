// Part of the stand-in for the app's backend (the real one can't be had): transport, routing, JSON and files.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's hosts on 127.0.0.1:80 (http) and :443 (https), routing on the last two path segments.
 */
public class BackendServer {

    interface Route {
        Object handle(Req r);
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();

    static void route(String key, Route route) {
        ROUTES.put(key, route);
    }

    /** Starts the servers once per JVM (the flag is a system property, so a second class loader sees it too). */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("server.started") != null) {
                return;
            }
            final Exception[] error = new Exception[1];
            // Threads made from a daemon thread are daemons, the servers' dispatchers included.
            Thread boot = new Thread(new Runnable() {
                public void run() {
                    try {
                        boot();
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            });
            boot.setDaemon(true);
            boot.start();
            try {
                boot.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (error[0] != null) {
                throw new RuntimeException("backend stand-in failed to start", error[0]);
            }
            System.setProperty("server.started", "1");
        }
    }

    private static void boot() throws Exception {
        Store.load();
        AccountApi.register();
        FeedApi.register();
        QuestionApi.register();
        Executor pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(pool);
        char[] pw = System.getProperty("server.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
            keys.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    /** The SMS outbox: one "tel code" line per code sent. */
    public static Path outbox() {
        return Paths.get(System.getProperty("server.outbox", "target/sms-outbox.txt"));
    }

    /** The latest code sent to tel, or null. */
    public static String lastCode(String tel) {
        String code = null;
        try {
            if (Files.exists(outbox())) {
                for (String line : Files.readAllLines(outbox(), StandardCharsets.UTF_8)) {
                    if (line.startsWith(tel + " ")) {
                        code = line.substring(tel.length() + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return code;
    }

    private static final List<String> SENT_IN_CLEAR = new ArrayList<>();

    /** For tests: "route param" for each token, password, SMS code or phone number sent over plain http since the last call. */
    public static List<String> secretsSentInClear() {
        synchronized (SENT_IN_CLEAR) {
            List<String> sent = new ArrayList<>(SENT_IN_CLEAR);
            SENT_IN_CLEAR.clear();
            return sent;
        }
    }

    /** For tests: the push client id last posted (push/push) with this token, or null. */
    public static String pushClientId(String token) {
        synchronized (Store.class) {
            Store.User u = Store.tokens.get(token);
            return u == null ? null : u.cid;
        }
    }

    static void sendSms(String tel, String code) {
        try {
            Path out = outbox().toAbsolutePath();
            Files.createDirectories(out.getParent());
            Files.write(out, (tel + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            int code = 200;
            String type = "application/json; charset=UTF-8";
            byte[] out;
            if (path.startsWith("/files/")) {
                synchronized (Store.class) {
                    out = Store.files.get(path.substring(7));
                }
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                String[] seg = path.split("/");
                Route route = seg.length < 2 ? null : ROUTES.get(seg[seg.length - 2] + "/" + seg[seg.length - 1]);
                if (route == null) {
                    code = 404;
                    out = new byte[0];
                } else {
                    Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                    for (String secret : new String[] {"token", "pw", "smscode", "tel"}) {
                        if (!(ex instanceof HttpsExchange) && !r.s(secret, "").isEmpty()) {
                            synchronized (SENT_IN_CLEAR) {
                                SENT_IN_CLEAR.add(path + " " + secret);
                            }
                        }
                    }
                    Object reply;
                    synchronized (Store.class) {
                        reply = route.handle(r);
                    }
                    out = json(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request's parameters: query, form, multipart or a MessagePack map. */
    static class Req {
        final Map<String, Object> p = new HashMap<>();

        Req(String query, String contentType, byte[] body) throws IOException {
            form(query);
            String ct = contentType == null ? "" : contentType;
            if (ct.startsWith("multipart/")) {
                multipart(ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), body);
            } else if (body.length > 0 && ((body[0] & 0xf0) == 0x80 || body[0] == (byte) 0xde || body[0] == (byte) 0xdf)) {
                MessageUnpacker u = MessagePack.newDefaultUnpacker(body);
                for (int n = u.unpackMapHeader(); n > 0; n--) {
                    p.put(u.unpackString(), value(u));
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String text) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private static Object value(MessageUnpacker u) throws IOException {
            switch (u.getNextFormat().getValueType()) {
                case NIL:
                    u.unpackNil();
                    return null;
                case BOOLEAN:
                    return u.unpackBoolean();
                case INTEGER:
                    return u.unpackLong();
                case FLOAT:
                    return u.unpackDouble();
                case STRING:
                    return u.unpackString();
                case BINARY:
                    return u.readPayload(u.unpackBinaryHeader());
                case ARRAY:
                    List<Object> list = new ArrayList<>();
                    for (int n = u.unpackArrayHeader(); n > 0; n--) {
                        list.add(value(u));
                    }
                    return list;
                default:
                    u.skipValue();
                    return null;
            }
        }

        private void multipart(String boundary, byte[] body) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (name != null) {
                    p.put(name, attr(head, "filename") != null ? data : new String(data, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int from = i + key.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String s(String key) {
            Object v = p.get(key);
            if (v instanceof byte[]) {
                return new String((byte[]) v, StandardCharsets.UTF_8);
            }
            return v == null || v instanceof List ? null : String.valueOf(v);
        }

        String s(String key, String def) {
            String v = s(key);
            return v == null ? def : v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(s(key, "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            Object v = p.get(key);
            if (v instanceof List) {
                for (Object o : (List<?>) v) {
                    if (o != null) {
                        out.add(String.valueOf(o));
                    }
                }
            }
            return out;
        }

        byte[] bin(String key) {
            Object v = p.get(key);
            return v instanceof byte[] ? (byte[]) v : null;
        }

        Store.User user() {
            return Store.tokens.get(s("token", ""));
        }
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            String sep = "";
            for (Object e : (List<?>) o) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }

    /** Reads the JSON seed: objects, arrays, strings, numbers (as Long), true/false/null. */
    static Object parse(String text) {
        int[] at = {0};
        return parse(text, at);
    }

    private static Object parse(String t, int[] at) {
        while (Character.isWhitespace(t.charAt(at[0]))) {
            at[0]++;
        }
        char c = t.charAt(at[0]);
        if (c == '{' || c == '[') {
            at[0]++;
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            while (true) {
                while (Character.isWhitespace(t.charAt(at[0])) || t.charAt(at[0]) == ',') {
                    at[0]++;
                }
                if (t.charAt(at[0]) == (c == '{' ? '}' : ']')) {
                    at[0]++;
                    return c == '{' ? map : list;
                }
                if (c == '{') {
                    String key = (String) parse(t, at);
                    at[0] = t.indexOf(':', at[0]) + 1;
                    map.put(key, parse(t, at));
                } else {
                    list.add(parse(t, at));
                }
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (at[0]++; t.charAt(at[0]) != '"'; at[0]++) {
                char d = t.charAt(at[0]);
                if (d == '\\') {
                    d = t.charAt(++at[0]);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(t.substring(at[0] + 1, at[0] + 5), 16);
                        at[0] += 4;
                    } else if (d == 'n') {
                        d = '\n';
                    }
                }
                b.append(d);
            }
            at[0]++;
            return b.toString();
        }
        int from = at[0];
        while (at[0] < t.length() && ",}] \n\r\t".indexOf(t.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = t.substring(from, at[0]);
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : (Object) Long.valueOf(word);
    }
}
