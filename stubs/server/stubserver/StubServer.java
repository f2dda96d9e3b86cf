// A small working replacement of the app's HTTP server (the real one can't be had). It listens on
// ports 80 and 443 (https, which the app calls) of the address that stubs/hosts gives the
// app's host names (127.0.0.1); stubs/hosts points every host name the app uses at this machine. One handler per
// path (host ignored, paths compared case-insensitively); every answer is computed from the state
// in Data, which is seeded from the seed*.json files beside this file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    public static final int PORT = Integer.getInteger("stubserver.port", 80);
    // Whole numbers read from seeds and request bodies stay Long, so ids go out as 1, not 1.0.
    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** One request: query and form parameters, the JSON body (if any), the raw body, the headers. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new HashMap<>();
        /** Header names in lower case. */
        public final Map<String, String> headers = new HashMap<>();
        public Map<String, Object> json = new HashMap<>();
        public byte[] body;
        public String contentType;
        public Data data;

        public String p(String name) {
            for (Map.Entry<String, String> e : params.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            for (Map.Entry<String, Object> e : json.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue() == null ? null : Data.str(e.getValue());
            return null;
        }

        public int i(String name, int def) {
            try { return (int) Double.parseDouble(p(name).trim()); } catch (Exception e) { return def; }
        }

        /** The first of the names that has a non-empty value (the code spells some names two ways). */
        public String any(String... names) {
            for (String n : names) {
                String v = p(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }

        public String header(String name) { return headers.get(name.toLowerCase()); }

        /** A JSON-body array of objects (e.g. an order's items); empty when absent. */
        @SuppressWarnings("unchecked")
        public java.util.List<Map<String, Object>> list(String name) {
            for (Map.Entry<String, Object> e : json.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && e.getValue() instanceof java.util.List)
                    return (java.util.List<Map<String, Object>>) e.getValue();
            return new java.util.ArrayList<>();
        }
    }

    public interface Handler { Object handle(Req r) throws Exception; }

    static final Map<String, Handler> HANDLERS = new HashMap<>();

    static void on(String path, Handler h) { HANDLERS.put(path.toLowerCase(), h); }

    public final Data data;
    private final HttpServer http, https;

    private StubServer(Data data) throws Exception {
        this.data = data;
        // Listens where stubs/hosts points the app's host names (127.0.0.1 unless changed there).
        java.net.InetAddress host = java.net.InetAddress.getByName("api.example");
        http = HttpServer.create(new InetSocketAddress(host, PORT), 50);
        // The app calls its hosts over https: tls.p12 holds their certificate, which the test JVM trusts
        // (javax.net.ssl.trustStore in the pom).
        https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(host, PORT == 80 ? 443 : PORT + 1), 50);
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(new java.io.File(Data.DIR, "tls.p12"))) {
            ks.load(in, "stubserver".toCharArray());
        }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "stubserver".toCharArray());
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        ((com.sun.net.httpserver.HttpsServer) https).setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", this::serve);
            s.start();
        }
    }

    /** Starts a server with fresh state from the seed files. */
    public static StubServer start() throws Exception {
        Api.register();
        return new StubServer(Data.seed());
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.data = data;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
                if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            r.body = readAll(ex.getRequestBody());
            String text = new String(r.body, StandardCharsets.UTF_8);
            if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(text, r.params);
            } else if (text.trim().startsWith("{")) {
                r.json = GSON.fromJson(text, LinkedHashMap.class);
            }
            if (r.path.startsWith("/files/")) {
                out = data.files.get(r.path.substring(7));
                type = "image/png";
                if (out == null) { status = 404; out = new byte[0]; }
            } else {
                // The API answers over https only; plain http serves the files alone.
                Handler h = ex instanceof com.sun.net.httpserver.HttpsExchange ? HANDLERS.get(r.path.toLowerCase().replaceAll("/+$", "")) : null;
                if (h == null) {
                    status = 404;
                    out = "{\"result\":false,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    Object reply;
                    synchronized (data) { reply = h.handle(r); }
                    out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
                }
            }
            System.out.println("[stubserver] " + r.method + " " + ex.getRequestURI() + " -> " + status);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Api.reply(false, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
