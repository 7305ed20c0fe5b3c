// Stand-in for the app's store server (the placeholder host http://store.example/bodyeditor/ that
// CloudStoreManager names, which resolves nowhere): a small local HTTP server on 127.0.0.1 serving
// the store's JSON lists and a few tiny packs from the files beside this source.
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves files/bodyeditor/ under http://127.0.0.1:PORT/bodyeditor/ on a free port:
 * <ul>
 * <li>the JSON lists (update_config.json, home/, stickers/, filter/, font/, bg/), with every
 * "{{BASE}}" in them replaced by http://127.0.0.1:PORT/bodyeditor, so pack URLs point back here;</li>
 * <li>every folder packs/NAME/ as packs/NAME.zip, zipped at start from its plain files, as
 * CloudStoreManager unzips a sticker or background pack;</li>
 * <li>any other file (icons, filter images, the font) as it is.</li>
 * </ul>
 * A run points the app at it with AppPreferences.setStoreBaseUrl(context, StoreServer.baseUrl()).
 */
public final class StoreServer {
    private static final String TOKEN = "{{BASE}}";
    private static final String PREFIX = "/bodyeditor";

    private static HttpServer server;
    private static File root;
    private static String base;
    private static final Map<String, byte[]> zips = new HashMap<>();

    private StoreServer() {
    }

    /**
     * Root folder holding bodyeditor/: system property "storeserver.root", else
     * stubs/storeserver/files under the working directory (the project folder for Maven runs).
     */
    public static File defaultRoot() {
        return new File(System.getProperty("storeserver.root", "stubs/storeserver/files"));
    }

    /** Starts on a free port (once; later calls keep the running server) and returns the port. */
    public static synchronized int start() throws IOException {
        return start(defaultRoot());
    }

    public static synchronized int start(File filesRoot) throws IOException {
        if (server != null) {
            return port();
        }
        root = filesRoot.getCanonicalFile();
        File packs = new File(root, "bodyeditor/packs");
        File[] dirs = packs.listFiles(File::isDirectory);
        if (dirs == null) {
            throw new IOException("no packs folder in " + root);
        }
        zips.clear();
        for (File dir : dirs) {
            zips.put(PREFIX + "/packs/" + dir.getName() + ".zip", zip(dir));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX + "/", StoreServer::handle);
        server.start();
        base = "http://127.0.0.1:" + port() + PREFIX;
        return port();
    }

    public static synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("store server not started");
        }
        return server.getAddress().getPort();
    }

    /** The value for the app's store base URL setting, ending in "/". */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Flat zip of the folder's files, sorted by name. */
    private static byte[] zip(File dir) throws IOException {
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = zips.get(path);
            if (body == null) {
                File file = new File(root, path.substring(1)).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                    body = Files.readAllBytes(file.toPath());
                    if (file.getName().endsWith(".json")) {
                        body = new String(body, StandardCharsets.UTF_8).replace(TOKEN, base)
                                .getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
            if (body == null || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Runs the server until the process is stopped; args[0] may name another files folder. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? new File(args[0]) : defaultRoot());
        System.out.println("Store server: " + baseUrl());
    }
}
