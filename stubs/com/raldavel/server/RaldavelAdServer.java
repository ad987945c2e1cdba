/* Replacement for the Raldavel ad server: serves ?slotId=x from ads.json beside this file ({} for an unknown
 * slot), the banner image, and records click reports. Runs on the JDK's HttpServer at 127.0.0.1:<port>. */
package com.raldavel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RaldavelAdServer {
    /** Folder of ads.json and banner.png, relative to the project root (the working directory). */
    public static final String DIR = "stubs/com/raldavel/server/";

    private final HttpServer server;
    private final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    public RaldavelAdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad", ex -> {
            String slot = "";
            String query = ex.getRequestURI().getQuery();
            if (query != null) for (String p : query.split("&")) if (p.startsWith("slotId=")) slot = p.substring(7);
            String data = new String(Files.readAllBytes(Paths.get(DIR, "ads.json")), StandardCharsets.UTF_8);
            JSONObject ad = JSON.parseObject(data.replace("{base}", base())).getJSONObject(slot);
            send(ex, "application/json; charset=utf-8", (ad == null ? "{}" : ad.toJSONString()).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/banner.png", ex -> send(ex, "image/png", Files.readAllBytes(Paths.get(DIR, "banner.png"))));
        server.createContext("/click", ex -> {
            clicks.add(ex.getRequestURI().toString());
            send(ex, "text/plain", new byte[0]);
        });
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public RaldavelAdServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the raldavel_ad_url setting. */
    public String url() {
        return base() + "/ad";
    }

    /** Request URI (path and query) of every click report received, in order. */
    public List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new RaldavelAdServer(Integer.parseInt(args[0])).start().url());
    }
}
