/*
 * Stand-in for the lotto results API that the app calls at http://lottodata.example and
 * http://lotto-api.example (hosts that do not exist here): a small JDK-only HTTP server that
 * computes its answers from a data file of draws, one draw a line (see draws.txt). It serves:
 *   /loto_usa_api/Api/getLastArizona.php   a JSON array of one object that holds, under each game's
 *       key, an array whose first element is that game's latest draw: n1..nK, tirage_du,
 *       prochain_tirage and jackpot (left out where the file gives none). A game with no draws in
 *       the file is left out.
 *   /loto_usa_api/Api/getAll...            every draw of one game, newest first: n1..nK, tirage_du.
 * The app's URLs stay as they are: point the JVM's proxy settings (http.proxyHost, http.proxyPort)
 * at this server, which routes the absolute-form request by its path.
 */
package lottoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LottoApiServer {

    private static final String API = "/loto_usa_api/Api/";

    /** The games in the order that getLastArizona lists them, by the keys that the app reads. */
    private static final String[] GAMES = {"mega_millions", "power_ball", "pick_3", "fantasy_5", "the_pick", "triple"};

    /** The game of each past-results path. */
    private static final Map<String, String> ALL_DRAWS = Map.of(
            API + "getAllMega_millions", "mega_millions",
            API + "getAllPower_ball", "power_ball",
            API + "getAllArizona_pick_3", "pick_3",
            API + "getAllArizona_fantasy_5", "fantasy_5",
            API + "getAllArizona_the_pick", "the_pick",
            API + "getAllArizona_triple.php", "triple");

    /** One line of the data file. */
    private static class Draw {
        String game;
        LocalDate date;
        String dateText;
        String nextDraw;
        String jackpot;
        String[] numbers;
    }

    /** The request URI of each request served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final List<Draw> draws = new ArrayList<>();
    private final HttpServer server;

    private LottoApiServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] fields = line.split("\\|", -1);
            if (fields.length != 5)
                throw new IOException(dataFile + ": expected 5 fields separated by |: " + line);
            Draw draw = new Draw();
            draw.game = fields[0].trim();
            draw.dateText = fields[1].trim();
            draw.date = LocalDate.parse(draw.dateText);
            draw.nextDraw = fields[2].trim();
            draw.jackpot = fields[3].trim();
            draw.numbers = fields[4].trim().split("\\s+");
            draws.add(draw);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port that answers from the given data file. */
    public static LottoApiServer start(Path dataFile) throws IOException {
        LottoApiServer api = new LottoApiServer(dataFile);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        System.out.println("lotto api: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        String body = null;
        if (path.equals(API + "getLastArizona.php"))
            body = "[" + latestDraws() + "]";
        else if (ALL_DRAWS.containsKey(path))
            body = allDraws(ALL_DRAWS.get(path));
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The game's draws, newest first. */
    private List<Draw> drawsOf(String game) {
        List<Draw> result = new ArrayList<>();
        for (Draw draw : draws)
            if (draw.game.equals(game))
                result.add(draw);
        result.sort(Comparator.comparing((Draw draw) -> draw.date).reversed());
        return result;
    }

    private String latestDraws() {
        Map<String, Object> latestOfEach = new LinkedHashMap<>();
        for (String game : GAMES) {
            List<Draw> gameDraws = drawsOf(game);
            if (gameDraws.isEmpty())
                continue;
            Draw latest = gameDraws.get(0);
            Map<String, String> fields = drawFields(latest);
            fields.put("prochain_tirage", latest.nextDraw);
            if (!latest.jackpot.isEmpty())
                fields.put("jackpot", latest.jackpot);
            latestOfEach.put(game, new JSONArray().put(new JSONObject(fields)));
        }
        return new JSONObject(latestOfEach).toString();
    }

    private String allDraws(String game) {
        JSONArray json = new JSONArray();
        for (Draw draw : drawsOf(game))
            json.put(new JSONObject(drawFields(draw)));
        return json.toString();
    }

    private static Map<String, String> drawFields(Draw draw) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < draw.numbers.length; i++)
            fields.put("n" + (i + 1), draw.numbers[i]);
        fields.put("tirage_du", draw.dateText);
        return fields;
    }
}
