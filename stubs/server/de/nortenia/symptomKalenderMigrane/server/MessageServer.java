/*
 * Stand-in for the app's message server, serving files of this machine on a loopback port:
 *   GET /messages/GROUP        DIR/GROUP/messages.json, a JSON array of message objects
 *   GET /content/GROUP/FILE    DIR/GROUP/FILE, such as a message's image
 * Anything else, or a missing file, is 404.
 * Start: java stubs/server/de/nortenia/symptomKalenderMigrane/server/MessageServer.java PORT DIR
 */
package de.nortenia.symptomKalenderMigrane.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MessageServer {

    /**
     * Serves dir on the loopback port (0 picks a free one, see getAddress()).
     */
    public static HttpServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, dir));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File dir) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = null;
        if (parts.length == 3 && parts[1].equals("messages")) {
            file = new File(new File(dir, parts[2]), "messages.json");
        } else if (parts.length == 4 && parts[1].equals("content")) {
            file = new File(new File(dir, parts[2]), parts[3]);
        }
        boolean found = file != null && !parts[2].startsWith(".") && !file.getName().startsWith(".") && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
        if (found && file.getName().endsWith(".json")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("serving " + args[1] + " on http://localhost:" + server.getAddress().getPort());
    }
}
