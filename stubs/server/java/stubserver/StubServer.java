/*
 * Stand-in for Yoyo's server (https://<host>/service/), which can't be had here: an HTTPS server on
 * 127.0.0.1:443 for the four host names that the app calls (the test JVM's hosts file points them
 * here). It serves the service's actions through YoyoService, the catalogue's images from images/
 * and the Yoyo Daily page. The tests and the start run it inside their JVM.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static YoyoService service;

    /**
     * Starts the server once for the JVM (the mark is a system property, so a class loaded again by
     * another class loader does not bind the port twice) and gives the service it runs.
     */
    public static synchronized YoyoService start() throws Exception {
        if (service != null || System.getProperty("stubserver.running") != null) {
            return service;
        }
        File dir = new File(System.getProperty("stub.data", "stubs/server"));
        service = new YoyoService(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8));

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new Handler(service, dir));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("stubserver.running", "true");
        return service;
    }

    private static final class Handler implements HttpHandler {
        private final YoyoService service;
        private final File dir;

        Handler(YoyoService service, File dir) {
            this.service = service;
            this.dir = dir;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.startsWith("/service")) {
                    Map<String, String> params = new LinkedHashMap<>();
                    parse(exchange.getRequestURI().getRawQuery(), params);
                    parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                    send(exchange, 200, "application/json", service.handle(params).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/images/") && new File(dir, path).isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, path).toPath()));
                } else if (path.startsWith("/daily")) {
                    send(exchange, 200, "text/html", service.dailyPage().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }

        /* Query strings and form bodies alike; a repeated name counts by its last value. */
        private static void parse(String encoded, Map<String, String> params) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
