/*
 * Stands in for the tracking server, an ad service not rebuilt here: prints the path and query of
 * each request to 127.0.0.1:8080 and answers 200. Run: java stubs/ArtServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ArtServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
