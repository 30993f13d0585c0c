/*
 * Stand-in for the legal-texts service (http://catalogue.example/app/imprint/app_legal.json), which can't be
 * reached here. It serves a JSON file at /app/imprint/app_legal.json on a port of this machine; Java's proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT) points the app's requests at it.
 * Start: java -cp target/classes legaltexts.LegalTextsService FILE PORT
 */
package legaltexts;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LegalTextsService {

    public static HttpServer start(Path json, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/imprint/app_legal.json", exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("legal-texts stand-in serving " + args[0] + " on port " + args[1]);
    }
}
