/*
 * Stand-in for the deck server, which can't be had here. BaseFeedParser posts the form field
 * decktitle to it; it answers with the deck of that title from a folder of deck files, one
 * "<title>.xml" per deck in the format that the app's "Save to XML" writes, or with
 * <deck><error><reason>...</reason></error></deck> when the folder holds no such deck.
 *
 * Start: java stubs/deckserver/DeckServer.java PORT FOLDER
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DeckServer {

    public static void main(String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("Deck server on port " + port + ", decks from " + folder.getAbsolutePath());
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String title = "";
        try (InputStream in = exchange.getRequestBody()) {
            for (String field : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("decktitle=")) {
                    title = URLDecoder.decode(field.substring("decktitle=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        byte[] body = null;
        File[] decks = folder.listFiles();
        if (decks != null) {
            for (File deck : decks) {
                if (deck.getName().equals(title + ".xml")) {
                    body = Files.readAllBytes(deck.toPath());
                }
            }
        }
        if (body == null) {
            String reason = "No deck titled " + title.replace("&", "&amp;").replace("<", "&lt;") + " on this server";
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<deck><error><reason>" + reason + "</reason></error></deck>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
