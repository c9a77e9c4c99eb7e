package com.calbedor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the search API server (stubs/, not the real service): an in-process HTTP server on
 * 127.0.0.1 answering the suggestion and operation-word requests from search-api.json beside this
 * class. Use: String base = new SearchApiServer().start(); System.setProperty("search.api.url", base);
 * ... stop(). Each request's path and query is kept in the public list requests.
 */
public class SearchApiServer {
    public static final String SUGGEST_PATH = "/sou_v7.7.5/sou/suggestwords";
    public static final String KEYWORD_PATH = "/sou_v7.7.5/sou/getkeyword";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private JSONObject data;

    /** Starts the server and returns its base URL, e.g. "http://127.0.0.1:34567". */
    public String start() throws Exception {
        data = new JSONObject(readAll(getClass().getClassLoader()
                .getResourceAsStream("com/calbedor/stubs/search-api.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = parseQuery(query);
        String body;
        int status = 200;
        try {
            if (SUGGEST_PATH.equals(path)) {
                body = suggest(params.get("k"), params.get("t"));
            } else if (KEYWORD_PATH.equals(path)) {
                body = keyword(params.get("putsite"));
            } else {
                status = 404;
                body = "{\"returncode\":404,\"message\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"returncode\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The channel's entries whose key contains the keyword (ignoring case). */
    private String suggest(String k, String t) throws Exception {
        JSONArray matches = new JSONArray();
        JSONArray entries = t == null ? null : data.getJSONObject("suggest").optJSONArray(t);
        if (k != null && !k.isEmpty() && entries != null) {
            String needle = k.toLowerCase(Locale.ROOT);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.getString("key").toLowerCase(Locale.ROOT).contains(needle)) {
                    matches.put(entry);
                }
            }
        }
        JSONObject ctx = new JSONObject().put("k", k == null ? "" : k).put("t", t == null ? "" : t)
                .put("count", matches.length());
        JSONObject result = new JSONObject().put("data", matches).put("ctx", ctx);
        return new JSONObject().put("returncode", 0).put("message", "").put("result", result).toString();
    }

    /** The operation word for putsite, or an empty result when there is none. */
    private String keyword(String putsite) throws Exception {
        JSONObject word = putsite == null ? null : data.getJSONObject("keyword").optJSONObject(putsite);
        return new JSONObject().put("returncode", 0).put("message", "")
                .put("result", word == null ? new JSONObject() : word).toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
