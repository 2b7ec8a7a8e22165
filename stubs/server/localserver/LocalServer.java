/*
 * Stand-in for the app's own HTTP servers (store, square, UGC, feed, promotions, Unsplash proxy,
 * art filter, credit centre): one JDK HttpServer on a loopback port. Each area's endpoints are a
 * class in package localserver.api implementing Endpoints; startAll() registers them all and
 * points the app's hosts at this server through the remote-config override files.
 */
package localserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class LocalServer {
    /** One area's endpoints: registers its paths and writes the config that points the app here. */
    public interface Endpoints {
        void register(LocalServer server);

        /** Writes the override files that point the app's hosts at baseUrl (ends with "/"). */
        default void configure(Context context, String baseUrl) throws IOException {
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<Endpoints> endpoints = new ArrayList<>();

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with every endpoints class of localserver.api and points the app at it. */
    public static LocalServer startAll(Context context) {
        try {
            LocalServer server = new LocalServer();
            for (Class<?> type : apiClasses()) {
                Endpoints e = (Endpoints) type.getDeclaredConstructor().newInstance();
                e.register(server);
                server.endpoints.add(e);
            }
            if (context != null) {
                for (Endpoints e : server.endpoints) {
                    e.configure(context, server.baseUrl());
                }
            }
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Class<?>> apiClasses() throws Exception {
        List<Class<?>> out = new ArrayList<>();
        URL dir = LocalServer.class.getClassLoader().getResource("localserver/api");
        if (dir == null || !"file".equals(dir.getProtocol())) {
            return out;
        }
        String[] names = new File(dir.toURI()).list();
        java.util.Arrays.sort(names);
        for (String name : names) {
            if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> type = Class.forName("localserver.api." + name.substring(0, name.length() - 6));
                if (Endpoints.class.isAssignableFrom(type) && !type.isInterface()) {
                    out.add(type);
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T extends Endpoints> T endpoints(Class<T> type) {
        for (Endpoints e : endpoints) {
            if (type.isInstance(e)) {
                return (T) e;
            }
        }
        return null;
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Registers a path, with or without a leading slash; "*" at its end matches any rest. */
    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path : "/" + path, route);
    }

    /** Every request served so far, in order. */
    public List<Request> requests() {
        return requests;
    }

    public void stop() {
        http.stop(0);
    }

    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) {
            return r;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            requests.add(request);
            Route route = find(request.path);
            response = route == null ? Response.status(404, "no route " + request.path) : route.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** Writes an override file the way the remote-config stand-in reads it: files/cloud/<name>. */
    public static void writeCloudFile(Context context, String name, String content) throws IOException {
        File dir = new File(context.getFilesDir(), "cloud");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A data file under stubs/data (tests and the start run from the project root). */
    public static File dataFile(String name) {
        return new File("stubs/data", name);
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        private Map<String, Part> parts;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue());
            }
            body = readAll(exchange.getRequestBody());
        }

        public String header(String name) {
            List<String> v = headers.get(name.toLowerCase());
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A urlencoded form body merged over the query string. */
        public Map<String, String> form() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = header("content-type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                all.putAll(parseForm(bodyText()));
            } else if (type.startsWith("multipart/")) {
                for (Map.Entry<String, Part> p : parts().entrySet()) {
                    if (p.getValue().fileName == null) {
                        all.put(p.getKey(), new String(p.getValue().data, StandardCharsets.UTF_8));
                    }
                }
            }
            return all;
        }

        /** The parts of a multipart/form-data body by name. */
        public Map<String, Part> parts() {
            if (parts == null) {
                parts = Part.parse(header("content-type"), body);
            }
            return parts;
        }
    }

    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        static Map<String, Part> parse(String contentType, byte[] body) {
            Map<String, Part> out = new LinkedHashMap<>();
            if (contentType == null || !contentType.contains("boundary=")) {
                return out;
            }
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(head, "name");
                String type = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                out.put(name, new Part(name, attribute(head, "filename"), type, data));
                pos = next;
            }
            return out;
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(key + "=\"");
            if (i < 0 || (i > 0 && Character.isLetter(head.charAt(i - 1)))) {
                return null;
            }
            int start = i + key.length() + 2;
            return head.substring(start, head.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] data) {
            return new Response(200, contentType, data);
        }

        public static Response file(String contentType, File file) throws IOException {
            try (InputStream in = new java.io.FileInputStream(file)) {
                return new Response(200, contentType, readAll(in));
            }
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
