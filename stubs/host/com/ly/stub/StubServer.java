// Plain stand-in for the two HTTPS servers the code talks to: the mini-game catalogue (games.example)
// and the ad-show upload gateway (gateway.example). Test-only.
package com.ly.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public class StubServer {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String CATALOGUE = "stubs/minigames.json";
    private static StubServer running;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<String> uploads = new ArrayList<>();

    private StubServer(HttpsServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        try {
            String file = System.getProperty("javax.net.ssl.trustStore");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService ex = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            https.setExecutor(ex);
            StubServer s = new StubServer(https, ex);
            https.createContext("/", s::handle);
            https.start();
            running = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start stub server", e);
        }
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public List<JSONObject> getUploads() {
        List<JSONObject> out = new ArrayList<>();
        synchronized (uploads) {
            for (String u : uploads) {
                try {
                    out.add(new JSONObject(u));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if ("POST".equals(ex.getRequestMethod()) && "/api/h5/getinfo".equals(path)) {
                reply(ex, 200, catalogue(body));
            } else if ("POST".equals(ex.getRequestMethod()) && "/ad/show_upload".equals(path)) {
                reply(ex, 200, upload(body));
            } else {
                reply(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
        } finally {
            ex.close();
        }
    }

    private String catalogue(String body) {
        try {
            String appId = new JSONObject(body).optString("appId", "");
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
            JSONObject entry = all.optJSONObject(appId);
            if (entry != null) {
                return new JSONObject().put("code", 0).put("msg", "ok").put("data", entry).toString();
            }
        } catch (Exception e) {
            // not JSON or unreadable catalogue: unknown
        }
        return "{\"code\":1,\"msg\":\"unknown appId\",\"data\":{}}";
    }

    private String upload(String body) {
        try {
            JSONObject req = new JSONObject(body);
            long timestamp = req.getLong("timestamp");
            String data = req.getString("data");
            String sign = req.getString("sign");
            if (sign.equals(md5(data + SIGN_KEY + timestamp))) {
                String text = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
                new JSONObject(text);
                synchronized (uploads) {
                    uploads.add(text);
                }
                return "{\"code\":0}";
            }
        } catch (Exception e) {
            // malformed request: rejected
        }
        return "{\"code\":1}";
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
