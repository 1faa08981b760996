/*
 * Stand-in for the cross-promotion service at https://news.acmegames.example (the SDK maker's
 * server, not rebuilt). It answers from the JSON data file and from what was posted to it:
 *   GET  game/          seconds_between_views, child_directed, games
 *   POST session/       a new player gets an id and a support id, a known one keeps them; the
 *                       campaigns and the support responses this player has not acknowledged
 *   POST campaign_view/ records the view
 *   POST ack_content/   marks the player's support_ids acknowledged
 *   GET  /              a plain more-games page
 *   GET  media/NAME     the creatives' image and video from the media folder
 *   GET  player/?id=    what it holds of a player: support id, last session, views, acknowledged
 * Start: java -cp stubs/target/classes:ANDROID_ALL_JAR com.acmegames.news.NewsServer [port]
 * (the data file, media folder and key store are read from stubs/ and stubs/target/).
 */
package com.acmegames.news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsServer {
    private final File root;
    private final JSONObject data;
    private final Map<String, JSONObject> players = new HashMap<>();

    NewsServer(File root) throws Exception {
        this.root = root;
        data = new JSONObject(new String(Files.readAllBytes(new File(root, "news-data.json").toPath()), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        File root = new File(System.getProperty("news.root", "stubs"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(root, "target/keystore.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        NewsServer news = new NewsServer(root);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", news::handle);
        server.start();
        System.out.println("news server stand-in listening on 127.0.0.1:" + port);
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            if (path.startsWith("/media/")) {
                File file = new File(root, "media/" + new File(path).getName());
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes());
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject answer = new JSONObject();
            switch (path) {
                case "/game/":
                    answer.put("seconds_between_views", data.getInt("seconds_between_views"));
                    answer.put("child_directed", data.getBoolean("child_directed"));
                    answer.put("games", data.getJSONObject("games"));
                    break;
                case "/session/":
                    answer = session(request);
                    break;
                case "/campaign_view/":
                    player(request.optString("id")).getJSONArray("views").put(request);
                    break;
                case "/player/":
                    String query = exchange.getRequestURI().getQuery();
                    answer = player(query == null ? "" : query.replace("id=", ""));
                    break;
                case "/ack_content/":
                    JSONArray ids = request.getJSONArray("support_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        player(request.optString("id")).getJSONObject("acknowledged").put(String.valueOf(ids.getInt(i)), true);
                    }
                    break;
                case "/":
                    StringBuilder page = new StringBuilder("<html><body><h1>More games</h1><ul>");
                    JSONObject games = data.getJSONObject("games");
                    for (Iterator<String> names = games.keys(); names.hasNext(); ) {
                        page.append("<li>").append(games.getJSONObject(names.next()).getString("name")).append("</li>");
                    }
                    send(exchange, 200, "text/html", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    send(exchange, 404, "text/plain", "not found".getBytes());
                    return;
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                send(exchange, 400, "text/plain", String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private JSONObject session(JSONObject request) throws Exception {
        String id = request.optString("id", "");
        if (!players.containsKey(id)) {
            id = UUID.randomUUID().toString();
        }
        JSONObject player = player(id);
        player.put("session", request);
        JSONObject answer = new JSONObject();
        answer.put("id", id);
        answer.put("support_id", player.getString("support_id"));
        answer.put("campaigns", data.getJSONArray("campaigns"));
        JSONArray responses = new JSONArray();
        JSONArray all = data.getJSONArray("support_responses");
        for (int i = 0; i < all.length(); i++) {
            if (!player.getJSONObject("acknowledged").has(String.valueOf(all.getJSONObject(i).getInt("id")))) {
                responses.put(all.getJSONObject(i));
            }
        }
        answer.put("support_responses", responses);
        return answer;
    }

    /** The player's record, made on first use. */
    private JSONObject player(String id) throws Exception {
        if (!players.containsKey(id)) {
            JSONObject player = new JSONObject();
            player.put("session", new JSONObject());
            player.put("support_id", "S-" + Integer.toHexString(id.hashCode()).toUpperCase());
            player.put("views", new JSONArray());
            player.put("acknowledged", new JSONObject());
            players.put(id, player);
        }
        return players.get(id);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
