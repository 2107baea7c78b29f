/*
 * Runs the stub HTTP server for a test and points the JVM's plain HTTP proxy properties at it.
 * Fields capture the previous proxy values before the constructor replaces them, so close can
 * restore them or clear them; use it in try-with-resources. stopServer closes only the port and
 * keeps the proxy settings, so requests fail as they would offline. join waits for app threads
 * whose class name ends with a given suffix.
 */
package com.zenvovex.yybs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

/**
 * Starts the stub server (stubs/stubserver) on a free port and points the JVM's HTTP proxy at it,
 * as README says; close() stops it and restores the proxy settings.
 */
final class StubProxy implements AutoCloseable {
    /**
     * These initializers run before the constructor body, so they hold the values from before the
     * proxy was set.
     */
    private final String oldHost = System.getProperty("http.proxyHost");
    private final String oldPort = System.getProperty("http.proxyPort");
    private final HttpServer server;

    StubProxy(File folder) throws IOException {
        // Port 0 lets the system pick a free port, and the real port is read back from the
        // server's address.
        server = StubServer.start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    StubProxy() throws IOException {
        this(new File("stubs/server"));
    }

    /** The port, now closed: a request through the proxy is refused, as without a network. */
    void stopServer() {
        server.stop(0);
    }

    @Override
    public void close() {
        server.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** Waits (bounded) for the app's threads of the given class to end. */
    static void join(String threadClass) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith(threadClass)) {
                // Each matching thread gets up to ten seconds; a thread still running after that
                // is left, and the loop goes on.
                t.join(10000);
            }
        }
    }
}
