/*
 * Stand-in for the vendor's servers (www.appsite.example for updates, www.vendor.example/service1/
 * for the price and the key checks). A small HTTP server that serves the files of a folder by
 * request path: a request for http://<host>/<path> is answered with <folder>/<host>/<path>, and a
 * missing file with 404. The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so requests arrive with absolute URIs; the Host header names the host.
 * Every key check (service1/validateKey) answers 0: the licence server refuses.
 *
 * The files of stubs/server hold plain answers, with no line break at the end (the app compares
 * them whole): version/ver_<package>.txt the latest version code, version/url_<package>.txt its
 * download address, version/naozhong_shengji_show.txt 1 to show update notices, service1/getJiage
 * the licence price in yuan, service1/nz_cn_netcheck.txt 1 to allow key checks.
 *
 * Start: java stubs/stubserver/StubServer.java [port [folder]] (8080 and stubs/server by default).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server");
        HttpServer server = start(port, folder);
        System.out.println("Stub server on 127.0.0.1:" + server.getAddress().getPort()
                + ", serving " + folder.getAbsolutePath());
    }

    /** Serves folder on 127.0.0.1:port (0 picks a free port; getAddress() tells which). */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        File file = new File(new File(folder, host), path);
        byte[] body = null;
        if (path.endsWith("/validateKey")) {
            body = "0".getBytes(StandardCharsets.US_ASCII);
        } else if (!path.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        System.out.println("Stub server: " + host + path + (body == null ? " 404" : " 200"));
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
