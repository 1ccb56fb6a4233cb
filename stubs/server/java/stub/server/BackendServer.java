// Stand-in for the app's backend, which can't be had: answers the app's requests from stubs/server/data.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had: HTTPS on 127.0.0.1:443 and HTTP on
 * 127.0.0.1:80 for every host in stubs/hosts. It answers a request path with the data file
 * stubs/server/data/PATH.json (PATH without its leading slash), image paths with a placeholder
 * PNG, keeps every request it received for tests, and lets a test set another answer for a path.
 */
public final class BackendServer {

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String contentType;
        public final String body;

        Received(String method, String host, String path, String query, String contentType, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Path DATA = Paths.get("stubs", "server", "data");
    private static final List<Received> RECEIVED = new ArrayList<>();
    private static final Map<String, int[]> STATUS = new ConcurrentHashMap<>();
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static boolean started;

    private BackendServer() {
    }

    /** Starts both listeners once per process; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        HttpHandler handler = BackendServer::handle;
        // Looks every host up once: with the lookups cached for the run (sun.net.inetaddr.ttl=-1),
        // a Volley thread interrupted by the app's RequestQueue.start() never reads the hosts file.
        // Listens on the hosts' address (127.0.0.1 as committed).
        String address = null;
        for (String line : Files.readAllLines(Paths.get("stubs", "hosts"))) {
            String[] parts = line.trim().split("\\s+");
            for (int i = 1; i < parts.length && !line.startsWith("#"); i++) {
                java.net.InetAddress.getAllByName(parts[i]);
                address = parts[0];
            }
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        started = true;
    }

    /** Sets the answer for a path (e.g. "/member/login.do") until {@link #reset()}. */
    public static void answer(String path, int status, String body) {
        STATUS.put(path, new int[]{status});
        ANSWERS.put(path, body);
    }

    /** Drops the answers set by tests and the requests received so far. */
    public static void reset() {
        STATUS.clear();
        ANSWERS.clear();
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
    }

    /** The requests received for a path, oldest first. */
    public static List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Received r : RECEIVED) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** The paths received so far, oldest first. */
    public static List<String> paths() {
        List<String> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Received r : RECEIVED) {
                list.add(r.path);
            }
        }
        return list;
    }

    /** The body of the last request for a path, or null when none came. */
    public static String lastBody(String path) {
        List<Received> list = received(path);
        return list.isEmpty() ? null : list.get(list.size() - 1).body;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (RECEIVED) {
            RECEIVED.add(new Received(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"), path,
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body));
        }
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        if (ANSWERS.containsKey(path)) {
            status = STATUS.get(path)[0];
            out = ANSWERS.get(path).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            out = placeholderPng();
            type = "image/png";
        } else {
            Path file = dataFile(path);
            if (file != null && Files.isRegularFile(file)) {
                out = Files.readAllBytes(file);
                if (file.toString().endsWith(".html")) {
                    type = "text/html;charset=UTF-8";
                }
            } else {
                status = 404;
                out = ("{\"status\":\"404\",\"message\":\"no data file for " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Path dataFile(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (name.isEmpty() || name.contains("..")) {
            return null;
        }
        Path html = DATA.resolve(name);
        return name.endsWith(".html") ? html : DATA.resolve(name + ".json");
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 32x32 grey PNG, the picture behind every image URL of the data. */
    private static byte[] placeholderPng() throws IOException {
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) (i % (1 + size * 3) == 0 ? 0 : 0x9e);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(int32(data.length));
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
