// Stands in for the app's server (203.0.113.x): a small in-process HTTP server for tests and runs.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class AppServer {
    private HttpServer http;

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> { ex.sendResponseHeaders(404, -1); ex.close(); });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** host:port, the value of the system property sybevik.server. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Forgets all per-test state (users, favourites, applicants, files, applications). */
    public void reset() {
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer();
        s.start();
        System.out.println("sybevik.server=" + s.address());
    }
}
