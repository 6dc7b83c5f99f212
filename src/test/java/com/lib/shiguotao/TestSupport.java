/*
 * Supports tests that make real HTTP calls. A test starts a loopback server with a handler and
 * builds request URLs from the port the server chose. Handlers reply through answer, and await
 * waits for results that arrive as callbacks on the main looper.
 */
package com.lib.shiguotao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** A server on 127.0.0.1 for the tests, and a wait that lets the main looper run. */
public class TestSupport {

    public static HttpServer startServer(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, which url reads back; a backlog of 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        // A cached pool serves requests in parallel, so a handler that blocks does not hold up
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A length of -1 tells HttpServer that no body follows; 0 would instead mean chunked
        // encoding.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange.
        out.close();
    }

    /** Runs the main looper, its clock 20 ms on each time, until the condition holds, for at most the given seconds. */
    public static boolean await(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Advancing the paused main looper runs callbacks that the code under test posted. The
            // sleep below then gives the server and worker threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
