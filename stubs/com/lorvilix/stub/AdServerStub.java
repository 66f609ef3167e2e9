package com.lorvilix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the ad server (an ad service, not rebuilt here), JDK only.
 * The n-th POST to /name is answered with the file name.n.json of the folder given at start, the last one again
 * after that; where name.n.json is missing below the last one, that POST answers 500. A GET serves the folder's files (images,
 * APKs), a Range header gives the rest of the file from that byte on. Every POST body is kept in {@link #received}.
 * Run: java stubs/com/lorvilix/stub/AdServerStub.java PORT FOLDER
 */
public class AdServerStub implements HttpHandler {

    private final File folder;
    private final HttpServer server;
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    public final List<String> received = new ArrayList<String>();

    public AdServerStub(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        int code = 404;
        long from = 0;
        if ("POST".equals(exchange.getRequestMethod())) {
            received.add(name + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            int n = counts.containsKey(name) ? counts.get(name) + 1 : 1;
            counts.put(name, n);
            int last = 0;
            for (String file : folder.list()) {
                if (file.startsWith(name + ".") && file.endsWith(".json")) {
                    last = Math.max(last, Integer.parseInt(file.substring(name.length() + 1, file.length() - 5)));
                }
            }
            File file = new File(folder, name + "." + Math.min(n, last) + ".json");
            code = file.exists() ? 200 : last > 0 ? 500 : 404;
            body = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } else {
            File file = new File(folder, name);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                String range = exchange.getRequestHeaders().getFirst("Range");
                from = range == null ? 0 : Long.parseLong(range.replaceAll("[^0-9-]", "").split("-")[0]);
                code = range == null ? 200 : 206;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(body, (int) from, (int) (body.length - from));
            out.close();
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        AdServerStub stub = new AdServerStub(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ad server stand-in on http://127.0.0.1:" + stub.getPort() + "/ serving " + args[1]);
    }
}
